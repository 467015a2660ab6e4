package com.sydevia.xuesong;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * A real MQTT broker (Moquette) in-process on a free local port, set as the app's broker; readings
 * are published to it the way the devices publish them.
 */
final class Broker {
    private final Server server = new Server();
    private final String uri;

    Broker() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; the socket closes when the try ends, so the
        // broker can then bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        server.startServer(new MemoryConfig(properties));
        uri = "tcp://127.0.0.1:" + port;
        System.setProperty("xuesong.mqtt", uri);
    }

    void publish(String topic, String payload) throws Exception {
        // In-memory persistence keeps the client from writing files, and a generated id keeps
        // successive clients apart.
        MqttClient client = new MqttClient(uri, MqttClient.generateClientId(), new MemoryPersistence());
        client.connect();
        // Because the message is not retained, only clients subscribed at this moment receive the
        // reading.
        client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
        client.disconnect();
        client.close();
    }

    void stop() {
        server.stopServer();
    }
}
