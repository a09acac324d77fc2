/*
 * Watches connectivity broadcasts while the service exists and reports each one to a single
 * listener. A client binds, gets the service through LocalBinder.getService and calls setListener.
 * The receiver is registered in onCreate and removed in onDestroy, so reports stop once the
 * service is destroyed.
 */
package com.eldero.android.product.application.control.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

import com.eldero.android.platform.utils.NetworkUtils;

public class NetworkStateService extends Service {

	public interface NetworkStateListener {

		void onStateChanged(boolean isNetworkAvailable);
	}

	/**
	 * Only one listener is held: a later setListener replaces the earlier one, and setting null
	 * stops reports.
	 */
	private NetworkStateListener listener;

	public class LocalBinder extends Binder {
		public NetworkStateService getService() {
			return NetworkStateService.this;
		}
	}

	public final IBinder binder = new LocalBinder();

	public void setListener(NetworkStateListener listener) {
		this.listener = listener;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		
			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts that arrive before a listener is set are dropped, not queued. The
				// state is re-queried through NetworkUtils rather than read from the intent.
				if (listener != null) {
					if (!NetworkUtils.isNetworkAvailable(context)) {
						listener.onStateChanged(false);
					}else{
						listener.onStateChanged(true);
					}
				}
			}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(networkReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(networkReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
}
