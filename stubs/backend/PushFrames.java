// Stand-in for the app's backend (dispatch server): a local HTTP server keeping state in memory.
package backend;

import static backend.BackendState.num;
import static backend.BackendState.str;

import com.didi.sdk.foundation.protobuf.CommonMsgReq;
import com.didi.sdk.foundation.protobuf.DriverMsgPayReq;
import com.didi.sdk.foundation.protobuf.DriverNewOrderComingReq;
import com.didi.sdk.foundation.protobuf.DriverOrderCancelledReq;
import com.didi.sdk.foundation.protobuf.FeeInfoItem;
import com.didi.sdk.foundation.protobuf.MsgType;
import com.didi.sdk.foundation.protobuf.OrderRealtimeFeeReqV2;
import com.didi.sdk.foundation.protobuf.OspreyOrderStriveFailReq;
import com.didi.sdk.foundation.protobuf.OspreyOrderStriveSuccReq;
import com.didi.sdk.foundation.protobuf.OspreyOrderStrivedReq;
import com.didi.sdk.foundation.protobuf.PushMessageType;
import com.didi.sdk.foundation.protobuf.UnifyReq;
import com.didi.sdk.protobuf.PushMsg;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.wire.Message;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import okio.ByteString;

/**
 * Turns the pushes queued for a driver ({type, data}) into the frames the app's long connection
 * carries: msgType kMsgTypeAppPushMessageReq with a PushMsg (p_id = the push id, type = the
 * PushMessageType, payload = the message's Wire bytes).
 *
 * <p>Types: new_order {oid, order}, order_cancelled {oid, taken, msg, phone_expired} (taken: common
 * message 13 the serving screens handle, its card counting down phone_expired s, default 10, else
 * DriverOrderCancelledReq), strive_succ / strive_fail / strived
 * {oid, title, text}, message (a message-box entry: UnifyReq id 90000 with it as JSON body),
 * common {type, msg}, unify {id, msg_type, body}, pay {msg_id, oid, title, text},
 * order_fee {oid, travel_id, total_fee, fees:[{fee_key, fee_label, fee_value}]},
 * raw {msg_type, data_b64}.
 */
final class PushFrames {
    /** The id of the message-box handler (HomeMsgPushHandler). */
    static final int HOME_MSG_ID = 90000;
    /** The common-message type of a passenger cancel on a taken order. */
    static final int PASSENGER_CANCEL = 13;

    private PushFrames() {
    }

