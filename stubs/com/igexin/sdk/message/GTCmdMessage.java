// Stand-in for the Getui push SDK (com.igexin.sdk.message): a command result.
package com.igexin.sdk.message;

import java.io.Serializable;

/** The result of a command sent to the Getui service (its action code). */
public class GTCmdMessage implements Serializable {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
