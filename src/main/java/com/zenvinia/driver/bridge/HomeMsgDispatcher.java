/*
 * Turns home-message requests from shared modules into HomeMsg records and passes each one to
 * MsgHelper.onHomeMsgReceived. Showing fills in content, a push time from server time and an
 * action button. Dismissing sends a record that carries only identity and a disappear strategy
 * aimed at the same id. Payment messages are converted from a protobuf request.
 */
package com.zenvinia.driver.bridge;

import com.didi.sdk.business.api.HomeMsgService;
import com.didi.sdk.business.api.AppConfig;
import com.didi.sdk.foundation.protobuf.DriverMsgPayReq;
import com.didichuxing.foundation.service.annotation.ServiceProvider;
import com.zenvinia.driver.msg.MsgHelper;
import com.zenvinia.driver.msg.db.HomeMsg;

@ServiceProvider
public class HomeMsgDispatcher implements HomeMsgService {
    @Override
    public void showHomeMsg(String id, int type, int subType, String title, String text, String source, String buttonText, String buttonUrl, boolean delay) {
        HomeMsg msg = new HomeMsg();
        msg.mMsgId = id;
        msg.mMsgType = type;
        msg.mMsgSubType = subType;
        msg.mTitle = title;
        msg.mText = text;
        msg.mSource = source;
        // Push time is server time in seconds, so expiry is measured on the server clock; for
        // example, a push at 1000 s disappears at 4600 s.
        msg.mPushTimeInSeconds = AppConfig.getInstance().getServerTime().getSeconds();
        //有效期给个默认值，3600s
        msg.mDisappearTime = msg.mPushTimeInSeconds + 3600;
        msg.mActionButton = new HomeMsg.ActionButtonBean();
        // The delay flag only switches the button's action type between two codes; the text and
        // URL are copied as given.
        msg.mActionButton.mType = delay ? 18 : 10;
        msg.mActionButton.mText = buttonText;
        msg.mActionButton.mUrl = buttonUrl;
        MsgHelper.onHomeMsgReceived(msg);
    }

    @Override
    public void dismissHomeMsg(String id, int type, int subType, String uri) {
        HomeMsg msg = new HomeMsg();
        msg.mMsgId = id;
        msg.mMsgType = type;
        msg.mMsgSubType = subType;
        // A dismissal travels as a message whose type-1 disappear strategy points at its own id,
        // so one entry point handles both show and dismiss.
        msg.mDisappearStrategy = new HomeMsg.DisappearStrategy();
        msg.mDisappearStrategy.mDisappearType = 1;
        msg.mDisappearStrategy.mDisappearMsgId = id;
        MsgHelper.onHomeMsgReceived(msg);
    }

    @Override
    public void onPayMsg(Object oid) {
        // Objects of any other type are ignored, as is a null result from the conversion.
        if (oid instanceof DriverMsgPayReq) {
            HomeMsg msg = HomeMsg.fromPayReq((DriverMsgPayReq) oid);
            if (msg != null) {
                MsgHelper.onHomeMsgReceived(msg);
            }
        }
    }
}
