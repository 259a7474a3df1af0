// Stand-in for the maker's common interface library (com.didi.commoninterfacelib.permission), which the tree lacks.
package com.didi.commoninterfacelib.permission;

/** Holds the app's permission texts for the SDKs. */
public final class PermissionTextManager {
    private static final PermissionTextManager INSTANCE = new PermissionTextManager();
    private PermissionTextProvider provider;

    private PermissionTextManager() {
    }

    public static PermissionTextManager getInstance() {
        return INSTANCE;
    }

    public void setTextProvider(PermissionTextProvider provider) {
        this.provider = provider;
    }

    public PermissionTextProvider getTextProvider() {
        return provider;
    }

    /** The text for a permission, or the permission's own name when no provider is set. */
    public String getPermissionText(String permission) {
        return provider == null ? permission : provider.getPermissionText(permission);
    }
}
