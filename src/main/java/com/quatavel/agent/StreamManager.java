package com.quatavel.agent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads one stream to its end on its own thread and logs the collected text once, labelled with
 * _sLabel; without a CLog it still drains the stream.
 */
public class StreamManager extends Thread {
	private CLog clog;
	private InputStream _is;
	private String _sLabel = "";

	public StreamManager(InputStream is) {
		_is = is;
	}

	public StreamManager(InputStream is, String sLabel) {
		_is = is;
		_sLabel = sLabel;
	}

	public StreamManager(InputStream is, String sLabel, CLog clog) {
		_is = is;
		_sLabel = sLabel;
		this.clog = clog ;
	}

	@Override
	public void run() {
		try {
			if (_is == null) {
				if (clog != null)
					clog.log(getClass().getName(), "_is is null");
				return;
			}

			BufferedReader br = null;
			String line = null;
			String sContent = "";

			br = new BufferedReader(new InputStreamReader(_is));
			while ((line = br.readLine()) != null)
				sContent = sContent + line + "\r\n";

			if (clog != null)
				clog.log(getClass().getName(), _sLabel + ": [\r\n" + sContent + "]");
		} catch (Exception ex) {
			if (clog != null)
				clog.log(ex, getClass().getName(), "Exception");
		}
	}
}
