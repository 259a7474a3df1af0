/*
 * Which camera a call uses; swapCamera takes one of these two values.
 */
package com.didi.it.vc.Ayra.enums;

public enum AyraCameraType {
    FrontFace, BackFace
}
