package com.ixsarex.srr;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;

/**
 * Sends the device's last known location to the web service when started, then every
 * TRACK_INTERVAL until stopped. The send runs on a TrackLocal thread, which leaves the answer in
 * rslt.
 */
public class SKTrack extends Service {

	public static String rslt = "", Strfunction = "STRTRACK", StrWebAddress = "";
	static final long TRACK_INTERVAL = 5 * 60 * 1000;

	private final Handler handler = new Handler();
	private final Runnable track = new Runnable() {
		@Override
		public void run() {
			sendLocation();
			handler.postDelayed(this, TRACK_INTERVAL);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(track);
		track.run();
		return START_STICKY;
	}

	void sendLocation() {
		Location location;
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			return;
		}
		// The address is the one the app's last web service call chose.
		StrWebAddress = MainActivity.StrWebAddress;
		if (location == null || StrWebAddress.equals("")) {
			return;
		}
		TrackLocal sender = new TrackLocal();
		sender.StrSql1 = location.getLatitude() + "`" + location.getLongitude();
		sender.CompCode = MainActivity.MCompCode;
		sender.CashCounterName = MainActivity.StrCashCounterName;
		sender.start();
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(track);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
