// Stand-in for the maker's Apollo toggle SDK (com.didichuxing.apollo.sdk).
package com.didichuxing.apollo.sdk;

/** Stand-in for the maker's Apollo SDK: a named switch, on or off, with an experiment's parameters. */
public interface IToggle {
    String getName();

    /** Whether the toggle is on for this driver. */
    boolean allow();

    boolean isAllowed();

    boolean isEnabled();

    boolean isOn();

    /** The experiment's parameters (never null: empty when there are none). */
    IExperiment getExperiment();

    /** The experiment under the name some callers give it. */
    default IExperiment getConfig() {
        return getExperiment();
    }
}
