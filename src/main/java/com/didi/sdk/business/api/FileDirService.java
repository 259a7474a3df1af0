package com.didi.sdk.business.api;

import java.io.File;

/** The app's directories, as ServiceRegistry registers them (bridge.FileDirProvider). */
public interface FileDirService {
    File getRootDir();

    File getCacheDir();
}
