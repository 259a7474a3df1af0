// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.sdk.common.assistant;

import com.didi.map.sdk.assistant.service.AssistantService;

/** The navigation's voice assistant switch (no speech recogniser is here; the switch is kept). */
public class NavAssistantService implements AssistantService {
    private volatile boolean enabled;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
