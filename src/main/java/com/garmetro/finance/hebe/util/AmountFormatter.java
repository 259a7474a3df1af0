package com.garmetro.finance.hebe.util;

import java.util.Locale;

/** Fen to the yuan text the pages show: 1250 -> "12.50", 1200 -> "12". */
public final class AmountFormatter {

    private AmountFormatter() {
    }

    public static String format(int fen) {
        if (fen % 100 == 0) {
            return String.valueOf(fen / 100);
        }
        return String.format(Locale.US, "%d.%02d", fen / 100, Math.abs(fen % 100));
    }
}
