/*
 * Empty FrameComponent tagged with service id DOORGOD; it adds no fields or methods of its own.
 */
package com.didi.greatwall.frame.component.doorgod;

import com.didi.greatwall.frame.component.contract.FrameComponent;
import com.didichuxing.foundation.service.annotation.ServiceId;

@ServiceId(name = "DOORGOD")
public class DoorGodComponent implements FrameComponent {
}
