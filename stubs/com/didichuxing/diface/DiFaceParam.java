// Stand-in for the maker's face-check SDK (com.didichuxing.diface), which the tree lacks: the camera is a device, so the face frame is the one the user passes in (FaceCapture).
package com.didichuxing.diface;

/** One face check: who, for which business, with which session. */
public class DiFaceParam {
    private int envType;
    private String bizCode;
    private String token;
    private String sessionId;
    private String phone;
    private String guideTitle;
    private String guideContent;
    private String lat;
    private String lng;

    public void setEnvType(int v) { envType = v; }
    public int getEnvType() { return envType; }
    public void setBizCode(String v) { bizCode = v; }
    public void setBizCode(int v) { bizCode = String.valueOf(v); }
    public String getBizCode() { return bizCode; }
    public void setToken(String v) { token = v; }
    public String getToken() { return token; }
    public void setSessionId(String v) { sessionId = v; }
    public String getSessionId() { return sessionId; }
    public void setPhone(String v) { phone = v; }
    public String getPhone() { return phone; }
    public void setGuideNotes(String title, String content) { guideTitle = title; guideContent = content; }
    public String getGuideTitle() { return guideTitle; }
    public String getGuideContent() { return guideContent; }
    public void setLat(String v) { lat = v; }
    public String getLat() { return lat; }
    public void setLng(String v) { lng = v; }
    public String getLng() { return lng; }
}
