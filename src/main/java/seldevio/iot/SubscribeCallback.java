package seldevio.iot;

/** What a caller of IoTSDK.subscribe passes to hear whether its topic was subscribed. */
public interface SubscribeCallback extends ActionHandler {
}
