// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.net.rpc.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The HTTP method of an RPC method (POST when none is given). */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Post {
}
