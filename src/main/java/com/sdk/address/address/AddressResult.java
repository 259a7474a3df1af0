package com.sdk.address.address;

import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;

/** The picker's answer under "ExtraAddressResult": the address type asked for, the place, and whether it was a recommendation. */
public class AddressResult implements Serializable {
    public int type;
    public RpcPoi address;
    public boolean isRec;
}
