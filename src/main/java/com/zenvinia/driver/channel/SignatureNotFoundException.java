/*
 * Checked exception with a message, constructible only from its own package.
 */
package com.zenvinia.driver.channel;

public class SignatureNotFoundException extends Exception {
    private static final long serialVersionUID = 1;

    SignatureNotFoundException(String message) {
        super(message);
    }
}
