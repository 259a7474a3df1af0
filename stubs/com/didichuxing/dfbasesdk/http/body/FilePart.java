// Stand-in for the maker's dfbasesdk multipart file part: bytes and a file name.
package com.didichuxing.dfbasesdk.http.body;

public class FilePart {
    public final byte[] data;
    public final String fileName;

    public FilePart(byte[] data, String fileName) {
        this.data = data;
        this.fileName = fileName;
    }
}
