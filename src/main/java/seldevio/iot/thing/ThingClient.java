/*
 * Binds one device to its thing topics and answers the requests that arrive on them. The
 * constructor subscribes this object as the listener for property/set, property/get, service and
 * thingmodel. The synchronized onMessage strips the topic prefix and applies any newer thing
 * model. Until the first model is applied, every other message is ignored. Property writes merge
 * into an in-memory value map and are acknowledged, reads are answered from that map, and service
 * calls go to the handler registered under their name. Each reply is UTF-8 JSON published on the
 * topic its request came from.
 */
package seldevio.iot.thing;

import com.google.gson.Gson;

import seldevio.iot.ActionCallback;
import seldevio.iot.IoTSDK;
import seldevio.iot.MessageListener;
import seldevio.iot.log.Log;
import seldevio.iot.log.internal.Phrase;
import seldevio.iot.log.internal.Step;
import seldevio.iot.mqtt.PublishMessage;
import seldevio.iot.utils.Messages;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class ThingClient implements MessageListener {
	private final IoTSDK iotSdk;
	private final Log log;
	private final String productId;
	private final String deviceName;
	private final String topicPrefix;
	private Gson gson;
	/**
	 * Map from service name to handler. registerService writes it under the object lock, and
	 * onMessage, which holds the same lock, reads it.
	 */
	private Map<String, ServiceHandler> serviceHandlers;
	/**
	 * Current property values: seeded by each applied thing model, overwritten by writes and read
	 * for gets. It is only touched while onMessage holds the lock.
	 */
	private Map<String, Object> propertyValues;

	private List<Object> properties;
	private List<Object> services;
	private List<Object> events;

	/**
	 * Set once a thing model has been applied; requests that arrive before that get no reply.
	 */
	private volatile boolean initialized;
	/**
	 * Timestamp of the last applied thing model; 0 until one is applied.
	 */
	private long lastTimestamp;

	/**
	 * Pool sized to the processor count. It runs thing model requests, and service calls that
	 * arrive off the subscriber thread.
	 */
	private ScheduledExecutorService executor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors(), Messages.threadFactory("didi.iot.executor.thing"));

	private ScheduledFuture future = null;
	private ScheduledFuture pendingFuture = null;

	public ThingClient(String productId, String deviceName, IoTSDK iotSdk, Log log) {
		this.productId = productId;
		this.deviceName = deviceName;

		// For product p1 and device d1 this is /thing/p1/d1/, and each topic is this prefix plus
		// one suffix.
		this.topicPrefix = "/thing/" + productId + "/" + deviceName + "/";
		this.iotSdk = iotSdk;
		this.log = log;

		gson = new Gson();
		serviceHandlers = new HashMap<String, ServiceHandler>();
		propertyValues = new HashMap<String, Object>();
		
		// Runs last, once the maps exist, because messages may be delivered as soon as a
		// subscription is in place.
		subscribeTopics();
	}

	private void subscribeTopics() {
		// One list shared by all four subscriptions, holding only this client.
		List listeners = new ArrayList();
		listeners.add(this);
		iotSdk.subscribe(topicPrefix + "property/set", listeners);
		iotSdk.subscribe(topicPrefix + "property/get", listeners);
		iotSdk.subscribe(topicPrefix + "service", listeners);
		iotSdk.subscribe(topicPrefix + "thingmodel", listeners);
	}

	/**
	 * Registers the handler that answers service invocations of this name; a service without a
	 * handler gets no reply.
	 */
	public synchronized void registerService(String serviceName, ServiceHandler handler) {
		serviceHandlers.put(serviceName, handler);
	}

	/**
	 * Publishes an empty thing model request on a pool thread and returns at once. The answer
	 * arrives later on the thingmodel topic and onMessage applies it.
	 */
	public void requestThingModel() {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				ThingModelMessage m = new ThingModelMessage();
				// Built once and resent unchanged on each retry, at high priority.
				PublishMessage publishTask = Messages.build(topicPrefix + "thingmodel", gson.toJson(m).getBytes(Charset.forName("utf-8")), IoTSDK.Priority.HIGH_PRIORITY, 1, createPublishCallback(Step.THING_MODEL_REQUEST));

				// Makes up to five attempts, each waiting up to 30 seconds in publishSync, and
				// stops at the first success. The attempt count in the log starts at 0.
				for (int i = 0; i < 5; i ++) {
					boolean ret = iotSdk.publishSync(publishTask, 30L, TimeUnit.SECONDS);

					if (!ret) {
						log.error(Messages.format(Phrase.THING, Step.THING_MODEL_REQUEST, "send thingmodel request failed, tried " + i));
					} else {
						if (log.isInfoEnabled()) {
							log.info(Messages.format(Phrase.THING, Step.THING_MODEL_REQUEST));
						}
						break;
					}
				}
			}
		});
	}

	/**
	 * Replaces the stored model lists and merges in the initial values. A value written earlier
	 * whose name is absent from the new model keeps its value.
	 */
	private void applyThingModel(ThingModelMessage thingModelMessage) {
		properties = thingModelMessage.getProperties();
		services = thingModelMessage.getServices();
		events = thingModelMessage.getEvents();

		propertyValues.putAll(thingModelMessage.getInitialPropertyValues());

		// onMessage starts handling requests only after the values above are merged.
		initialized = true;
		if (log.isInfoEnabled()) {
			log.info(Messages.format(Phrase.THING, Step.THING_MODEL_INITED));
		}
	}

	/**
	 * Takes every key in the request as given, overwrites any stored value of the same name and
	 * replies with errCode 0 and the written keys. An absent or empty map is logged and gets no
	 * reply.
	 */
	private void handlePropertySet(PropertySetMessage m) {
		Map ps = m.getProperties();

		if (ps == null || ps.size() == 0) {
			log.error(Messages.format(Phrase.THING, Step.THING_PROPERTY_SET, "properties is null or empty"));
			return;
		}

		// 保存属性
		propertyValues.putAll(ps);

		PropertySetResultMessage r = new PropertySetResultMessage();
		r.setTaskId(m.getTaskId());
		r.setTimestamp(System.currentTimeMillis());
		r.setProperties(new ArrayList(ps.keySet()));
		r.setErrCode(0);

		// The acknowledgement goes to the request's own topic, which this client also receives.
		iotSdk.publish(Messages.build(topicPrefix + "property/set", gson.toJson(r).getBytes(Charset.forName("utf-8")), createPublishCallback(Step.THING_PROPERTY_SET)));
	}

	/**
	 * A successful publish is silent; a failed one is logged under the step that sent it.
	 */
	private ActionCallback createPublishCallback(final Step step) {
		return new ActionCallback() {
			@Override
			public void onSuccess() {}

			@Override
			public void onFailure() {
				log.error(Messages.format(Phrase.THING, step, "publish failed"));
			}
		};
	}
	
	/**
	 * Answers only names that have a stored value. Asking for a and z when only a is stored
	 * returns just a. An empty name list gets an empty map, and a null list gets no reply.
	 */
	private void handlePropertyGet(PropertyGetMessage m) {
		List<String> propertyNames = m.getPropertyNames();

		if (propertyNames == null) {
			return;
		}

		Map pv = new HashMap();

		for (String name : propertyNames) {
			if (propertyValues.containsKey(name)) {
				pv.put(name, propertyValues.get(name));
			}
		}

		PropertyGetResultMessage r = new PropertyGetResultMessage();
		r.setTaskId(m.getTaskId());
		r.setErrCode(0);
		r.setProperties(pv);
		r.setTimestamp(System.currentTimeMillis());

		iotSdk.publish(Messages.build(topicPrefix + "property/get", gson.toJson(r).getBytes(Charset.forName("utf-8")), createPublishCallback(Step.THING_PROPERTY_GET)));
	}

	/**
	 * On the subscriber thread the handler runs while onMessage still holds the lock, so other
	 * topics wait until it returns.
	 */
	private void handleServiceInvoke(final ServiceInvokeMessage m) {
		final String serviceName = m.getServiceName();
		final ServiceHandler handler = serviceHandlers.get(serviceName);

		if (handler == null) {
			return;
		}

		// 已在订阅线程中则直接调用，否则交给线程池
		if (Thread.currentThread().getName().startsWith("didi.iot.subscriber")) {
			invokeService(handler, serviceName, m);
		} else {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					invokeService(handler, serviceName, m);
				}
			});
		}
	}

	/**
	 * Sends exactly one reply whether the handler succeeds, reports an error or throws. A null
	 * result throws on the first getter and is reported as code 100000.
	 */
	private void invokeService(ServiceHandler handler, String serviceName, ServiceInvokeMessage m) {
		ServiceResultMessage r = new ServiceResultMessage();
		// Equal to topicPrefix plus "service".
		String topic = String.format("/thing/%s/%s/service", productId, deviceName);
		
		r.setServiceName(serviceName);
		r.setTaskId(m.getTaskId());
		r.setTimestamp(System.currentTimeMillis());
		try {
			ServiceResult result = handler.invoke(serviceName, m.getInputData());
			r.setErrCode(result.getErrCode());
			r.setErrMsg(result.getErrMsg());
			if (result.getErrCode() == 0) {
				r.setOutputData(result.getOutputData());
			}
		} catch (Throwable t) {
			log.error(Messages.format(Phrase.THING, Step.THING_SERVICE, t.getMessage()), t);
			r.setErrCode(100000);
			r.setErrMsg(t.getMessage());
		}
		// Built directly instead of through Messages.build, with only the payload and topic set.
		PublishMessage publishMessage = new PublishMessage();
		publishMessage.setPayload(gson.toJson(r).getBytes(Charset.forName("utf-8")));
		publishMessage.setTopic(topic);
		iotSdk.publish(publishMessage);

	}

	/**
	 * Records pairs of topic and task id. After an insert, the oldest entry is evicted once there
	 * are more than 256, so a repeat older than that is handled again.
	 */
	private final Map<String, Boolean> seenTasks = new java.util.LinkedHashMap<String, Boolean>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
			return size() > 256;
		}
	};

	/**
	 * True for a key not seen before. It is also true when the payload is not a JSON object, lacks
	 * taskId or fails to parse, so such messages are never dropped here.
	 */
	private boolean firstSeen(String relativeTopic, String payloadText) {
		try {
			com.google.gson.JsonElement e = com.google.gson.JsonParser.parseString(payloadText);
			if (!e.isJsonObject() || !e.getAsJsonObject().has("taskId")) {
				return true;
			}
			// For task t1 on the service topic the key is service/t1, so the same id on different
			// topics counts separately.
			String key = relativeTopic + "/" + e.getAsJsonObject().get("taskId").getAsString();
			// put returns the previous value, which is null only on the first insert.
			return seenTasks.put(key, Boolean.TRUE) == null;
		} catch (RuntimeException ex) {
			return true;
		}
	}

	@Override
	public synchronized void onMessage(String topicWithoutPrefix, byte[] payload) {
		// Removes every occurrence of the prefix. A topic outside this device's prefix stays whole
		// and matches no branch below.
		String relativeTopic = StringUtils.remove(topicWithoutPrefix, topicPrefix);
		String payloadText = new String(payload, Charset.forName("utf-8"));

		// Thing models skip the initialized check. After a model stamped 100 has been applied,
		// models stamped 100 or 90 are ignored and one stamped 101 is applied.
		if (relativeTopic.equals("thingmodel")) {
			ThingModelMessage mm = gson.fromJson(payloadText, ThingModelMessage.class);
			// While lastTimestamp is 0, any model is applied, whatever its stamp.
			if (lastTimestamp == 0L || mm.getTimestamp() > lastTimestamp) {
				applyThingModel(mm);
				lastTimestamp = mm.getTimestamp();
			}
		}

		if (!initialized) {
			return;
		}
		// The replies go out on the same topics as the requests, so this client hears its own
		// replies, and QoS 1 may deliver a request twice: a task id seen before is dropped.
		if (!firstSeen(relativeTopic, payloadText)) {
			return;
		}

		// Each topic decodes into its own message type. A thingmodel message reaches here too but
		// matches no branch.
		if (relativeTopic.equals("property/set")) {
			handlePropertySet(gson.fromJson(payloadText, PropertySetMessage.class));
		} else if (relativeTopic.equals("property/get")) {
			handlePropertyGet(gson.fromJson(payloadText, PropertyGetMessage.class));
		} else if (relativeTopic.equals("service")) {
			handleServiceInvoke(gson.fromJson(payloadText, ServiceInvokeMessage.class));
		}
	}
}
