/*
 * Robolectric tests that expect a live MQTT broker at localhost port 1883. They check that a
 * payload published to the subscribe topic appears as a notification, that button clicks publish
 * alternating states, and that the menu opens a settings screen holding three preferences.
 */
package com.solranor;

import static org.junit.Assert.*;

import android.app.*;
import android.preference.*;
import java.util.concurrent.*;
import org.eclipse.paho.client.mqttv3.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.util.*;

@RunWith(RobolectricTestRunner.class)
public class SwitchTest {

	static final String BROKER = "tcp://localhost:1883";

	/**
	 * Connects an outside client with a generated id, used to publish to or subscribe from the
	 * broker.
	 */
	MqttClient paho() throws Exception {
		var paho = new MqttClient(BROKER, MqttClient.generateClientId(), null);
		paho.connect();
		return paho;
	}

	@Test
	public void statusShowsAsNotification() throws Exception {
		MQTTSwitchClient.MQTT_BROKER = BROKER;
		var service = Robolectric.buildService(MQTTSwitchClient.class).create().startCommand(0, 0);
		MqttClient first = ReflectionHelpers.getField(service.get(), "mqttClient");
		var notifications = Shadows.shadowOf(service.startCommand(0, 0).get().getSystemService(NotificationManager.class));
		// The client taken from the first start must be disconnected after the command has run a
		// second time.
		assertFalse(first.isConnected());
		paho().publish(MQTTSwitchClient.TOPIC1, "1".getBytes(), 0, false);
		// Polls up to 50 times at 100 ms, about five seconds in all, because the notification
		// arrives asynchronously.
		for (int i = 0; i < 50 && notifications.size() == 0; i++)
			Thread.sleep(100);
		assertEquals("1", notifications.getNotification(0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void clicksPublishOneThenZero() throws Exception {
		// The empty publish topic means the first click must leave the state unchanged, because
		// the next two clicks on "switch" are expected to yield 1 and then 0.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prefMqttServer", BROKER).putString("prefMqttPublish", "").commit();
		var received = new LinkedBlockingQueue<String>();
		paho().subscribe("switch", (topic, message) -> received.add(message.toString()));
		var button = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.btnSwitch);
		button.performClick();
		// Set directly because onResume has already copied the empty preference into TOPIC.
		MQTTSwitchClient.TOPIC = "switch";
		button.performClick();
		button.performClick();
		assertEquals("1", received.poll(5, TimeUnit.SECONDS));
		assertEquals("0", received.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void menuOpensSettings() {
		var main = Shadows.shadowOf(Robolectric.setupActivity(MainActivity.class));
		main.clickMenuItem(R.id.menu_settings);
		assertEquals(SettingsActivity.class, Shadows.shadowOf(main.getNextStartedActivity()).getIntentClass());
		// The preferences XML must define exactly three preferences.
		assertEquals(3, Robolectric.setupActivity(SettingsActivity.class).getPreferenceScreen().getPreferenceCount());
	}
}
