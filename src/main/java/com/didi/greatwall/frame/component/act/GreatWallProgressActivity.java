/*
 * Fetches the procedure for a product and hands it to ProtocolNavigator, in a translucent activity
 * that shows only a progress indicator. start parks the product id and both callbacks in static
 * PendingRequest fields, and onPrepared reads them back. A second start before that read
 * overwrites the first request. The query draws its biz code, greatId, language and "extra"
 * parameter from GreatWallSession.task. Success, failure and exceptions all end with finish().
 */
package com.didi.greatwall.frame.component.act;

import android.content.Context;
import android.content.Intent;

import com.didi.greatwall.base.log.GreatWallLogger;
import com.didi.greatwall.callback.ResultCallback;
import com.didi.greatwall.frame.component.navigation.NavigationCallback;
import com.didi.greatwall.frame.component.navigation.PendingRequest;
import com.didi.greatwall.frame.component.navigation.ProtocolCallback;
import com.didi.greatwall.frame.component.navigation.ProtocolNavigator;
import com.didi.greatwall.frame.component.session.GreatWallSession;
import com.didi.greatwall.frame.http.GreatWallHttp;
import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didi.greatwall.frame.report.GreatWallReporter;
import com.didichuxing.dfbasesdk.act.DFBaseAct;
import com.didichuxing.dfbasesdk.http.AbsHttpCallback;
import com.didichuxing.dfbasesdk.data.NewBaseResult;

import java.util.Collections;

/**
 * Queries the procedure for the pending request and hands the result to the navigator.
 */
public class GreatWallProgressActivity extends DFBaseAct {


    @Override
    protected boolean isTranslucent() {
        return true;
    }

    public static void start(Context context, String productId, NavigationCallback callback, ResultCallback resultCallback) {
        Intent intent = new Intent(context, GreatWallProgressActivity.class);
        // These static fields are the only channel from start to onPrepared; the intent carries no
        // extras.
        PendingRequest.productId = productId;
        PendingRequest.navigationCallback = callback;
        PendingRequest.resultCallback = resultCallback;
        context.startActivity(intent);
    }

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void initData() {
        // prepare() is the only work done here; the query itself is issued from onPrepared.
        prepare();
    }

    @Override
    protected void onPrepared() {
        // Copies the pending values into finals so the async callbacks keep this request's values
        // even if PendingRequest is overwritten meanwhile.
        final NavigationCallback navigationCallback = PendingRequest.navigationCallback;
        final ResultCallback resultCallback = PendingRequest.resultCallback;
        final String productId = PendingRequest.productId;
        showProgress();
        try {
            // GreatWallSession.task is dereferenced without a null check. A null task throws
            // NullPointerException, which lands in the catch below and yields 101.
            GreatWallHttp.getInstance(this).getService().queryProcedure(
                    GreatWallSession.task.getBizCode(),
                    GreatWallSession.task.getGreatId(),
                    productId,
                    "2.0.5.6",
                    getExtra(),
                    GreatWallSession.task.getLanguage(),
                    new AbsHttpCallback<NewBaseResult<ProcedureResult>, ProcedureResult>() {
                        @Override
                        protected void onFailed(int errno, String errmsg) {
                            hideProgress();
                            // Event "3" is reported with errno on both the failure and the success
                            // path.
                            GreatWallReporter.getInstance().report("3", Collections.<String, Object>singletonMap("code", errno));
                            if (resultCallback != null) {
                                // A ProtocolCallback gets 101, the code GreatWallMiddleActivity
                                // maps to 4; any other callback gets 4 directly.
                                if (resultCallback instanceof ProtocolCallback) {
                                    resultCallback.onResult(101, null);
                                } else {
                                    resultCallback.onResult(4, null);
                                }
                            }
                            finish();
                        }

                        @Override
                        protected void onSuccess(ProcedureResult result, int errno, String errmsg) {
                            hideProgress();
                            GreatWallReporter.getInstance().report("3", Collections.<String, Object>singletonMap("code", errno));
                            // Both callbacks move on to the navigator, and this activity finishes
                            // right after, so the procedure runs on without it.
                            ProtocolNavigator.startProcedure(GreatWallProgressActivity.this, navigationCallback, result, resultCallback);
                            finish();
                        }
                    }
            );
        } catch (Exception ex) {
            GreatWallLogger.getInstance().error("GreatWallMiddleActivity  => " + ex.getMessage());
            hideProgress();
            // The exception path sends 101 whatever the callback type, and sends no report.
            if (resultCallback != null) {
                resultCallback.onResult(101, null);
            }
            finish();
        }
    }

    /**
     * Returns "{}" when there is no task or no params. Otherwise it returns the "extra" param,
     * again defaulting to "{}".
     */
    private String getExtra() {
        if (GreatWallSession.task == null || GreatWallSession.task.getParams() == null) {
            return "{}";
        }
        return (String) GreatWallSession.task.getParam("extra", "{}");
    }
}
