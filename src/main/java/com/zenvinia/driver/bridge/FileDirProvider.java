package com.zenvinia.driver.bridge;

import com.didi.sdk.business.api.FileDirService;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

import java.io.File;

/**
 * Both directories are always null, so callers must handle a null result.
 */
@ServiceProvider
public class FileDirProvider implements FileDirService {
    @Override
    public File getRootDir() {
        return null;
    }

    @Override
    public File getCacheDir() {
        return null;
    }
}
