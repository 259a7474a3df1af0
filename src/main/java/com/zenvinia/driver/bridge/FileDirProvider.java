package com.zenvinia.driver.bridge;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.FileDirService;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

import java.io.File;

/**
 * The app's own folders: its files folder (root) and its cache folder.
 */
@ServiceProvider
public class FileDirProvider implements FileDirService {
    @Override
    public File getRootDir() {
        return AppContextProvider.getInstance().getContext().getFilesDir();
    }

    @Override
    public File getCacheDir() {
        return AppContextProvider.getInstance().getContext().getCacheDir();
    }
}
