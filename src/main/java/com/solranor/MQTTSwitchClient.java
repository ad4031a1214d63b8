/*
 * Android service that publishes an integer switch status to an MQTT broker and keeps a
 * subscription on a second topic, passing incoming messages to a PushCallback built with this
 * service. It uses two clients: client connects only for each publish, while mqttClient stays
 * connected for the subscription opened by onStartCommand.
 */
package com.solranor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MQTTSwitchClient extends Service {

	public static String MQTT_BROKER="tcp://m2m.eclipse.org:1883";
	public static String TOPIC="mqttswitchpublish";
	private MqttClient client;
	private MqttClient mqttClient;
	public static String TOPIC1="mqttswitchsubscribe";
	public MQTTSwitchClient() {
		try {
			client = new MqttClient(MQTT_BROKER, MqttClient.generateClientId(),
					new MemoryPersistence());

		} catch (MqttException e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
	
	public void reinit(){
	    try {
	        client.close();
	    	client = new MqttClient(MQTT_BROKER, MqttClient.generateClientId(),
					new MemoryPersistence());

		} catch (MqttException e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Wraps any connect or publish failure into a false result, so callers never see the
	 * exception; start(1) sends the payload "1".
	 */
	public boolean start(final int switchStatus) {
		try {
			publishSwitchStatus(switchStatus);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// Connects, publishes the switch status on TOPIC and disconnects again
	private void publishSwitchStatus(int switchStatus) throws MqttException {
		client.connect();
		try {
			MqttTopic topic = client.getTopic(TOPIC);
			MqttMessage message = new MqttMessage(
					String.valueOf(switchStatus).getBytes());
			topic.publish(message);
		} finally {
			// Disconnecting in finally means a failed publish still leaves client unconnected, so
			// the next call's connect can run.
			client.disconnect();
		}
	}
	
	public void subscribeSecStatus(boolean pubsub) throws MqttException{
		
		try {
			// Drops the previous subscription connection before creating a new one, so repeated
			// start commands keep just one subscriber.
			if (mqttClient != null && mqttClient.isConnected())
				mqttClient.disconnect(0);
			mqttClient = new MqttClient(MQTT_BROKER,
					MqttClient.generateClientId(), new MemoryPersistence());
			// The callback is set before subscribing so messages delivered right after subscribe
			// have a handler.
			mqttClient.setCallback(new PushCallback(this));
			mqttClient.connect();
			mqttClient.subscribe(TOPIC1);
		} catch (MqttException e) {
			e.printStackTrace();
		} 
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand (Intent intent, int flags, int startId){
		try {
			subscribeSecStatus(false);
		} catch (Exception e) {
		}
		// START_STICKY lets Android restart the service after it is killed, which runs the
		// subscription again.
		return START_STICKY;
	}
	@Override
	public void onDestroy(){
		try {
			mqttClient.disconnect(0);
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

}
