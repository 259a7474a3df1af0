package com.didi.greatwall.frame.http.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The backend's answer to queryProcedure: which step comes, and its parameters. */
public class ProcedureResult implements Serializable {
    @SerializedName("procedureId")
    public String procedureId;
    @SerializedName("procedureType")
    public String procedureType;
    @SerializedName("procedureParam")
    public ProcedureParam procedureParam;

    public static class ProcedureParam implements Serializable {
        /** The step after this one ("" or null at the end). */
        @SerializedName("nextProcedureId")
        public String nextProcedureId;
        @SerializedName("sessionId")
        public String sessionId;
        @SerializedName("cardArray")
        public String cardArray;
        @SerializedName("bizCode")
        public int bizCode;
        /** Page address of an H5 or native step. */
        @SerializedName("url")
        public String url;
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
    }
}
