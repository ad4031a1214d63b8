package com.solranor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchTest {

	static final String BROKER = "tcp://localhost:1883";

	static MqttClient connect() throws Exception {
		MqttClient client = new MqttClient(BROKER, MqttClient.generateClientId(), null);
		client.connect();
		return client;
	}

	@Test
	public void statusArrivesAsNotification() throws Exception {
		MQTTSwitchClient.MQTT_BROKER = BROKER;
		Context service = Robolectric.buildService(MQTTSwitchClient.class).create().startCommand(0, 0).get();
		connect().publish(MQTTSwitchClient.TOPIC1, "1".getBytes(), 0, false);
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 50 && shadowOf(manager).size() == 0; i++)
			Thread.sleep(100);
		assertEquals("1", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
	}
}
