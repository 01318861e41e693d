/*
 * Starts one background AsyncMailer thread per call on a shallow copy of the caller's vector; true
 * means only that the thread was started, not that the mail went out.
 */
package com.quatavel;

import java.util.Vector;

public class AsyncMailHandler {
	private static AsyncMailHandler instance;
	public static synchronized AsyncMailHandler getInstance() {
		if ( instance == null )
			instance = new AsyncMailHandler();
		return instance;
	}
	
	public boolean sendMail( Vector in_vData ) {
    	AsyncMailer mailerInst = new AsyncMailer();
    	Vector vNewData = (Vector)(in_vData.clone());
    	mailerInst.sendMail(vNewData);
    	mailerInst.start();
        return true;
    }
	
	/**
	 * With the flag false, no thread is started and false is returned.
	 */
	public boolean sendMail( Vector in_vData, boolean in_bEnable ) {
		if ( !in_bEnable )
			return false;
    	AsyncMailer mailerInst = new AsyncMailer();
    	Vector vNewData = (Vector)(in_vData.clone());
    	mailerInst.sendMail(vNewData);
    	mailerInst.start();
        return true;
    }
}
