// Stand-in for OneHybrid (com.didi.onehybrid), the maker's web-container SDK, which the tree lacks.
package com.didi.onehybrid.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The older name of a page-callable module method. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsInterface {
    String[] value();
}
