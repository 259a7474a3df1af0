/*
 * Memberless marker interface implemented by the DOORGOD and FACE component classes.
 */
package com.didi.greatwall.frame.component.contract;

public interface FrameComponent  {
}
