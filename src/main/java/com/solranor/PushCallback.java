/*
 * Handles MQTT client callbacks by posting a system notification for each arriving message, with
 * the payload as its text and the app name as its title. Lost connections and delivery
 * confirmations are ignored.
 */
package com.solranor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class PushCallback implements MqttCallback {

	/**
	 * Supplies both the notification service and the resources used to build each notification.
	 */
	private Context context;

	public PushCallback(Context context) {
		this.context = context;
	}

	@Override
	public void connectionLost(Throwable cause) {
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(0, new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message.toString()).build());
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}
