// Stand-in for the maker's eID SDK (com.didichuxing.security.eid): the NFC card reader is a device, so the reading is the one passed in (EidCardReader).
package com.didichuxing.security.eid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.safety.onesdk.ErrorCode;
import com.didi.safety.onesdk.business.guide.GuideParams;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.core.StringResUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.security.eid.api.EidApi;
import com.didichuxing.security.eid.bean.EidSessionIdParam;
import com.didichuxing.security.eid.bean.GuideParam;
import com.didichuxing.security.eid.bean.GuideResult;
import com.didichuxing.security.eid.bean.RecordParam;
import com.didichuxing.security.eid.bean.SessionIdResult;
import com.didichuxing.security.eid.core.EidManager;
import com.didichuxing.security.eid.utils.EidProgressbar;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

/**
 * One eID reading, as the SDK runs it: a session and the guide's card from the risk gateway
 * (EidApi), the guide page, then the reading page, whose reading is recorded at the gateway; its
 * code 100000 passes the reading. The progress screen shows while the gateway is asked.
 */
public final class EidSdk {
    static final String HOST = "https://security.example";
    public static final int PASSED = 100000;

    /** The reading in progress (one at a time). */
    static final class Reading {
        Context app;
        EidApi api;
        EidParams params;
        EidCallback callback;
        GuideParams guide;
    }

    static Reading current;

    private EidSdk() {
    }

    public static void startEid(Activity activity, final EidParams params, EidCallback callback) {
        final Reading r = new Reading();
        r.app = activity.getApplicationContext();
        r.api = new RpcServiceFactory(r.app).newRpcService(EidApi.class, HOST);
        r.params = params;
        r.callback = callback;
        current = r;
        EidSessionIdParam sp = new EidSessionIdParam();
        sp.bizCode = params.bizCode;
        sp.token = params.token;
        sp.type = params.type;
        sp.appealSessionId = params.appealSessionId;
        EidProgressbar.showProgress(r.app, true);
        r.api.applySessionId(sp, new HashMap<String, Object>(), new RpcService.Callback<SessionIdResult>() {
            @Override
            public void onSuccess(SessionIdResult s) {
                if (s == null || s.errno != 0 || s.data == null || s.data.sessionId == null) {
                    end(null, s == null ? -1 : s.errno, s == null ? "no session" : s.errmsg);
                } else {
                    guide(r, s.data.sessionId);
                }
            }

            @Override
            public void onFailure(IOException e) {
                end(null, -1, e.getMessage());
            }
        });
    }

    private static void guide(final Reading r, final String sessionId) {
        GuideParam gp = new GuideParam();
        gp.bizCode = r.params.bizCode;
        gp.token = r.params.token;
        gp.sessionId = sessionId;
        r.api.fetchGuide(gp, new HashMap<String, Object>(), new RpcService.Callback<GuideResult>() {
            @Override
            public void onSuccess(GuideResult g) {
                EidProgressbar.showProgress(r.app, false);
                if (g == null || g.errno != 0) {
                    end(null, g == null ? -1 : g.errno, g == null ? "no guide" : g.errmsg);
                    return;
                }
                GuideParams params = new GuideParams();
                params.card = g.data != null ? g.data : new GuideResponseResult.Card();
                if (params.card.viewColor == null) {
                    params.card.viewColor = new GuideResponseResult.ViewColor();
                }
                params.bizCode = toInt(r.params.bizCode);
                params.token = r.params.token;
                params.sessionId = sessionId;
                params.cardId = params.card.cardName;
                r.guide = params;
                StringResUtils.setListener(new StringResUtils.Listener() {
                    @Override
                    public void onGuideFinished(int requestCode) {
                        r.app.startActivity(new Intent(r.app, EidPageActivity.class)
                                .putExtra(EidPageActivity.EXTRA_DETECT, true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }

                    @Override
                    public void onResult(ErrorCode error) {
                        end(null, error.code, error.msg);
                    }
                });
                r.app.startActivity(new Intent(r.app, EidPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void onFailure(IOException e) {
                end(null, -1, e.getMessage());
            }
        });
    }

    /** Records the reading of the reading page at the gateway, then closes the page. */
    static void record(final Activity page, String reading) {
        final Reading r = current;
        RecordParam rp = new RecordParam();
        rp.bizCode = r.params.bizCode;
        rp.token = r.params.token;
        rp.sessionId = r.guide.sessionId;
        rp.appealSessionId = r.params.appealSessionId;
        rp.reading = reading;
        EidProgressbar.showProgress(r.app, true);
        r.api.uploadRecord(rp, new HashMap<String, Object>(), new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String body) {
                page.finish();
                EidManager.release();
                try {
                    JSONObject o = new JSONObject(body);
                    JSONObject data = o.optJSONObject("data");
                    if (o.optInt("errno", -1) != 0 || data == null) {
                        end(null, o.optInt("errno", -1), o.optString("errmsg"));
                    } else if (data.optInt("code") == PASSED) {
                        end(new EidResult(r.guide.sessionId, PASSED, data.optString("message")), 0, null);
                    } else {
                        end(null, data.optInt("code"), data.optString("message"));
                    }
                } catch (Exception e) {
                    end(null, -1, body);
                }
            }

            @Override
            public void onFailure(IOException e) {
                page.finish();
                EidManager.release();
                end(null, -1, e.getMessage());
            }
        });
    }

    /** Ends the running reading: a result passes it, otherwise the code and message fail it. */
    static void end(EidResult result, int code, String msg) {
        Reading r = current;
        if (r == null) {
            return;
        }
        current = null;
        StringResUtils.setListener(null);
        EidProgressbar.showProgress(r.app, false);
        if (result != null) {
            r.callback.onSuccess(result);
        } else {
            r.callback.onFailed(code, msg);
        }
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
