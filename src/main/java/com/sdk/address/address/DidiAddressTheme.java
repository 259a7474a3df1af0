package com.sdk.address.address;

import java.io.Serializable;

/** Colours a caller may give the address page (under "extraTheme"). */
public class DidiAddressTheme implements Serializable {
    public int defaultBackgroundColor;
}
