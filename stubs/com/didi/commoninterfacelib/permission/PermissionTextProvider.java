// Stand-in for the maker's common interface library (com.didi.commoninterfacelib.permission), which the tree lacks.
package com.didi.commoninterfacelib.permission;

/** The texts the SDKs show when they ask for a permission. */
public interface PermissionTextProvider {
    String getDeniedText();

    String getGroupText();

    String getPermissionText(String permission);
}
