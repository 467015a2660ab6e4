/*
 * Keeps a static map from client id to MqttClient, so a connection made in one place can be closed
 * by id elsewhere. createConnection connects before storing, so a connect that throws leaves no
 * entry. A new connection under an existing id replaces that map entry.
 */
package com.sydevia.xuesong.mqtt.manager;

import android.util.Log;

import com.sydevia.xuesong.mqtt.client.MqttClient;
import com.sydevia.xuesong.mqtt.config.MqttConfig;

import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * Mqtt连接管理类，按clientId保存Mqtt连接
 */

public final class MqttConnectionManager {
    private static ConcurrentHashMap<String, MqttClient> connections = new ConcurrentHashMap<>();

    public static MqttClient createConnection(String clientId, MqttConfig config) throws MqttException {
        MqttClient mqttClient = new MqttClient(clientId, config);
        mqttClient.connect();
        connections.put(mqttClient.getId(), mqttClient);
        return mqttClient;
    }

    public static void disconnect(String clientId) throws MqttException {
        if (clientId != null) {
            MqttClient client = connections.get(clientId);
            // The entry is removed even when the client was never connected or was already torn
            // down; a null id is ignored.
            if (client != null && client.getMqttClient() != null) {
                client.disconnect();
                Log.i("mqtt", "断开连接");
            }
            connections.remove(clientId);
        }
    }
}
