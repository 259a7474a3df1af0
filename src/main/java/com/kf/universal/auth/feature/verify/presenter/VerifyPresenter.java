/*
 * Drives the verification screen: loadChannels fetches the channel list and shows either the list
 * or a failure, and handleAction starts WeChat authorization for channel 127 or a bind-link flow
 * for channel 128. The WeChat path authorizes, exchanges the returned code for an openid in
 * fetchOpenId, and then calls verifyIdentity with channel 127 and opType 1, whose result goes to
 * the host callback and the view. setParams has to run before any request method, since those read
 * verifyParam's token and product line. Network replies are handled in RpcService callbacks that
 * VerifyService marks to run on the main thread.
 */
package com.kf.universal.auth.feature.verify.presenter;

import android.app.Activity;

import com.didichuxing.foundation.rpc.RpcService;
import com.kf.universal.auth.api.verify.VerifyApi;
import com.kf.universal.auth.api.verify.bean.BindUrlBean;
import com.kf.universal.auth.api.verify.bean.IdentityBean;
import com.kf.universal.auth.api.verify.bean.UnionIdBean;
import com.kf.universal.auth.api.verify.bean.VerifyBean;
import com.kf.universal.auth.feature.verify.contract.VerifyContract;
import com.kf.universal.open.callback.VerifyCallback;
import com.kf.universal.open.param.VerifyParam;
import com.kf.universal.pay.sdk.channel.bind.BindChannel;
import com.kf.universal.pay.sdk.channel.bind.BindChannelImpl;
import com.kf.universal.pay.sdk.channel.wx.WxChannel;
import com.kf.universal.pay.sdk.channel.wx.WxChannelImpl;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;

/**
 * 类描述：实现VerifyContract.Presenter
 *
 */
public class VerifyPresenter implements VerifyContract.Presenter {
    /**
     * The same value registers with the WeChat SDK and is sent as app_id in the openid exchange,
     * so the code being exchanged is one issued for that same app id.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private VerifyContract.View view;
    private VerifyApi api;
    private boolean idle = true;

    private VerifyParam verifyParam;
    private VerifyCallback callback;

    public VerifyPresenter(VerifyContract.View view) {
        this.view = view;
        // The API is built from the view's context, so the view must already be able to return one
        // when the presenter is constructed.
        this.api = VerifyApiFactory.create(view.getContext());
    }

    @Override
    public void setParams(VerifyParam verifyParam, VerifyCallback callback) {
        this.verifyParam = verifyParam;
        this.callback = callback;
    }

    @Override
    public void loadChannels(int type, boolean isSupportCash) {
        // Every request value comes from verifyParam, so setParams must have run first; a
        // transport failure shows failure -1 with no message.
        view.showLoading(view.getContext().getString(2131755150));
        api.queryChannels(verifyParam.projectName, verifyParam.token, verifyParam.productLine, verifyParam.isSupportCash
                , verifyParam.estimatePrice, new RpcService.Callback<VerifyBean>() {
                    @Override
                    public void onSuccess(VerifyBean bean) {
                        handleChannels(bean);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        view.hideLoading();
                        view.showFailure(-1, null);
                    }
                });

    }

    /**
     * Checks run in order: a null body or errNo 101 gives a generic failure (-1, no message);
     * errNo 0 with at least one pay method shows the content; anything else shows the server's
     * errNo and errMsg. For example, errNo 0 with an empty list yields showFailure(0, errMsg).
     */
    private void handleChannels(VerifyBean bean) {
        view.hideLoading();
        if (bean == null) {
            view.showFailure(-1, null);
            return;
        }
        if (bean.errNo == 101) {
            view.showFailure(-1, null);
            return;
        }
        if (bean.errNo == 0 && bean.payMethods != null
                && bean.payMethods.size() != 0) {
            view.showContent();
            view.showChannels(bean);
        } else {
            view.showFailure(bean.errNo, bean.errMsg);
        }
    }

    @Override
    public void handleAction(int channelId) {
        // Only channel ids 127 and 128 do anything; any other id is ignored and shows no feedback.
        switch (channelId){
            case 127:
                startWxAuth(WX_APP_ID);
                break;
            case 128:
                bindChannel();
                break;
        }

    }

