// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.net;

import java.nio.charset.Charset;
import java.util.Locale;

/** A media type such as "application/json; charset=utf-8". */
public final class MimeType {
    public static final MimeType APPLICATION_JSON = parse("application/json; charset=utf-8");
    public static final MimeType APPLICATION_X_WWW_FORM_URLENCODED = parse("application/x-www-form-urlencoded");
    public static final MimeType APPLICATION_OCTET_STREAM = parse("application/octet-stream");
    public static final MimeType TEXT_PLAIN = parse("text/plain; charset=utf-8");

    private final String text;
    private final String type;
    private final String subtype;
    private final String charset;

    private MimeType(String text, String type, String subtype, String charset) {
        this.text = text;
        this.type = type;
        this.subtype = subtype;
        this.charset = charset;
    }

    /** Parses "type/subtype[; charset=x]"; null for null or text without a slash. */
    public static MimeType parse(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        String[] parts = t.split(";");
        String[] ts = parts[0].trim().split("/");
        if (ts.length != 2) {
            return null;
        }
        String cs = null;
        for (int i = 1; i < parts.length; i++) {
            String p = parts[i].trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                cs = p.substring(8).replace("\"", "").trim();
            }
        }
        return new MimeType(t, ts[0].trim().toLowerCase(Locale.ROOT), ts[1].trim().toLowerCase(Locale.ROOT), cs);
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public Charset getCharset() {
        return charset == null ? null : Charset.forName(charset);
    }

    public Charset getCharset(Charset def) {
        Charset c = getCharset();
        return c == null ? def : c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MimeType && ((MimeType) o).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
