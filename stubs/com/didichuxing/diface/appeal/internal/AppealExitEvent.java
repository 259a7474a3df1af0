// Stand-in for the maker's face-check SDK (com.didichuxing.diface), which the tree lacks.
package com.didichuxing.diface.appeal.internal;

/** Posted when the user leaves the appeal. */
public class AppealExitEvent {
}
