/*
 * Shows a switch button whose clicks ask an MQTTSwitchClient to send the toggled state, and
 * reloads the broker and topic settings from the default shared preferences on every resume before
 * starting the client service. The button state lives in switchStatus, and the connection settings
 * live in static fields of MQTTSwitchClient.
 */
package com.solranor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class MainActivity extends Activity {

	private MQTTSwitchClient client;
	/**
	 * Starts at 0 and only ever holds 0 or 1.
	 */
	private int switchStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		client = new MQTTSwitchClient();
	}

	public void switchClicked(View v) {
		// The expression 1 - switchStatus toggles the state, so 0 becomes 1 and 1 becomes 0; the
		// state and background change only when start returns true, so a failed send leaves the
		// button as it was.
		if (client.start(1 - switchStatus)) {
			switchStatus = 1 - switchStatus;
			v.setBackgroundResource(switchStatus == 1 ? R.drawable.switchon : R.drawable.switchoff);
		}
	}

	/**
	 * Looks up a string preference keyed by the resource string for key, returning value when
	 * nothing is stored.
	 */
	private String pref(int key, String value) {
		return PreferenceManager.getDefaultSharedPreferences(this).getString(getString(key), value);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each lookup falls back to the current static value, so an unset preference keeps it; all
		// three are assigned before reinit() and the service start.
		MQTTSwitchClient.MQTT_BROKER = pref(R.string.prefMqttServer, MQTTSwitchClient.MQTT_BROKER);
		MQTTSwitchClient.TOPIC = pref(R.string.prefMqttPublish, MQTTSwitchClient.TOPIC);
		MQTTSwitchClient.TOPIC1 = pref(R.string.prefMqttSubscribe, MQTTSwitchClient.TOPIC1);
		client.reinit();
		startService(new Intent(this, MQTTSwitchClient.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item opens the settings screen.
		startActivity(new Intent(this, SettingsActivity.class));
		return true;
	}
}
