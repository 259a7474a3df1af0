/*
 * Lists the flow's 21 pages. Each has a fixed numeric id from 1 to 21, which LoginActivity.intent
 * puts in its extras.
 */
package com.didi.unifylogin.utils;

/** The login flow's pages (states); each has one fragment (LoginFragments). */
public enum LoginState {
    STATE_INPUT_PHONE(1),
    STATE_CODE(2),
    STATE_PASSWORD(3),
    STATE_ONE_KEY(4),
    STATE_SET_PWD(5),
    STATE_PRE_SET_PWD(6),
    STATE_VERIFY_OLD_PWD(7),
    STATE_PRE_SET_EMAIL(8),
    STATE_NEW_EMAIL(9),
    STATE_EMAIL_ACTION(10),
    STATE_PRE_SET_CELL(11),
    STATE_NEW_PHONE(12),
    STATE_NEW_CODE(13),
    STATE_CONFIRM_PHONE(14),
    STATE_CONFIRM_SNATCH(15),
    STATE_SETCELL_ERROR(16),
    STATE_PRE_CERTIFICATION(17),
    STATE_CERTIFICATION(18),
    STATE_PRE_FACE(19),
    STATE_CANCEL(20),
    STATE_THIRD_PARTY_PHONE(21);

    private final int id;

    LoginState(int id) {
        this.id = id;
    }

    public int getStateId() {
        return id;
    }

    /**
     * Scans values in order; an id with no constant, such as 0 or 22, gives null.
     */
    public static LoginState fromId(int id) {
        for (LoginState s : values()) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }
}
