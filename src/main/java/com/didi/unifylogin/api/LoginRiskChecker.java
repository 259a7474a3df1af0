package com.didi.unifylogin.api;

/** Asks the user to confirm a risky account change (a dialog), or lets it go (null). */
public abstract class LoginRiskChecker {
    /** A checker that never asks. */
    public static final LoginRiskChecker NONE = new LoginRiskChecker() {
        @Override
        public DialogInfo getDialogInfo(String tag) {
            return null;
        }
    };

    /** The dialog to show for the page, or null to go on. */
    public abstract DialogInfo getDialogInfo(String tag);

    /** What the confirm dialog says. */
    public static class DialogInfo {
        public String title;
        public String message;
        public String leftText;
        public String rightText;
    }
}
