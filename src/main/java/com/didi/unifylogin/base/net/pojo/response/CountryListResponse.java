package com.didi.unifylogin.base.net.pojo.response;

import java.io.Serializable;
import java.util.List;

/** Countries the phone number may be from, with their formats. */
public class CountryListResponse extends BaseResponse {
    public List<CountryRule> countries;

    public static class CountryRule implements Serializable {
        public int countryId;
        /** The country as the certification page checks it (156: mainland China). */
        public int country_id = 156;
        public String calling_code;
        public String name;
        /** Digits and spaces, e.g. "### #### ####": where spaces go in a number. */
        public String format;
        public int phoneLength;
    }
}
