package com.didi.sdk.push;

/** The SDK's default auxiliary-channel controller. */
public class PushAuxiliaryController extends BasePushAuxiliaryController {
}
