package com.didi.safety.god.util;

/**
 * Card types of the vehicle check: 1-7 are the vehicle's own papers and photos (licence pages,
 * car front and sides), 8 is the driver's licence.
 */
public final class CardTypeUtils {
    private CardTypeUtils() {
    }

    public static boolean isVehicleCard(int cardType) {
        return cardType >= 1 && cardType <= 7;
    }

    /** Papers (the licences) are checked for glare and light; photos of the car are not. */
    public static boolean needQualityCheck(int cardType) {
        return cardType == 1 || cardType == 2 || cardType == 8;
    }
}
