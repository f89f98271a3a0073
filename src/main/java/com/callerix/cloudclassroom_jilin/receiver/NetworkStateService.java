/*
 * Keeps the network receiver registered from onCreate to onDestroy, so mobile-data prompts come
 * only while the service runs.
 */
package com.callerix.cloudclassroom_jilin.receiver;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

/**
 * Listens for network changes (ConnectionChangeReceiver) while it runs.
 */
public class NetworkStateService extends Service {
	private ConnectionChangeReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new ConnectionChangeReceiver();
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// service.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding hands back no binder, so the service is only started.
		return null;
	}
}
