package com.didichuxing.foundation.util;

import java.io.IOException;

/** Turns a value of one type into another (a body into text or a stream, ...). */
public interface Converter<S, T> {
    T convert(S value) throws IOException;
}
