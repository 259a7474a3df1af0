// Stand-in for the maker's Omega analytics SDK (com.didichuxing.omega.sdk).
package com.didichuxing.omega.sdk.common.transport;

/** A record too large to upload (it is dropped). */
public class FileTooLargeException extends Exception {
    public FileTooLargeException(String message) {
        super(message);
    }
}
