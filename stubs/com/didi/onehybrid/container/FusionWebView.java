// Stand-in for OneHybrid (com.didi.onehybrid), the maker's web-container SDK, which the tree lacks.
package com.didi.onehybrid.container;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.didi.onehybrid.ExportRecord;
import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.bridge.JsCallback;
import com.didi.onehybrid.jsbridge.CallbackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A WebView whose pages call native modules through the JavaScript object {@code Fusion}:
 * {@code Fusion.invoke(module, method, argsJson, callbackId)} runs the exported module's method
 * (argsJson: one object, or an array of the method's arguments before its callback; one module
 * instance per view, made with the view's container), and its answer comes back as
 * {@code Fusion.callback(callbackId, result)}.
 */
public class FusionWebView extends WebView {

    public static final String JS_OBJECT = "Fusion";

    private static final String TAG = "FusionWebView";

    private final Map<Class<?>, Object> modules = new ConcurrentHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());

    private HybridContainer container;

    private boolean needShowProgressBar = true;

    public FusionWebView(Context context) {
        this(context, null);
    }

    public FusionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new Bridge(), JS_OBJECT);
    }

    /** The container modules are made with (the page's host). */
    public void setContainer(HybridContainer container) {
        this.container = container;
    }

    public HybridContainer getContainer() {
        if (container == null && getActivity() instanceof HybridContainer) {
            container = (HybridContainer) getActivity();
        }
        return container;
    }

    public Activity getActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public void setNeedShowProgressBar(boolean show) {
        needShowProgressBar = show;
    }

    public boolean isNeedShowProgressBar() {
        return needShowProgressBar;
    }

    /** This view's instance of a module class, made on first use; null if it cannot be made. */
    @SuppressWarnings("unchecked")
    public <T> T getModule(Class<T> moduleClass) {
        Object m = modules.get(moduleClass);
        if (m == null) {
            m = newModule(moduleClass);
            if (m != null) {
                modules.put(moduleClass, m);
            }
        }
        return (T) m;
    }

    private Object newModule(Class<?> cls) {
        HybridContainer c = getContainer();
        try {
            for (Constructor<?> ctor : cls.getConstructors()) {
                Class<?>[] p = ctor.getParameterTypes();
                if (p.length == 1 && c != null && p[0].isInstance(c)) {
                    return ctor.newInstance(c);
                }
            }
            for (Constructor<?> ctor : cls.getConstructors()) {
                if (ctor.getParameterTypes().length == 0) {
                    return ctor.newInstance();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot make module " + cls.getName(), e);
        }
        return null;
    }

    /**
     * Calls an exported module's method as a page does and hands its answer to the callback.
     * Returns the method's return value; null when there is no such module or method.
     */
    public Object callModule(String moduleName, String methodName, Object args, JsCallback callback) {
        ExportRecord record = FusionEngine.getExportRecord(moduleName);
        if (record == null) {
            Log.w(TAG, "no module " + moduleName);
            return null;
        }
        Method method = record.getMethod(methodName);
        if (method == null) {
            Log.w(TAG, "no method " + moduleName + "." + methodName);
            return null;
        }
        Object instance = getModule(record.getModuleClass());
        if (instance == null) {
            return null;
        }
        return invoke(instance, method, args == null ? new JSONObject() : args, callback);
    }

    /**
     * Calls a module method with the arguments it declares: (), (args), (callback) or both. Args is
     * one JSON object, or a JSON array whose items go in order to the parameters other than the
     * callback (a page's {@code callHandler(name, params, callback)}).
     */
    public static Object invoke(Object instance, Method method, Object args, final JsCallback callback) {
        Class<?>[] p = method.getParameterTypes();
        Object[] values = new Object[p.length];
        JSONArray list = args instanceof JSONArray ? (JSONArray) args : null;
        int next = 0;
        for (int i = 0; i < p.length; i++) {
            if (p[i].isAssignableFrom(JSONObject.class)) {
                values[i] = list == null ? args : list.optJSONObject(next++);
            } else if (p[i] == CallbackFunction.class) {
                values[i] = callback == null ? null : new CallbackFunction() {
                    @Override
                    public void invoke(Object... params) {
                        callback.invoke(params);
                    }
                };
            } else if (p[i].isAssignableFrom(JsCallback.class)) {
                values[i] = callback;
            } else if (p[i] == String.class) {
                values[i] = list != null ? list.optString(next++, null) : args == null ? null : args.toString();
            }
        }
        try {
            return method.invoke(instance, values);
        } catch (Exception e) {
            Log.w(TAG, "module call failed: " + method, e);
            return null;
        }
    }

    /** Runs script in the page (on the main thread). */
    public void evaluate(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    private final JavascriptBridge javascriptBridge = new JavascriptBridge();

    public JavascriptBridge getJavascriptBridge() {
        return javascriptBridge;
    }

    /** Finds exported modules and runs script in this view's page ("javascript:" prefix dropped). */
    public final class JavascriptBridge {
        /** The module exported under name, or null when none is. */
        public com.didi.onehybrid.bridge.BridgeModule findModule(String name) {
            ExportRecord record = FusionEngine.getExportRecord(name);
            return record == null ? null : new com.didi.onehybrid.bridge.BridgeModule(record);
        }

        public void evaluateJs(String script) {
            if (script == null) {
                return;
            }
            evaluate(script.startsWith("javascript:") ? script.substring("javascript:".length()) : script);
        }
    }

    public void onHostStart() {
        evaluate("window." + JS_OBJECT + " && " + JS_OBJECT + ".onResume && " + JS_OBJECT + ".onResume();");
    }

    /** The host page went to the background: the page hears onPause. */
    public void onHostStop() {
        evaluate("window." + JS_OBJECT + " && " + JS_OBJECT + ".onPause && " + JS_OBJECT + ".onPause();");
    }

    /** Drops the modules; the view is not used again. */
    public void release() {
        modules.clear();
        removeJavascriptInterface(JS_OBJECT);
    }

    /** The object pages see as {@code Fusion}. */
    public final class Bridge {
        @JavascriptInterface
        public String invoke(final String module, final String method, final String args, final String callbackId) {
            if (!FusionEngine.getBusinessAgent().isWhiteListUrl(getContext(), getUrlOnMain())) {
                Log.w(TAG, "bridge call refused for " + module + "." + method);
                return null;
            }
            final Object json = parse(args);
            final JsCallback callback = callbackId == null || callbackId.isEmpty() ? null : new JsCallback() {
                @Override
                public void invoke(Object... params) {
                    evaluate(JS_OBJECT + ".callback(" + JSONObject.quote(callbackId) + "," + toJs(params) + ");");
                }
            };
            main.post(new Runnable() {
                @Override
                public void run() {
                    callModule(module, method, json, callback);
                }
            });
            return null;
        }
    }

    private String getUrlOnMain() {
        try {
            return getUrl();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Object parse(String args) {
        try {
            return args == null || args.isEmpty() ? new JSONObject()
                    : args.trim().startsWith("[") ? new JSONArray(args) : new JSONObject(args);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The JavaScript text of the answer: one value as is, several as an array. */
    public static String toJs(Object... params) {
        if (params == null || params.length == 0) {
            return "null";
        }
        if (params.length == 1) {
            return value(params[0]);
        }
        JSONArray a = new JSONArray();
        for (Object o : params) {
            a.put(o);
        }
        return a.toString();
    }

    private static String value(Object o) {
        if (o == null) return "null";
        if (o instanceof JSONObject || o instanceof JSONArray || o instanceof Number || o instanceof Boolean) {
            return o.toString();
        }
        if (o instanceof Map) return new JSONObject((Map<?, ?>) o).toString();
        return JSONObject.quote(String.valueOf(o));
    }
}
