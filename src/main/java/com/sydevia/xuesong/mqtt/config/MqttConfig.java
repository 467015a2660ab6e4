/*
 * Holds the connection settings that MqttClient reads. These are the broker URI, the credentials,
 * the client id used as the subscribed topic, QoS, timeouts, session and in-flight limits, and the
 * PushCallback that receives events. The numeric and flag settings are boxed and have no defaults,
 * so every one that MqttClient unboxes must be set before connect.
 */
package com.sydevia.xuesong.mqtt.config;

import com.sydevia.xuesong.mqtt.client.PushCallback;

/**
 * Mqtt客户端连接的配置参数
 */

public class MqttConfig {
    //broker的连接信息
    private String serverUri;//服务器地址
    private String userName;//用户名
    private String password;//密码
    /**
     * MqttClient.disconnect also uses this as the topic to unsubscribe from.
     */
    private String clientId;//用户id用来唯一标识用户，作为订阅的topic

    //遗嘱，监控的topic
    private String willTopic;//遗嘱

    //其他一些参数
    private Integer qos;//默认传输质量
    private Integer connectionTimeout;//连接超时时间
    private Integer keepAliveInterval;//心跳包间隔
    /**
     * isCleanSession returns the boxed value, so MqttClient.connect throws on unboxing if this is
     * null.
     */
    private Boolean cleanSession;//是否清空session
    private Boolean automaticReconnect;
    /**
     * Unboxed in MqttClient.connect, so it must be set before connecting.
     */
    private Integer maxInflight;//消息可以被发布到网络并向客户机传递到目的地的数目

    //回调函数
    private PushCallback callback;//根据消息内容实现相应逻辑的函数

    public String getServerUri() {
        return serverUri;
    }

    public void setServerUri(String serverUri) {
        this.serverUri = serverUri;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setWillTopic(String willTopic) {
        this.willTopic = willTopic;
    }

    public Integer getQos() {
        return qos;
    }

    public void setQos(Integer qos) {
        this.qos = qos;
    }

    public Integer getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(Integer connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public Integer getKeepAliveInterval() {
        return keepAliveInterval;
    }

    public void setKeepAliveInterval(Integer keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
    }

    public Boolean isCleanSession() {
        return cleanSession;
    }

    public void setCleanSession(Boolean cleanSession) {
        this.cleanSession = cleanSession;
    }

    public void setAutomaticReconnect(Boolean automaticReconnect) {
        this.automaticReconnect = automaticReconnect;
    }

    public Integer getMaxInflight() {
        return maxInflight;
    }

    public void setMaxInflight(Integer maxInflight) {
        this.maxInflight = maxInflight;
    }

    public PushCallback getCallback() {
        return callback;
    }

    public void setCallback(PushCallback callback) {
        this.callback = callback;
    }
}
