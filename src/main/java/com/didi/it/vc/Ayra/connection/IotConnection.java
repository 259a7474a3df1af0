/*
 * Runs the device's messaging link over an MQTT-based IoT SDK and turns SDK events into PipEvents
 * callbacks. start() builds one SDK client for the device code and subscribes to its downlink
 * topic. Payloads are parsed as JSON in onMessage and handed to the listener, and send() publishes
 * strings to the device's uplink topic. Subscribe results reach the listener only through the
 * Handler. The volatile sdk field is the shared state: it is null before start, after stop and
 * after a failed start, and while it is null send drops messages.
 */
package com.didi.it.vc.Ayra.connection;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.didi.it.vc.Ayra.config.IotConfig;
import com.didi.it.vc.Ayra.enums.AyraMessageType;
import com.didi.it.vc.Ayra.interfaces.MessageClient;
import com.didi.it.vc.Ayra.interfaces.PipEvents;

import seldevio.iot.ActionCallback;
import seldevio.iot.IoTSDK;
import seldevio.iot.IoTSDKBuilder;
import seldevio.iot.IotException;
import seldevio.iot.MessageCallback;
import seldevio.iot.SubscribeCallback;
import seldevio.iot.config.ConfigHolder;
import seldevio.iot.config.Configuration2;
import seldevio.iot.mqtt.MqttListener;
import seldevio.iot.utils.Messages;
import seldevio.iot.utils.SecurityUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

public class IotConnection implements MessageClient {
	private String deviceCode;
	private PipEvents listener;
	private ConnectListener connectListener;

	private static final String TAG = IotConnection.class.getSimpleName();

    /**
     * These are the what codes that ConnectListener posts and handleMessage reads; the two values
     * only need to differ from each other.
     */
    private final int msgConnected = 101;
    private final int msgSubscribeFailed = 102;

    /**
     * One logger instance serves this class and the SDK, which is given the same instance in
     * start().
     */
    private IotLogger logger = new IotLogger();

    /**
     * sdk handle.
     */
    private volatile IoTSDK sdk = null;

