package com.didi.sdk.push;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * 长连日志上传处理
 */
@ServiceProvider
public class DriverLogUploadHandler extends BaseLogUploadHandler {

}
