/*
 * Keeps one shared country list and the selected country, and checks typed numbers against that
 * country's length. Every method except getInstance is synchronized on the single instance, so the
 * list and the selection change under one lock. The constructor seeds one China rule and selects
 * it, so a country is selected before any list arrives.
 */
package com.didi.unifylogin.country;

import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;

import java.util.ArrayList;
import java.util.List;

/** The countries phone numbers may be from, and the one chosen (China, 11 digits, by default). */
public final class CountryManager {
    private static final CountryManager INSTANCE = new CountryManager();
    private final List<CountryListResponse.CountryRule> countries = new ArrayList<>();
    private CountryListResponse.CountryRule current;

    private CountryManager() {
        CountryListResponse.CountryRule cn = new CountryListResponse.CountryRule();
        cn.countryId = 86;
        cn.calling_code = "+86";
        cn.name = "China";
        cn.format = "### #### ####";
        cn.phoneLength = 11;
        // Seeding the list and selecting the same rule means getCountry(86) finds the default
        // before setCountries is ever called.
        countries.add(cn);
        current = cn;
    }

    public static CountryManager getInstance() {
        return INSTANCE;
    }

    public synchronized CountryListResponse.CountryRule getCurrentCountry() {
        return current;
    }

    /**
     * A null rule is ignored, so once set the selection never becomes null through this method.
     */
    public synchronized void setCurrentCountry(CountryListResponse.CountryRule rule) {
        if (rule != null) {
            current = rule;
        }
    }

    /**
     * Linear search by id; returns null when no rule has that id.
     */
    public synchronized CountryListResponse.CountryRule getCountry(int countryId) {
        for (CountryListResponse.CountryRule r : countries) {
            if (r.countryId == countryId) {
                return r;
            }
        }
        return null;
    }

    /**
     * A null or empty list keeps the old one, so the list is never emptied. The selected country
     * is not touched, so it may be a rule that is no longer in the list.
     */
    public synchronized void setCountries(List<CountryListResponse.CountryRule> list) {
        if (list != null && !list.isEmpty()) {
            countries.clear();
            countries.addAll(list);
        }
    }

    /** Whether the digits are a valid number of the current country (length). */
    public synchronized boolean isValidPhone(String digits) {
        // Digits only, and the exact length when the country gives one. With phoneLength 11,
        // "13800000000" passes, "1380000000" (10 digits) fails, and "138 0000 0000" fails the
        // digit check because of its spaces. A phoneLength of zero or less accepts any length.
        return digits != null && digits.matches("\\d+") && (current == null || current.phoneLength <= 0
                || digits.length() == current.phoneLength);
    }
}
