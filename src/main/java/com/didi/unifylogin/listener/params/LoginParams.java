/*
 * Holds a country code, a phone number and an SMS flag; each setter returns this so calls chain,
 * e.g. new LoginParams().setCountryCode(c).setPhone(p).
 */
package com.didi.unifylogin.listener.params;

public class LoginParams {
    private String countryCode;
    private String phone;
    private boolean smsEnabled;

    public String getPhone() {
        return phone;
    }

    public LoginParams setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getCountryCode() {
        return countryCode;
    }


    public LoginParams setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public LoginParams setSmsEnabled(boolean enabled) {
        this.smsEnabled = enabled;
        return this;
    }

}
