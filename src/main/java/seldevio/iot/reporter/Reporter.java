/*
 * Registers itself as the SDK's connection callback in the constructor and, on each successful
 * connect, publishes a low-priority JSON report to the device's report topic with the SDK version,
 * a running connect count and the current time. Failures are only written to the info log. stop()
 * sets a volatile flag after which both callbacks do nothing.
 */
package seldevio.iot.reporter;

import com.google.gson.Gson;

import seldevio.iot.IoTSDK;
import seldevio.iot.log.Log;
import seldevio.iot.mqtt.MqttListener;
import seldevio.iot.utils.Messages;
import seldevio.iot.utils.Version;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server about the device each time the connection comes up: one message on
 * /sys/{productKey}/{deviceName}/report with the SDK version and the connect count.
 */
public class Reporter implements MqttListener {

    private final Log log;
    private final IoTSDK sdk;
    private final String topic;
    private volatile boolean stopped;
    private int connects;

    public Reporter(Log log, IoTSDK sdk) {
        this.log = log;
        this.sdk = sdk;
        // E.g. product key pk and device name dev give /sys/pk/dev/report.
        this.topic = String.format("/sys/%s/%s/report", sdk.getProductKey(), sdk.getDeviceName());
        sdk.setCallback(this);
    }

    @Override
    public void onSuccess() {
        if (stopped) {
            return;
        }
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("sdkVersion", Version.VALUE.toString());
        // Pre-increment, so the first report carries 1; connects seen after stop() are not
        // counted.
        info.put("connects", ++connects);
        info.put("timestamp", System.currentTimeMillis());
        sdk.publish(Messages.build(topic, new Gson().toJson(info).getBytes(), IoTSDK.Priority.LOW_PRIORITY));
    }

    @Override
    public void onMessage(Object message) {
    }

    @Override
    public void onFailure(Throwable error) {
        if (!stopped && log.isInfoEnabled()) {
            log.info("connection lost: " + error);
        }
    }

    public void stop() {
        stopped = true;
    }
}
