package com.sdk.poibase;

import java.io.Serializable;

/** The signed-in user the address picker asks the server for; it travels with the AddressParam. */
public interface UserInfoCallback extends Serializable {
    String getPhone();

    String getUid();

    String getToken();
}
