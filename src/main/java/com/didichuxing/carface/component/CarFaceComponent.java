package com.didichuxing.carface.component;

import com.didichuxing.carface.procedure.CarFaceProcedure;
import com.didichuxing.foundation.service.annotation.ServiceId;

/** The car-face step of the verification chain (the car-face procedure, found by its key). */
@ServiceId(name = "CARFACE_SDK_PROCEDURE")
public class CarFaceComponent extends CarFaceProcedure {
}
