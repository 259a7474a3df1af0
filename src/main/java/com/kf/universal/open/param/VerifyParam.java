package com.kf.universal.open.param;

import java.io.Serializable;

/** What a caller hands to the channel verification page. */
public class VerifyParam implements Serializable {
    /** The calling app, sent as appSource. */
    public String projectName;
    public String token;
    /** The product line (unifiedProductId). */
    public int productLine;
    public boolean isSupportCash;
    public int estimatePrice;
}
