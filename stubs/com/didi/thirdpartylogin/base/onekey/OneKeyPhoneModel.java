// Stand-in for the maker's third-party and carrier one-key login SDK (none installed here).
package com.didi.thirdpartylogin.base.onekey;

/**
 * Stand-in for the carrier's one-key login: the number the SIM reports and the carrier's terms.
 * There is no carrier here, so the app sets the model (tests) or there is none.
 */
public class OneKeyPhoneModel {
    private final String phone;
    private final String lawName;
    private final String lawUrl;
    private final String lawTag;

    public OneKeyPhoneModel(String phone, String lawName, String lawUrl, String lawTag) {
        this.phone = phone;
        this.lawName = lawName;
        this.lawUrl = lawUrl;
        this.lawTag = lawTag;
    }

    /** The masked number to show. */
    public String getPhone() {
        return phone;
    }

    public String getLawName() {
        return lawName;
    }

    public String getLawUrl() {
        return lawUrl;
    }

    public String getLawTag() {
        return lawTag;
    }
}
