package com.didi.sdk.foundation.net;

/**
 * The app's feature switches (the maker's Apollo toggles) as the network and push layers read
 * them. The source is pluggable: the Apollo layer sets it with {@link #setSource}; until then a
 * switch is on when the system property {@code kfdriver.toggle.<name>} is "true".
 */
public final class KfDriverSwitch {
    /** One switch. */
    public interface Toggle {
        boolean isEnabled();

        /** The switch's parameter, or def. */
        String getParam(String key, String def);
    }

    /** Where switches come from. */
    public interface Source {
        Toggle getToggle(String name);
    }

    private static final Source PROPERTIES = new Source() {
        @Override
        public Toggle getToggle(final String name) {
            return new Toggle() {
                @Override
                public boolean isEnabled() {
                    return Boolean.parseBoolean(System.getProperty("kfdriver.toggle." + name, "false"));
                }

                @Override
                public String getParam(String key, String def) {
                    return System.getProperty("kfdriver.toggle." + name + "." + key, def);
                }
            };
        }
    };

    private static volatile Source source = PROPERTIES;

    private KfDriverSwitch() {
    }

    public static void setSource(Source s) {
        source = s == null ? PROPERTIES : s;
    }

    /** The switch of that name (never null: an unknown switch is off). */
    public static Toggle getToggle(String name) {
        Toggle t = source.getToggle(name);
        return t != null ? t : PROPERTIES.getToggle(name);
    }
}