	/**
	 * sdk配置的存取
	 */
	private ConfigHolder sdkListener = new ConfigHolder() {
        // Holds the last configuration the SDK passed in, or null until the SDK sets one.
        Configuration2 configuration;

		@Override
		public String setConfiguration(Configuration2 config) {
            configuration = config;
			return null;
		}

		@Override
		public Configuration2 getConfiguration() {
			return configuration;
		}
	};
    /**
     * Handler for subscribe results.
     */
    private final Handler handler = new Handler() {
        // Subscribe results are queued by ConnectListener and handled here on this Handler's
        // looper thread. On success the listener gets onSubscribed first, then a "connected"
        // message is published. A JSON error while building that message is reported as status 1.
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == msgConnected) {
                listener.onSubscribed();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msgtype", AyraMessageType.connected.toString());
                    send(jsonObject.toString());
                } catch (JSONException e) {
                    listener.onStatus(1, e.getMessage());
                }
            }
            if (msg.what == msgSubscribeFailed) {
                listener.onSubscribeFailed(new Exception("subscribe topic failed"));
            }
        };
    };

	/**
	 * Only stores the arguments; nothing connects until start() is called.
	 */
	public IotConnection(String deviceCode, PipEvents listener) {
		super();
		this.deviceCode = deviceCode;
		this.listener = listener;
		this.connectListener = new ConnectListener();
	}

	@Override
	public void start() {
        try {
            // A second start() while a client exists is a no-op, so repeated calls never build
            // duplicate clients.
            if (sdk != null) {
                logger.trace("[iotsdk]iot-sdk starts already.");
                return;
            }
            // A device code of "NONE" is reported as a creation failure, and no client is built.
            if(StringUtils.equals(deviceCode, "NONE")) {
                listener.onCreateFailure(new Exception("[ERROR]MQTT account is none"));
                return;
            }

            listener.onStatus(0, "[INFO]iot-sdk [deviceCode]:" + deviceCode);
            // This is a process-wide system property set before the builder runs; stop() does not
            // clear it.
            System.setProperty("didi.iot.connsrv.hostonly.enable",
                    "true");
            // The device code serves as both the device name and the client id.
            final IoTSDKBuilder builder = new IoTSDKBuilder()
                    .setLogger(logger).setConfigHolder(sdkListener)
                    .setServer(IotConfig.getServer())
                    .setDevice(IotConfig.getProductKey(), deviceCode)
                    .setSignMethod(SecurityUtils.SignMethod.HmacSHA1)
                    .setSecretKey(IotConfig.secretKey)
                    .setClientId(deviceCode);

            IoTSDK tsdk = builder.build();
            // 设置是否接受离线消息
            tsdk.setOfflineMessageEnabled(false);
            // The subscription is registered before start(), and its outcome arrives through
            // connectListener and the handler rather than here. new String(payload) decodes with
            // the platform default charset, which is UTF-8 on Android.
            tsdk.subscribe(IotConfig.getSubscribeTopic(deviceCode), wrapCallbacks(new MessageCallback() {
                @Override
                public void onMessage(String topic, byte[] payload) {
                    IotConnection.this.onMessage(new String(payload));
                }
            }), connectListener);

            // onSuccess and onFailure forward connection established and connection lost to the
            // listener.
            tsdk.setCallback(new MqttListener() {
                @Override
                public void onSuccess() {
                    listener.onStatus(0, "[INFO]SDK connect success...");
                    listener.onConnected();
                }

                @Override
                public void onFailure(Throwable throwable) {
                    listener.onStatus(0, "[ERROR]SDK connect lost...");
                    listener.onConnectionLost(throwable);
                }

                @Override
                public void onMessage(Object o) {
                    // One failed connect attempt (an MqttException or null): the SDK's reconnect
                    // loop goes on trying, so the client is kept.
                    MqttException exception = (MqttException) o;
                    if(exception != null) {
                        listener.onConnectionLost(new Exception("[ERROR] Connection failure:" + exception.getMessage()));
                    } else {
                        listener.onConnectionLost(new Exception("[ERROR] Connection failure without ex message"));
                    }
                }
            });

            listener.onStatus(0, "[INFO]iot-sdk registered connect");

            tsdk.setStartDelay(10); //sdk启动延时
            tsdk.start();

            listener.onStatus(0, "[INFO]iot-sdk starting....");
            // sdk is assigned only after start() returns, so an exception anywhere above leaves it
            // null and a later start() can try again.
            sdk = tsdk;
        } catch (IotException e) {
            listener.onCreateFailure(new Exception("[ERROR]IOT-SDK start error:" + e.getMessage()));
            logger.error("[iotsdk]iot-sdk starts error, please restart");
        }
	}

	@Override
	public void stop() {
        // Does nothing if the connection was never started or is already stopped.
        if (sdk != null) {
            logger.trace("[MQTTSdk] Disconnect and to destroy MQTTSdk");

            // The devDisconnect notice goes through send() while sdk is still set; clearing sdk
            // first would make send() drop it.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgtype", AyraMessageType.devDisconnect.toString());
                send(jsonObject.toString());
            } catch (JSONException e) {
                listener.onStatus(1, "[ERROR]Send Disconnect Signal Failure:" + e.getMessage());
            }

            sdk.stop();
            // Clearing the field lets a later start() build a fresh client instead of returning
            // early.
            sdk = null;
        }
	}

	@Override
	public void send(final String message) {

		// StringUtils.isEmpty is true for both null and "", so such messages are logged and
		// dropped without touching the SDK.
		if (StringUtils.isEmpty(message)) {
			Log.d(TAG, "上行消息发送为空");
			return;
		}
		// With no client (before start, after stop or after a failed start), the message is
		// dropped silently and no callback fires.
		if (sdk != null) {
			// The message is published on the device's uplink topic with MEDIUM_PRIORITY and the
			// argument 1, and getBytes() uses the default charset. The outcome is only logged,
			// never reported to the listener.
			sdk.publish(Messages.build(
                    IotConfig.getPublishTopic(deviceCode),
                    message.getBytes(),
                    IoTSDK.Priority.MEDIUM_PRIORITY, 1, new ActionCallback() {
                        @Override
                        public void onSuccess() {
                            logger.info("[iotsdk]Send message:"
                                    + IotConfig.getPublishTopic(deviceCode) + ":"
                                    + message + " success");
                            Log.d(TAG, "上行消息发送成功:" + message);
                        }

                        @Override
                        public void onFailure() {
                            logger.error("[iotsdk]Send message:"
                                    + IotConfig.getPublishTopic(deviceCode) + ":"
                                    + message + " failure");
                            Log.d(TAG, "上行消息发送失败");
                        }
                    }));
		}
	}

	/**
	 * Called from the subscription callback with the decoded payload. Non-JSON text such as
	 * "hello" throws JSONException and is reported as status 1 instead of reaching
	 * listener.onMessage.
	 */
	public void onMessage(String message) {
		try {
			Log.d(TAG, "收到下行消息：" + message);
			JSONObject jsonObject = new JSONObject(message);
			listener.onMessage(jsonObject);
		} catch (JSONException e) {
			listener.onStatus(1, e.getMessage());
		}
	}

	/**
	 * subscribe takes a list of callbacks, so the single callback is wrapped in a new one-element
	 * list.
	 */
	private List<MessageCallback> wrapCallbacks(MessageCallback callback) {
		List<MessageCallback> l = new ArrayList<MessageCallback>();
		l.add(callback);
		return l;
	}

	/**
	 * Passed to subscribe in start(), this turns each result into one of the two what codes so
	 * that the handler does the listener work.
	 */
	public class ConnectListener implements SubscribeCallback {

		@Override
		public void onSuccess() {
            handler.sendEmptyMessage(msgConnected);
        }

		@Override
		public void onFailure() {
            handler.sendEmptyMessage(msgSubscribeFailed);
        }

	}
}
