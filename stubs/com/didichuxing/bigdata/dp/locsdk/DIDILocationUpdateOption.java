// Stand-in for the maker's location SDK (com.didichuxing.bigdata.dp.locsdk), which the tree lacks: Android's LocationManager gives the places.
package com.didichuxing.bigdata.dp.locsdk;

/** How often, and for which module, places are reported. */
public class DIDILocationUpdateOption {
    public enum IntervalMode {
        HIGH_FREQUENCY(1000), NORMAL(3000), LOW_FREQUENCY(9000), BATTERY_SAVE(36000), MORE_BATTERY_SAVE(72000);

        public final long millis;

        IntervalMode(long millis) {
            this.millis = millis;
        }
    }

    private String moduleKey;
    private IntervalMode interval = IntervalMode.NORMAL;

    public void setModuleKey(String key) { moduleKey = key; }
    public String getModuleKey() { return moduleKey; }
    public void setInterval(IntervalMode mode) { interval = mode; }
    public IntervalMode getInterval() { return interval; }
}
