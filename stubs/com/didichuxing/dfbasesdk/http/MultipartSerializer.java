// Stand-in for the maker's face/security base SDK (com.didichuxing.dfbasesdk), which the tree lacks.
package com.didichuxing.dfbasesdk.http;

import com.didichuxing.foundation.codec.Serializer;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Writes a form as multipart/form-data: images and files as parts, the rest as text fields. */
public class MultipartSerializer implements Serializer<Map<String, ?>> {
    public static final String BOUNDARY = "a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK";
    private static final Gson GSON = new Gson();

    /** An image sent as a file part. */
    public static class ImagePart {
        public final String fileName;
        public final byte[] data;

        public ImagePart(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    @Override
    public InputStream serialize(Map<String, ?> value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (value != null) {
            for (Map.Entry<String, ?> e : value.entrySet()) {
                Object v = e.getValue();
                if (v == null) {
                    continue;
                }
                write(out, "--" + BOUNDARY + "\r\n");
                if (v instanceof ImagePart) {
                    ImagePart p = (ImagePart) v;
                    filePart(out, e.getKey(), p.fileName == null ? e.getKey() + ".jpg" : p.fileName, "image/jpeg", p.data);
                } else if (v instanceof File) {
                    File f = (File) v;
                    filePart(out, e.getKey(), f.getName(), "application/octet-stream", Files.readAllBytes(f.toPath()));
                } else {
                    write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n");
                    write(out, v instanceof CharSequence || v instanceof Number || v instanceof Boolean ? String.valueOf(v) : GSON.toJson(v));
                    write(out, "\r\n");
                }
            }
        }
        write(out, "--" + BOUNDARY + "--\r\n");
        return new ByteArrayInputStream(out.toByteArray());
    }

    private static void filePart(ByteArrayOutputStream out, String name, String fileName, String type, byte[] data) throws IOException {
        write(out, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"\r\n");
        write(out, "Content-Type: " + type + "\r\n\r\n");
        out.write(data == null ? new byte[0] : data);
        write(out, "\r\n");
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }
}
