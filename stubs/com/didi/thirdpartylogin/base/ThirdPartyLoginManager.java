// Stand-in for the maker's third-party and carrier one-key login SDK (none installed here).
package com.didi.thirdpartylogin.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The third-party logins the app added (none by default). */
public final class ThirdPartyLoginManager {
    private static final List<ThirdPartyLoginBase> LOGINS = new CopyOnWriteArrayList<>();

    private ThirdPartyLoginManager() {
    }

    public static void addThirdPartyLogin(ThirdPartyLoginBase login) {
        if (login != null) {
            LOGINS.add(login);
        }
    }

    public static List<ThirdPartyLoginBase> getThirdPartyLogins() {
        return LOGINS;
    }
}
