/*
 * Carries one outgoing MQTT publish (topic, payload, QoS, priority, id, timestamp and completion
 * callback) and orders messages by priority. Lombok's @Data supplies getters, equals and hashCode,
 * and skips the setters and toString written here by hand. LatchCallback wraps another callback so
 * a waiting thread can block on a CountDownLatch and then read the outcome from an AtomicBoolean.
 */
package seldevio.iot.mqtt;

import seldevio.iot.ActionCallback;
import seldevio.iot.IoTSDK;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.Data;

@Data
public class PublishMessage implements Comparable {
    Integer messageId;
    Long timestamp;
    String topic;
    int qos;
    IoTSDK.Priority priority;
    byte[] payload;
    ActionCallback callback;

    public PublishMessage() {
        // By default a message uses QoS 1, medium priority and ActionCallback.DEFAULT, so one
        // built without setters still has a callback to invoke.
        this.qos = QoS.AT_LEAST_ONCE.value;
        this.priority = IoTSDK.Priority.MEDIUM_PRIORITY;
        this.callback = ActionCallback.DEFAULT;
    }


    /**
     * qos
     */
    public void setQos(int qos){this.qos = qos;}

    /**
     * @param priority 优先级
     */
    public void setPriority(IoTSDK.Priority priority) {
        this.priority = priority;
    }
    /**
     * @param callback 回调函数
     */
    public void setCallback(ActionCallback callback){this.callback = callback;}
    /**
     * @param messageId 消息ID
     */
    public void setMessageId(Integer messageId){this.messageId = messageId;}
    /**
     * @param timestamp 消息时间戳
     */
    public void setTimestamp(Long timestamp){this.timestamp = timestamp;}
    /**
     * @param topic 主题
     */
    public void setTopic(String topic){this.topic = topic;}
    /**
     * @param payload 消息主体
     */
    public void setPayload(byte[] payload){this.payload = payload;}

    @Override
    public int compareTo(Object other) {
        // Comparing with anything other than a PublishMessage throws ClassCastException.
        PublishMessage o = (PublishMessage)other;
        return this.comparePriority(o);
    }

    public int comparePriority(PublishMessage other) {
        // Higher priority values sort first: if this has value 3 and other has 1, the result is 1
        // - 3 = -2, so this comes first. Equal priorities give 0, and a null priority throws
        // NullPointerException.
        return other.priority.getValue() - this.priority.getValue();
    }

    @Override
    public String toString() {
        StringBuilder sbr = new StringBuilder();
        sbr.append(String.format("[topic:%s]", this.topic));
        sbr.append(String.format("[qos:%s]", this.qos));
        sbr.append(String.format("[priority:%s]", this.priority));
        if(this.payload != null) {
            // The payload bytes are decoded with the platform default charset.
            sbr.append(String.format("[message:%s]", new String(this.payload)));
        }

        if(this.callback != null) {
            sbr.append(String.format("[messageHandler:%s]", this.callback.getClass().getName()));
        }

        return sbr.toString();
    }

    /**
     * The waiting side keeps the same latch and flag. After await returns, the flag tells whether
     * the completion that released it was a success.
     */
    public static class LatchCallback implements ActionCallback {
        private ActionCallback delegate;
        private CountDownLatch latch;
        private AtomicBoolean flag;

        public LatchCallback(ActionCallback delegate, CountDownLatch latch, AtomicBoolean flag) {
            this.delegate = delegate;
            this.latch = latch;
            this.flag = flag;
        }

        @Override
        public void onSuccess() {
            if(this.delegate != null) {
                this.delegate.onSuccess();
            }

            // The flag is set before countDown, so a thread released by await sees the final
            // result.
            this.flag.set(true);
            this.latch.countDown();
        }

        @Override
        public void onFailure() {
            if(this.delegate != null) {
                this.delegate.onFailure();
            }

            this.flag.set(false);
            this.latch.countDown();
        }
    }
}
