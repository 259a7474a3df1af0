package com.didi.sdk.push;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * pushSDK对外代码控制
 */
@ServiceProvider
public class DriverPushAuxiliaryController extends BasePushAuxiliaryController {

}
