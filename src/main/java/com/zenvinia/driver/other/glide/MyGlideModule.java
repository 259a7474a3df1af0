/*
 * Subclasses the library's module base class and overrides only c(), which returns false.
 */
package com.zenvinia.driver.other.glide;

public final class MyGlideModule extends com.bumptech.glide.c.a_2 {
    @Override
    public boolean c() {
        return false;
    }
}