    static JsonObject frame(JsonObject push) {
        String type = str(push, "type");
        JsonObject d = push.has("data") && push.get("data").isJsonObject() ? push.getAsJsonObject("data") : new JsonObject();
        long id;
        try {
            id = Long.parseLong(str(push, "id"));
        } catch (NumberFormatException e) {
            id = 0;
        }
        int msgType = MsgType.kMsgTypeAppPushMessageReq.getValue();
        byte[] bytes;
        switch (type) {
            case "new_order": {
                JsonObject o = d.has("order") ? d.getAsJsonObject("order") : new JsonObject();
                bytes = app(id, PushMessageType.kPushMessageTypeDriverNewOrderComingReq, new DriverNewOrderComingReq.Builder()
                        .oid(str(d, "oid")).token(str(o, "push_token")).type(num(o, "type", 0))
                        .forcePlay(1).is_zhipai_order(num(o, "is_zhipai_order", 0)).history_num(0).src_type(num(o, "src_type", 0)).build());
                break;
            }
            case "order_cancelled":
                if (d.has("taken") && d.get("taken").getAsBoolean()) {
                    JsonObject m = new JsonObject();
                    m.addProperty("oid", str(d, "oid"));
                    m.addProperty("travel_id", str(d, "travel_id"));
                    m.addProperty("action", 1);
                    m.addProperty("phone_expired", num(d, "phone_expired", 10));
                    m.addProperty("content", str(d, "msg").isEmpty() ? "乘客已取消订单" : str(d, "msg"));
                    bytes = app(id, PushMessageType.kPushMessageTypeCommonMsgReq, new CommonMsgReq.Builder()
                            .recommond_type(PASSENGER_CANCEL).recommond_msg(m.toString()).build());
                } else {
                    bytes = app(id, PushMessageType.kPushMessageTypeDriverOrderCancelledReq, new DriverOrderCancelledReq.Builder()
                            .oid(str(d, "oid")).msg(str(d, "msg")).tts(str(d, "msg")).build());
                }
                break;
            case "strive_succ":
                bytes = app(id, PushMessageType.kPushMessageTypeOspreyOrderStriveSuccReq, new OspreyOrderStriveSuccReq.Builder()
                        .oid(str(d, "oid")).title(str(d, "title")).text(str(d, "text")).strive_type(0).build());
                break;
            case "strive_fail":
                bytes = app(id, PushMessageType.kPushMessageTypeOspreyOrderStriveFailReq, new OspreyOrderStriveFailReq.Builder()
                        .oid(str(d, "oid")).title(str(d, "title")).text(str(d, "text")).build());
                break;
            case "strived":
                bytes = app(id, PushMessageType.kPushMessageTypeOspreyOrderStrivedReq, new OspreyOrderStrivedReq.Builder()
                        .oid(str(d, "oid")).title(str(d, "title")).text(str(d, "text")).build());
                break;
            case "message":
                bytes = app(id, PushMessageType.kPushMessageTypeUnifyReq, new UnifyReq.Builder().id(HOME_MSG_ID)
                        .msg_id(str(d, "msg_id")).msg_type("home_msg").msg_body(d.toString()).build());
                break;
            case "unify":
                bytes = app(id, PushMessageType.kPushMessageTypeUnifyReq, new UnifyReq.Builder().id(num(d, "id", 0))
                        .msg_id(str(d, "msg_id")).msg_type(str(d, "msg_type"))
                        .msg_body(d.has("body") ? (d.get("body").isJsonPrimitive() ? d.get("body").getAsString() : d.get("body").toString()) : "{}")
                        .build());
                break;
            case "common":
                bytes = app(id, PushMessageType.kPushMessageTypeCommonMsgReq, new CommonMsgReq.Builder()
                        .recommond_type(num(d, "type", 0))
                        .recommond_msg(d.has("msg") ? (d.get("msg").isJsonPrimitive() ? d.get("msg").getAsString() : d.get("msg").toString()) : "")
                        .build());
                break;
            case "pay":
                bytes = app(id, PushMessageType.kPushMessageTypeDriverMsgPayReq, new DriverMsgPayReq.Builder()
                        .msg_id(str(d, "msg_id")).oid(str(d, "oid")).title(str(d, "title")).text(str(d, "text"))
                        .pushTime(System.currentTimeMillis() / 1000).build());
                break;
            case "order_fee": {
                List<FeeInfoItem> fees = new ArrayList<>();
                JsonArray fa = d.has("fees") ? d.getAsJsonArray("fees") : new JsonArray();
                for (JsonElement e : fa) {
                    JsonObject f = e.getAsJsonObject();
                    fees.add(new FeeInfoItem.Builder().fee_key(str(f, "fee_key")).fee_label(str(f, "fee_label"))
                            .fee_type(num(f, "fee_type", 0)).fee_value(str(f, "fee_value")).build());
                }
                bytes = app(id, PushMessageType.kPushMessageTypeOrderRealtimeFeeReqV2, new OrderRealtimeFeeReqV2.Builder()
                        .oid(str(d, "oid")).travel_id(str(d, "travel_id")).total_fee(str(d, "total_fee"))
                        .fee_info(fees).timestamp((int) (System.currentTimeMillis() / 1000)).build());
                break;
            }
            case "raw":
                msgType = num(d, "msg_type", msgType);
                bytes = Base64.getDecoder().decode(str(d, "data_b64"));
                break;
            default:
                return null;
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("type", type);
        f.addProperty("msg_type", msgType);
        f.addProperty("data_b64", Base64.getEncoder().encodeToString(bytes));
        return f;
    }

    private static byte[] app(long id, PushMessageType pmt, Message msg) {
        return new PushMsg.Builder().p_id(id).type(pmt.getValue()).payload(ByteString.of(msg.toByteArray())).build()
                .toByteArray();
    }
}
