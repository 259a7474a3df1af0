/*
 * Both validators throw through Checks instead of returning a result: subscribe topics may hold
 * '+' and '#' only as whole levels, with '#' only as the last level, and publish topics may hold
 * neither.
 */
package seldevio.iot.utils;

/** MQTT topic rules: no empty topic, wildcards only in subscriptions and only as whole levels. */
public final class Topics {

    private Topics() {
    }

    public static void validateSubscribeTopic(String topic) {
        Checks.checkNotNull(topic, "topic is null");
        Checks.checkTrue(!topic.isEmpty(), "topic is empty");
        // Limit -1 keeps empty levels, so "a//b" and a trailing "/" are checked level by level;
        // "a/+/#" passes, while "a/#/b" and "a/b+" fail.
        String[] levels = topic.split("/", -1);
        for (int i = 0; i < levels.length; i++) {
            String level = levels[i];
            if (level.contains("#")) {
                Checks.checkTrue(level.equals("#") && i == levels.length - 1, "bad '#' in topic " + topic);
            }
            if (level.contains("+")) {
                Checks.checkTrue(level.equals("+"), "bad '+' in topic " + topic);
            }
        }
    }

    public static void validatePublishTopic(String topic) {
        Checks.checkNotNull(topic, "topic is null");
        Checks.checkTrue(!topic.isEmpty(), "topic is empty");
        Checks.checkTrue(topic.indexOf('#') < 0 && topic.indexOf('+') < 0, "wildcard in publish topic " + topic);
    }
}
