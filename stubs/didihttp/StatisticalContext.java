// Stand-in for the maker's HTTP stack (didihttp.StatisticalContext): the figures of one HTTP call,
// kept over an okhttp3 call.
package didihttp;

import java.util.Map;

import okhttp3.Call;

public class StatisticalContext {
    private final Call call;

    public StatisticalContext(Call call) {
        this.call = call;
    }

    public Call call() {
        return call;
    }

    /** Puts this call's figures into the map. */
    public void fillStatistics(Map<String, Object> map) {
        map.put("method", call.request().method());
        map.put("executed", call.isExecuted());
        map.put("canceled", call.isCanceled());
    }
}
