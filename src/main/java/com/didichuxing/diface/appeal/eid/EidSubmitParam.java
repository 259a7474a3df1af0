/*
 * Holds the appeal-submission parameters, serializable so the whole object can travel in an
 * Intent. It also keeps a JSON string of extra fields, which putExtra and putExtras merge into by
 * parsing, adding and re-serializing it on each call.
 */
package com.didichuxing.diface.appeal.eid;

import com.didichuxing.dfbasesdk.utils.ExceptionUtils;
import com.didichuxing.dfbasesdk.utils.ExtraUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Eid 提交申诉的参数
 */
public class EidSubmitParam implements Serializable {

    private int    bizCode;
    private String sessionId;
    private String appealSessionId;
    private String token;
    /**
     * Starts as the string from ExtraUtils.createExtra; putExtras parses it as JSON text and
     * replaces it with the merged result.
     */
    private String extra = ExtraUtils.createExtra("0.5.9.85");

    public String getToken() {
        return token;
    }

    public int getBizCode() {
        return bizCode;
    }

    public String getAppealSessionId() {
        return appealSessionId;
    }

    public EidSubmitParam(int bizCode, String sessionId, String appealSessionId, String token) {
        this.bizCode = bizCode;
        this.sessionId = sessionId;
        this.appealSessionId = appealSessionId;
        this.token = token;
    }

    public void putExtra(String key, Object value) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(key, value);
        putExtras(params);
    }

    public void putExtras(Map<String, Object> params) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(extra);
        } catch (Exception e) {
            // If extra does not parse, all earlier extras are dropped and merging starts from an
            // empty object.
            ExceptionUtils.handle(e);
            jsonObj = new JSONObject();
        }

        // A put that throws stops the loop but keeps the entries already added; with org.json a
        // null value removes that key instead of storing it.
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                jsonObj.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            ExceptionUtils.handle(e);
        }

        extra = jsonObj.toString();
    }
}