    private void startWxAuth(String appId) {
        idle = false;
        WxChannel wxApi = new WxChannelImpl(view.getContext());
        wxApi.init(appId);
        // If the WeChat channel reports itself unavailable, a toast with code 2 is shown and no
        // reply listener is registered.
        if (!wxApi.isAvailable()) {
            view.showToast(2,
                    view.getContext().getString(2131755156));
            return;
        }
        //微信授权结果通过BaseResp回调
        com.didi.sdk.wechatbase.WXEntryActivity.setListener(new com.didi.sdk.wechatbase.WeChatHandler() {
            @Override
            public void onResp(BaseResp baseResp, Activity activity) {
                // A successful SendAuth reply passes its code to fetchOpenId. A SendAuth error
                // with errCode -2 shows nothing, other SendAuth errors show a generic toast, and
                // replies of any other type show the SDK's errStr.
                if (baseResp instanceof SendAuth.Resp) {
                    if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                        SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                        String authCode = authResp.code;
                        fetchOpenId(authCode);//code2openId后再走验证的逻辑
                    } else if(baseResp.errCode != -2) {
                        //-2 用户取消
                        view.showToast(0,
                                activity.getString(2131755152));
                    }
                } else {
                    view.showToast(0, baseResp.errStr);
                }
            }

            @Override
            public void onReq(BaseReq baseReq, Activity activity) {
            }
        });
        // The request is sent only after the listener is registered, so the reply is routed to the
        // handler above.
        wxApi.requestAuth();
    }

    private void bindChannel() {
        // Channel id 128 is fixed here and matches the case in handleAction; a transport failure
        // shows a generic toast with code -1.
        view.showLoading(view.getContext().getString(2131755154));
        api.bindChannel(128, verifyParam.token, new RpcService.Callback<BindUrlBean>() {
            @Override
            public void onSuccess(BindUrlBean bean) {
                handleBindUrl(bean);
            }

            @Override
            public void onFailure(IOException e) {
                view.hideLoading();
                view.showToast(-1,
                        view.getContext().getString(2131755151));
            }
        });
    }

    /**
     * A null reply or a nonzero errNo ends in a toast (code -1 or the errNo); only a successful
     * reply with an available bind channel opens bean.bindUrl. No outcome of the bind flow calls
     * the host callback.
     */
    private void handleBindUrl(BindUrlBean bean) {
        view.hideLoading();
        if (bean == null) {
            view.showToast(-1,
                    view.getContext().getString(2131755151));
            return;
        }
        if (bean.errNo != 0) {
            view.showToast(bean.errNo,
                    view.getContext().getString(2131755152));
            return;
        }

        BindChannel payChannel = new BindChannelImpl(view.getContext());
        if (!payChannel.isAvailable()) {
            view.showToast(2,
                    view.getContext().getString(2131755149));
            return;
        }
        payChannel.open(view.getContext(), bean.bindUrl);
    }

    @Override
    public void verifyIdentity(final int channelId, int opType, final String credential) {
        // Unlike the bind flow, this one reports to the host callback; a transport failure sends
        // error -4 after the toast.
        view.showLoading(view.getContext().getString(2131755155));
        api.verifyIdentity(channelId,
                verifyParam.token, verifyParam.productLine, opType, credential, new RpcService.Callback<IdentityBean>() {

                    public void onSuccess(IdentityBean bean) {
                        handleIdentity(bean);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        view.hideLoading();
                        view.showToast(-1,
                                view.getContext().getString(2131755151));
                        if (callback != null) {
                            callback.onVerifyFailure(channelId, -4);
                        }
                    }

                    // A null reply or a nonzero errNo only shows a toast and does not call the
                    // callback. A valid reply with idnetityExist 1 reports success and then calls
                    // onVerifyPassed; any other value sends error -3.
                    public void handleIdentity(IdentityBean bean) {
                        view.hideLoading();
                        if (bean == null) {
                            view.showToast(-1, view.getContext()
                                    .getString(2131755151));
                            return;
                        }
                        if (bean.errNo != 0) {
                            view.showToast(bean.errNo, view.getContext()
                                    .getString(2131755152));
                            return;
                        }
                        // On the WeChat path the credential passed as success data is the openid
                        // obtained in fetchOpenId.
                        if (bean.idnetityExist == 1) {
                            if (callback != null) {
                                callback.onVerifySuccess(channelId, credential);
                            }
                            view.onVerifyPassed();
                        } else {
                            view.showToast(0, view.getContext()
                                    .getString(2131755152));
                            if (callback != null) {
                                callback.onVerifyFailure(channelId, -3);
                            }
                        }

                    }
                });
    }


    /***
     * 处理 code2OpenId
     */
     public void fetchOpenId(String code) {
        // Loading is shown with an empty message; a successful exchange leads to verifyIdentity,
        // which shows its own loading.
        view.showLoading("");
        api.getUnionId(WX_APP_ID, code, new RpcService.Callback<UnionIdBean>() {
            @Override
            public void onSuccess(UnionIdBean unionIdBean) {
                handleUnionId(unionIdBean);
            }

            @Override
            public void onFailure(IOException e) {
                view.hideLoading();
                view.showToast(-1, view.getContext().getString(2131755151));
            }

            public void handleUnionId(UnionIdBean bean) {
                view.hideLoading();
                // Data presence is checked before errNo, so a reply with no data object shows the
                // generic -1 toast even when errNo is nonzero.
                if (bean == null || bean.data == null) {
                    view.showToast(-1, view.getContext().getString(2131755151));
                    return;
                }
                if (bean.errNo != 0) {
                    view.showToast(bean.errNo, view.getContext().getString(2131755152));
                    return;
                }
                String openId = bean.data.openid;
                // Channel 127 with opType 1 sends the openid under the open_id key, following
                // VerifyApiImpl's key mapping.
                verifyIdentity(127, 1, openId);
            }
        });
    }
}
