// Stand-in for the Swarm plugin toolkit's ToggleProvider type (registered by ServiceRegistry).
package com.didichuxing.swarm.toolkit;

/** Stand-in for the Swarm plugin toolkit's ToggleProvider type (registered by ServiceRegistry). */
public interface ToggleProvider {
    /** Whether name is on. */
    boolean isOn(String name);

    /** The parameter key of name, or def. */
    String getParam(String name, String key, String def);
}
