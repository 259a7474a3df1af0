// Wire (1.x) enum of the app's push protocol.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.ProtoEnum;

/**
 * Each constant carries an explicit wire number returned by getValue. The numbers run 0 to 8 in
 * declaration order and so match ordinal(), but only getValue fixes the encoding. Reordering the
 * constants keeps messages compatible, while renumbering them breaks compatibility.
 */
public enum DriverOrderFilterType implements ProtoEnum {
    DriverOrderFilterType_NewOrder(0),
    DriverOrderFilterType_NewOrderBroadcast(1),
    DriverOrderFilterType_Offline(2),
    DriverOrderFilterType_OnCalling(3),
    DriverOrderFilterType_OnOrderShowing(4),
    DriverOrderFilterType_OnSettingMode(5),
    DriverOrderFilterType_ViewCanNotShowOrder(6),
    DriverOrderFilterType_IsServerCanNotShowOrder(7),
    DriverOrderFilterType_ModifyDest_Serial(8);

    private final int value;

    DriverOrderFilterType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
