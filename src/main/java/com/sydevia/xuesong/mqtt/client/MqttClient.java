/*
 * Wraps one Paho MqttAsyncClient per client id and builds its connect options from an MqttConfig.
 * The constructor binds this object to the config's PushCallback, which calls subscribe again
 * after a lost connection. connect creates a fresh async client, blocks until the connect finishes
 * and, on success, subscribes to the topic named by config.getClientId(). subscribe,
 * subscribeTopic and unsubscribe connect first when no client exists, while disconnect tears the
 * client down and sets the field back to null. Equality and hashing use only clientId.
 */
package com.sydevia.xuesong.mqtt.client;

import android.util.Log;

import com.sydevia.xuesong.mqtt.config.MqttConfig;

import java.util.Objects;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClient {
    private String clientId;
    private MqttConfig config;
    private MqttAsyncClient mqttClient;

    /**
     * Precondition: config must carry a non-null callback, since setClient is called on it here.
     * The link is made before any connect, so connectionLost can always reach this client.
     */
    public MqttClient(String clientId, MqttConfig config) {
        this.clientId = clientId;
        config.getCallback().setClient(this);
        this.config = config;
        this.mqttClient = null;
    }

    public void connect() throws MqttException {
        // Calling connect again closes the previous async client first, so each object holds at
        // most one.
        if (mqttClient != null) {
            disconnect();
        }
        //创建持久化类
        MemoryPersistence persistence = new MemoryPersistence();
        //连接设置
        MqttConnectOptions options = new MqttConnectOptions();
        // 是否清空session,这里如果设置为false表示服务器会保留客户端的连接记录，客户端重连之后能获取到服务器在客户端断开连接期间推送的消息
        // 设置为true表示每次连接到服务器都以新的身份连接
        options.setCleanSession(config.isCleanSession()); // 是否清空客户端的连接记录。若为true，则断开后，重连此Client相当于新的，原来的相关信息全部清空
        options.setUserName(config.getUserName());
        // Precondition: the password and the boxed cleanSession, connectionTimeout,
        // keepAliveInterval and maxInflight must all be set, because toCharArray and unboxing
        // throw NullPointerException on null.
        options.setPassword(config.getPassword().toCharArray());
        // 设置超时时间，单位为秒
        options.setConnectionTimeout(config.getConnectionTimeout());
        // 心跳包发送间隔，单位为秒
        options.setKeepAliveInterval(config.getKeepAliveInterval());
        // 设置消息传递确认最大数量
        options.setMaxInflight(config.getMaxInflight());
        // With this on, Paho reconnects by itself after a drop; PushCallback.connectionLost then
        // waits for that and subscribes again.
        options.setAutomaticReconnect(true);
        //初始化mqttClient
        // Set, the xuesong.mqtt property (e.g. tcp://127.0.0.1:1883) replaces the broker URI.
        mqttClient = new MqttAsyncClient(System.getProperty("xuesong.mqtt", config.getServerUri()), clientId, persistence);
        //将回调函数设置为mqtt事件监听
        mqttClient.setCallback(config.getCallback());
        //回调
        IMqttActionListener callback = new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                Log.i("mqtt", "连接成功");
                //连接成功执行连接的回调函数
                try {
                    // A subscribe failure here is only printed; connect itself still returns
                    // normally.
                    subscribe();
                } catch (MqttException me) {
                    me.printStackTrace();
                }
            }

            @Override
            public void onFailure(IMqttToken token, Throwable throwable) {
                Log.i("mqtt", "连接失败");
            }
        };
        //连接
        mqttClient.connect(options, options, callback).waitForCompletion();
    }

    /**
     * Precondition: mqttClient is non-null; MqttConnectionManager.disconnect checks this before
     * calling. Each step has its own try, so a failure in unsubscribe or disconnect still lets the
     * later steps and close run. disconnectForcibly only runs if the graceful disconnect left the
     * client connected.
     */
    public void disconnect() {
        String[] topics = {config.getClientId()};
        try {
            if (mqttClient.isConnected())
                mqttClient.unsubscribe(topics);
        } catch (MqttException me) {
            me.printStackTrace();
        }
        try {
            if (mqttClient.isConnected())
                mqttClient.disconnect();
        } catch (MqttException me) {
            me.printStackTrace();
        }
        try {
            if (mqttClient.isConnected())
                mqttClient.disconnectForcibly();
        } catch (MqttException me) {
            me.printStackTrace();
        }
        try {
            mqttClient.close();
        } catch (MqttException me) {
            me.printStackTrace();
        }
        mqttClient = null;
    }

    /**
     * When no client exists, connect runs first, and its success listener also subscribes. Every
     * topic uses the single QoS from config, and waitForCompletion makes the call blocking.
     */
    public void subscribe() throws MqttException {
        if (mqttClient == null)
            connect();
        int[] defaultQos = {config.getQos()};
        String[] topics = {config.getClientId()};
        mqttClient.subscribe(topics, defaultQos).waitForCompletion();
    }

    public void subscribeTopic(String topic) throws MqttException {
        if (mqttClient == null)
            connect();
        int[] defaultQos = {config.getQos()};
        String[] topics = {topic};
        mqttClient.subscribe(topics, defaultQos).waitForCompletion();
    }

    public void unsubscribe(String topic) throws MqttException {
        if (mqttClient == null)
            connect();
        String[] topics = {topic};
        mqttClient.unsubscribe(topics).waitForCompletion();
    }

    /**
     * Two wrappers are equal when their client ids match, even with different configs or
     * connection states. This matches the key MqttConnectionManager stores them under.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MqttClient other = (MqttClient) obj;
        return Objects.equals(clientId, other.clientId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(clientId);
    }

    public String getId() {
        return clientId;
    }

    /**
     * Returns null before connect and after disconnect.
     */
    public MqttAsyncClient getMqttClient() {
        return mqttClient;
    }
}
