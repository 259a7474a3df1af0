// Stand-in for the maker's Apollo toggle SDK (com.didichuxing.apollo.sdk).
package com.didichuxing.apollo.sdk;

/** Stand-in for the maker's Apollo SDK: the parameters of a toggle's experiment. */
public interface IExperiment {
    /** The parameter [key] converted to the type of [defaultValue] (numbers widen or narrow), or the default. */
    <T> T getParam(String key, T defaultValue);

    /** getParam under the name some callers give it. */
    default <T> T getValue(String key, T defaultValue) {
        return getParam(key, defaultValue);
    }

    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    boolean getBoolean(String key, boolean defaultValue);
}
