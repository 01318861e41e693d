package com.quatavel.agent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads one stream to its end on its own thread and logs the collected text once, labelled with
 * _s; without a CLog it still drains the stream.
 */
public class StreamManager extends Thread {
	private CLog clog;
	private InputStream _is;
	private String _s = "";

	public StreamManager(InputStream is) {
		_is = is;
	}

	public StreamManager(InputStream is, String s) {
		_is = is;
		_s = s;
	}

	public StreamManager(InputStream is, String s, CLog clog) {
		_is = is;
		_s = s;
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
				clog.log(getClass().getName(), _s + ": [\r\n" + sContent + "]");
		} catch (Exception ex) {
			if (clog != null)
				clog.log(ex, getClass().getName(), "Exception");
		}
	}
}
