/*
 * Background thread that runs TrackWeb.CallQry with its three fields and leaves the reply or
 * exception text in SKTrack.rslt.
 */
package com.ixsarex.srr;

import android.app.AlertDialog;

public class TrackLocal extends Thread {

	public String StrSql1,CompCode,CashCounterName;
	public TrackWeb cs;
	protected AlertDialog ad;

	@Override
	public void run() {

		try {
			cs = new TrackWeb();
			SKTrack.rslt=cs.CallQry(StrSql1,CompCode,CashCounterName);
		} catch (Exception e) {
			SKTrack.rslt = e.toString();
		}
	}

}
