// Stand-in for the maker's face/security base SDK (com.didichuxing.dfbasesdk), which the tree lacks.
package com.didichuxing.dfbasesdk.event;

/** Posted when the SDK's pages must all close. */
public class ForceExitEvent {
}
