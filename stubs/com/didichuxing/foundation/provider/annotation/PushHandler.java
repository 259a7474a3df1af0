// Stand-in for the maker's foundation provider annotation (com.didichuxing.foundation.provider.annotation.PushHandler).
package com.didichuxing.foundation.provider.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a push handler that ServiceRegistry registers (as a ResultCallback keyed by its priority). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PushHandler {
}
