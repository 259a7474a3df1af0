// Stand-in for the maker's Omega analytics SDK (com.didichuxing.omega.sdk).
package com.didichuxing.omega.sdk.common.backend;

import com.didi.sdk.envconfig.HostRouter;
import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.didichuxing.omega.sdk.common.record.EventsRecord;
import com.didichuxing.omega.sdk.common.transport.FileTooLargeException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a packed record (JSON) to the upload path of the backend the app's host setting names
 * (HostRouter); fails (the record stays) without a backend address or a 2xx answer.
 */
public final class UploadStrategy {
    public static final int MAX_BYTES = 1024 * 1024;

    private UploadStrategy() {
    }

    public static void sendRecord(EventsRecord record, byte[] packed, String name) throws IOException, FileTooLargeException {
        if (packed.length > MAX_BYTES) {
            throw new FileTooLargeException(name + ": " + packed.length + " bytes");
        }
        String backend = HostRouter.backendUrl();
        if (backend == null) {
            throw new IOException("no backend address");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend + OmegaConfig.UPLOAD_PATH).openConnection();
        try {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(10_000);
            c.setReadTimeout(10_000);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.setRequestProperty("X-Record-Name", name);
            try (OutputStream out = c.getOutputStream()) {
                out.write(packed);
            }
            int code = c.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("upload answered " + code);
            }
        } finally {
            c.disconnect();
        }
    }
}
