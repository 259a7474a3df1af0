package com.sdk.address.address;

/** The address page could not be opened with the given caller and parameters. */
public class AddressException extends Exception {
    public AddressException(String message) {
        super(message);
    }
}
