/*
 * Applies environment settings taken from an incoming uri and shows the outcome in one status
 * view. onCreate builds the view, reads the intent data and dispatches on the host. Only the host
 * "set_environment" leads to applyParams, and the scheme is only checked for presence. applyParams
 * parses every pair before it stores anything, so one malformed pair aborts the whole uri and
 * leaves settings unchanged. showResult then reads the state back from EnvSetManager rather than
 * the parsed data.
 */
package com.didi.sdk.envconfig.envset;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.didi.sdk.envsetbase.EnvSetManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Applies environment settings passed as key=value query parameters of a set_environment uri.
 * Pairs where both sides are URLs are stored as URL replacements, all others as single values.
 */
public class SchemeHandlerActivity extends Activity {

    /**
     * Tap counter for the status view. On the third tap the raw uri is shown and the counter
     * resets to 0, so taps 1 and 2 do nothing.
     */
    int clickCount = 0;
    Uri uri;
    TextView statusView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        // The uri comes from the launching intent's data; with none, only the failure message is
        // shown.
        uri = getIntent().getData();
        if (uri == null) {
            statusView.setText("设置失败:Uri为null");
            return;
        }
        dispatchUri();
    }

    private void initView() {
        setContentView(R.layout.activity_scheme_handler);
        statusView = findViewById(R.id.status_number_view);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount ++;
                if (clickCount > 2) {
                    clickCount = 0;
                    statusView.setText(uri == null ? "null" : uri.toString());
                }
            }
        });
    }

    private void dispatchUri() {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
            statusView.setText("设置失败,数据缺失\n\n" + uri.toString());
            return;
        }

        switch (host) {
            case "set_environment":
                applyParams(uri);
                break;
            default:
                statusView.setText("设置失败,数据错误\n\n" + uri.toString());
                break;
        }
    }

    public void applyParams(Uri uri) {
        final String queryString = uri.getQuery();
        if (TextUtils.isEmpty(queryString)) {
            // Error messages print the field this.uri, not the parameter, although the two are the
            // same object when called from dispatchUri.
            statusView.setText("设置失败,数据缺失参数\n\n" + this.uri.toString());
            return;
        }

        // Holds the URL replacements. values holds the single settings, and holder keeps their
        // keys in parse order, repeats included.
        Map<String, String> map = new HashMap<>();

        List<String> holder = new ArrayList<>(); // keys stored as single values
        Map<String, String> values = new HashMap<>();

        // String.split drops trailing empty pieces, so "a=1&" parses as just "a=1". An empty
        // middle piece, as in "a=1&&b=2", hits the check below and aborts.
        String[] params = queryString.split("&");

        for (String p : params) {
            if (TextUtils.isEmpty(p)) {
                statusView.setText("设置失败\n\n" + p + "没有 = \n\n" + this.uri.toString());
                return;
            }

            if (!p.contains("=")) {
                statusView.setText("设置失败\n\n" + p + "没有 = \n\n" + this.uri.toString());
                return;
            }
            // The limit of 2 keeps any further '=' in the value: "k=a=b" gives key "k" and value
            // "a=b".
            String[] kv = p.split("=", 2);
            if (kv.length != 2) {
                statusView.setText("设置失败\n\n" + p + "解析失败\n\n" + this.uri.toString());
                return;
            }
            String key = kv[0].trim();
            String value = kv[1].trim();
            if (isUrl(key) && isUrl(value)) {
                map.put(key, value);
                continue;
            }
            // A repeated key keeps its last value in values but appears twice in holder, so
            // showResult lists it twice.
            values.put(key, value);
            holder.add(key);
        }
        // Writes start only here, after every pair has parsed.
        for (Map.Entry<String, String> e : values.entrySet()) {
            EnvSetManager.putValue(getApplicationContext(), e.getKey(), e.getValue());
        }
        EnvSetManager.saveUrlReplacements(map);
        showResult(holder);
    }

    /**
     * Replacements come from EnvSetManager, so they may include entries set before this uri, not
     * just the ones parsed here.
     */
    private void showResult(List<String> list) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("环境设置成功,请确认无误后重启app\n\n");
        Map<String, String> netConfigMap = EnvSetManager.getUrlReplacements();
        for (String key : netConfigMap.keySet()) {
            buffer.append(key);
            buffer.append("\n");
            buffer.append("替换为");
            buffer.append("\n");
            buffer.append(netConfigMap.get(key));
            buffer.append("\n\n");
        }
        for (String key : list) {
            buffer.append(key);
            buffer.append(":\n");
            buffer.append(EnvSetManager.getValue(getApplicationContext(), key));
            buffer.append("\n\n");
        }

        statusView.setText(buffer);

    }

    /**
     * java.net.URL needs a protocol it knows, such as http or https. So "a.com" counts as not a
     * URL, and its stack trace is printed.
     */
    private boolean isUrl(final String text) {
        try {
            new URL(text);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
