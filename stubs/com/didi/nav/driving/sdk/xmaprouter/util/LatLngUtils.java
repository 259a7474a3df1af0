// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.xmaprouter.util;

import com.didi.map.outer.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class LatLngUtils {
    private LatLngUtils() {
    }

    /** "lng,lat" pairs separated by ';' or '#'; pairs that do not parse are skipped. Null for empty input. */
    public static List<LatLng> parseLatLngList(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        List<LatLng> out = new ArrayList<>();
        for (String pair : text.split("[;#]")) {
            String[] parts = pair.trim().split(",");
            if (parts.length != 2) {
                continue;
            }
            try {
                out.add(new LatLng(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim())));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }
}
