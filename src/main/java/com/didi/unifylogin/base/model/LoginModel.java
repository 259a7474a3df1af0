/*
 * Wraps the passport service. One process-wide instance, built from the first context it is given,
 * turns each parameter object into a map and passes it with the caller's callback to the ILoginNet
 * proxy. Sign-in, code, gatekeeper and country requests send only the given parameters; account
 * requests go through withTicket, so the stored ticket rides along. It also keeps flow state
 * shared between pages: third-party binding, scene and email.
 */
package com.didi.unifylogin.base.model;

import android.content.Context;

import com.didi.unifylogin.api.LoginConfig;
import com.didi.unifylogin.base.net.ILoginNet;
import com.didi.unifylogin.base.net.pojo.request.LoginActionParam;
import com.didi.unifylogin.store.AppContext;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.Map;

/** The passport requests of the login flow (the RPC service ILoginNet). */
public final class LoginModel {
    private static volatile LoginModel instance;
    /**
     * Built once in the constructor from the base URL at that moment, so a later
     * setPassportBaseUrl call does not reach this instance.
     */
    private final ILoginNet net;
    private String email;

    private LoginModel(Context context) {
        // This may be the SDK's first call, so the application context is recorded before the RPC
        // service is built.
        com.didi.unifylogin.app.AppContext.init(context);
        net = new RpcServiceFactory(context).newRpcService(ILoginNet.class, LoginConfig.getPassportBaseUrl());
    }

    /**
     * Double-checked locking on the volatile field: once the instance is built, the lock is
     * skipped, and the second read inside the lock stops two threads from each building one.
     * Contexts passed after the first are ignored.
     */
    public static LoginModel getInstance(Context context) {
        LoginModel m = instance;
        if (m == null) {
            synchronized (LoginModel.class) {
                m = instance;
                if (m == null) {
                    m = new LoginModel(context);
                    instance = m;
                }
            }
        }
        return m;
    }

    /**
     * A ticket already in the parameters wins. The stored ticket is added only when none was given
     * and one exists; for example, {phone} with a stored ticket becomes {phone, ticket}.
     */
    private static Map<String, Object> withTicket(LoginActionParam p) {
        Map<String, Object> m = p.toMap();
        String t = AppContext.getInstance().getTicket();
        if (!m.containsKey("ticket") && t != null) {
            m.put("ticket", t);
        }
        return m;
    }

    public void gatekeeper(LoginActionParam p, com.didichuxing.foundation.rpc.Rpc.Callback cb) {
        // Sent with only the given parameters, unlike the account requests that go through
        // withTicket.
        net.gatekeeper(p.toMap(), cb);
    }

    public void sendCode(LoginActionParam p, com.didichuxing.foundation.rpc.Rpc.Callback cb) {
        net.sendCode(p.toMap(), cb);
    }

    public void signInByCode(LoginActionParam p, com.didichuxing.foundation.rpc.Rpc.Callback cb) {
        net.signInByCode(p.toMap(), cb);
    }

    public void signInByOneKey(LoginActionParam p, com.didichuxing.foundation.rpc.Rpc.Callback cb) {
        net.signInByOneKey(p.toMap(), cb);
    }

    public void signInByPassword(LoginActionParam p, com.didichuxing.foundation.rpc.Rpc.Callback cb) {
        net.signInByPassword(p.toMap(), cb);
    }

    /** The pages to go through after signing in. */
    public void requestActions(LoginActionParam p, com.didichuxing.foundation.rpc.Rpc.Callback cb) {
        net.getActions(withTicket(p), cb);
    }

    public void setPassword(LoginActionParam p, com.didichuxing.foundation.rpc.Rpc.Callback cb) {
        net.setPassword(withTicket(p), cb);
    }

    public void setEmail(LoginActionParam p, com.didichuxing.foundation.rpc.Rpc.Callback cb) {
        net.setEmail(withTicket(p), cb);
    }

    public void getEmailInfo(LoginActionParam p, com.didichuxing.foundation.rpc.Rpc.Callback cb) {
        net.getEmailInfo(withTicket(p), cb);
    }

    public void changeCell(LoginActionParam p, com.didichuxing.foundation.rpc.Rpc.Callback cb) {
        net.changeCell(withTicket(p), cb);
    }

    public void getCertification(LoginActionParam p, com.didichuxing.foundation.rpc.Rpc.Callback cb) {
        net.getCertification(withTicket(p), cb);
    }

    public void certify(LoginActionParam p, com.didichuxing.foundation.rpc.Rpc.Callback cb) {
        net.certify(withTicket(p), cb);
    }

    public void getCancelInfo(LoginActionParam p, com.didichuxing.foundation.rpc.Rpc.Callback cb) {
        net.getCancelInfo(withTicket(p), cb);
    }

    public void cancelAccount(LoginActionParam p, com.didichuxing.foundation.rpc.Rpc.Callback cb) {
        net.cancelAccount(withTicket(p), cb);
    }

    public void signOff(LoginActionParam p, com.didichuxing.foundation.rpc.Rpc.Callback cb) {
        net.signOff(withTicket(p), cb);
    }

    public void getCountries(LoginActionParam p, com.didichuxing.foundation.rpc.Rpc.Callback cb) {
        net.getCountries(p.toMap(), cb);
    }

    /**
     * These fields live as long as the singleton, so a value set in one flow is still there in the
     * next unless it is set again.
     */
    private boolean thirdPartyBind;
    private ThirdPartyInfo thirdPartyInfo;

    /** What a third-party sign-in gave: the number it knows (may be empty). */
    public static class ThirdPartyInfo {
        private final String cell;

        public ThirdPartyInfo(String cell) {
            this.cell = cell;
        }

        public String getCell() {
            return cell;
        }
    }

    public boolean isThirdPartyBind() {
        return thirdPartyBind;
    }

    public void setThirdPartyBind(boolean bind) {
        thirdPartyBind = bind;
    }

    public ThirdPartyInfo getThirdPartyInfo() {
        return thirdPartyInfo;
    }

    public void setThirdPartyInfo(ThirdPartyInfo info) {
        thirdPartyInfo = info;
    }

    /**
     * Starts as the login scene; setScene ignores null, so the scene is never null.
     */
    private com.didi.unifylogin.base.net.LoginScene scene = com.didi.unifylogin.base.net.LoginScene.SCENE_LOGIN;

    /** The signed-in account's phone number. */
    public String getCell() {
        // Read from the store on each call rather than kept here, unlike the email.
        return AppContext.getInstance().getPhone();
    }

    public com.didi.unifylogin.base.net.LoginScene getScene() {
        return scene;
    }

    public void setScene(com.didi.unifylogin.base.net.LoginScene scene) {
        if (scene != null) {
            this.scene = scene;
        }
    }

    /** The account's email as last read (requestEmailInfo). */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
