/*
 * Empty FrameComponent tagged with service id FACE; it adds no fields or methods of its own.
 */
package com.didi.greatwall.frame.component.face;

import com.didi.greatwall.frame.component.contract.FrameComponent;
import com.didichuxing.foundation.service.annotation.ServiceId;

@ServiceId(name = "FACE")
public class FaceComponent implements FrameComponent {
}
