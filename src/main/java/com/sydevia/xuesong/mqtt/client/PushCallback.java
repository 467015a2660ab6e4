/*
 * Base for the Paho callback handed to MqttClient: subclasses override messageArrived to handle
 * payloads, while the final connectionLost keeps subscriptions alive across drops. After a loss it
 * schedules one task through ThreadUtil. That task polls the bound MqttClient until Paho's
 * automatic reconnect succeeds, then subscribes again.
 */
package com.sydevia.xuesong.mqtt.client;

import android.util.Log;

import com.sydevia.xuesong.util.ThreadUtil;

import java.util.concurrent.ScheduledFuture;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 进行发现订阅消息、断线重连等操作
 */

public abstract class PushCallback implements MqttCallback {

    private ScheduledFuture reconnectTask;
    /**
     * Set by the MqttClient constructor; connectionLost needs it to be non-null.
     */
    private MqttClient client;

    public final void setClient(MqttClient client) {
        this.client = client;
    }

    @Override
    public final void connectionLost(Throwable cause) {
        //连接丢失后，等待重新连接成功再重新订阅
        Log.i("PushCallbackAsync", "mqtt断开连接");
        //在时间片段后重试
        if (reconnectTask != null) {
            ThreadUtil.cancelTask(reconnectTask, true);
            reconnectTask = null;
        }
        reconnectTask = ThreadUtil.schedule(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Loops until the client reports connected, with ThreadUtil.sleep(1000)
                        // between checks. A failing subscribe is printed and tried again on the
                        // next pass.
                        if (client.getMqttClient().isConnected()) {
                            client.subscribe();
                            break;
                        }
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                    ThreadUtil.sleep(1000);
                }
                ThreadUtil.cancelTask(reconnectTask);
                reconnectTask = null;
            }
        }, 10);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        //do nothing
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        //接收推送过来的消息
        try {
            // new String(byte[]) decodes the payload with the platform default charset.
            Log.i("PushCallbackAsync", "从" + topic + "接收到消息：" + new String(message.getPayload()));
        } catch (Exception ce) {
            ce.printStackTrace();
        }
    }


}
