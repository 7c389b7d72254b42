package com.frame.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import fay.frame.fast.F;

/**
 * The base of the app's screens: F bound to the screen, the click listener that subclasses
 * hand to their views and override, the net-state bar (shown while the network is down, hidden
 * when it is back) and closing other open screens by class name.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/** The app's screens that are open now, for colseActivity. */
	private static final List<BaseActivity> OPEN = new ArrayList<BaseActivity>();

	protected F F;

	private LinearLayout netStatusBar;
	private BroadcastReceiver netStateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		F = new F(this);
		OPEN.add(this);
	}

	@Override
	protected void onDestroy() {
		OPEN.remove(this);
		if (netStateReceiver != null) {
			unregisterReceiver(netStateReceiver);
			netStateReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Binds the net-state bar (net_status_bar_top) under the title bar (public_layout_top): it shows
	 * while there is no connection and hides when one is back; a click on it opens the system's
	 * network settings.
	 */
	public void onInitNetStateView(LinearLayout netStatusBar, RelativeLayout topLayout) {
		this.netStatusBar = netStatusBar;
		if (netStatusBar == null) {
			return;
		}
		netStatusBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
		updateNetStateBar();
		if (netStateReceiver == null) {
			netStateReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					updateNetStateBar();
				}
			};
			registerReceiver(netStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	private void updateNetStateBar() {
		if (netStatusBar != null) {
			netStatusBar.setVisibility(isConnectingToInternet() ? View.GONE : View.VISIBLE);
		}
	}

	/** True while the device has a connected network. */
	public boolean isConnectingToInternet() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Finishes the open screens of the given class name (not this one unless it is of that class). */
	public void colseActivity(String className) {
		for (BaseActivity activity : new ArrayList<BaseActivity>(OPEN)) {
			if (activity.getClass().getName().equals(className)) {
				activity.finish();
			}
		}
	}

	/** Hides the given view (GONE) until the screen shows it again. */
	public void hide(View view) {
		view.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
	}
}
