package com.didi.safety.god.http;

/** The "result" of an upload reply: the stored files and what the preview shows for the code. */
public class UploadResp2 {
    public String img;
    public String video;
    public boolean showHelp;
    public String fieldMiss;
    public String bugFieldTips;
    public String title;
    public String body;
    public String carInfo;
    public String vin;
    public String brandId;
    public String seriesId;

    /** The codes the preview handles itself (skip, register failed, VIN, rule check, other car). */
    public static boolean isPassCode(int code) {
        return code == 100004 || code == 100005 || code == 100006 || code == 100012 || code == 100017;
    }
}
