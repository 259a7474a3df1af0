package com.didichuxing.diface.appeal.eid;

import com.didichuxing.diface.utils.http.BaseResult;

/**
 * The gateway's answer to an appeal submit.
 */
public class EidSubmitResult extends BaseResult {

    public Data data;

    public static class Data {
        public int    code;
        public String message;
        public String highlightKeys;
    }
}
