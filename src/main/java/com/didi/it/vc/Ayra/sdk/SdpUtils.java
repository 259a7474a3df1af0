/*
 * Rewrites SDP text line by line. Both methods split on CRLF, find the payload numbers the codec
 * owns through its a=rtpmap lines, edit the matching lines and join them again. A trailing CRLF is
 * kept only if the input had one. A null SDP, or one that lacks the codec, comes back as given.
 */
package com.didi.it.vc.Ayra.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** SDP rewriting: codec preference and codec level. */
final class SdpUtils {

    private SdpUtils() {
    }

    private static List<String> payloadTypes(String[] lines, String codec) {
        List<String> out = new ArrayList<String>();
        // Matches whole lines such as "a=rtpmap:111 opus/48000/2" case-insensitively and captures
        // the number. The codec name is quoted, so it is matched literally, and a line like
        // "H264X/90000" does not match "H264". The optional \r accepts a line that kept a lone CR.
        Pattern p = Pattern.compile("^a=rtpmap:(\\d+) " + Pattern.quote(codec) + "(/\\d+)+[\r]?$", Pattern.CASE_INSENSITIVE);
        for (String line : lines) {
            Matcher m = p.matcher(line);
            if (m.matches()) {
                out.add(m.group(1));
            }
        }
        return out;
    }

    /**
     * Moves the codec's payload types to the front of the audio (isAudio) or video m-line, so it
     * is preferred. The SDP is returned unchanged when the codec or the m-line is missing.
     */
    static String setPreferredCodec(String sdp, String codec, boolean isAudio) {
        if (sdp == null || codec == null) {
            return sdp;
        }
        String[] lines = sdp.split("\r\n");
        String prefix = isAudio ? "m=audio " : "m=video ";
        int mIndex = -1;
        // Only the first m-line of the chosen kind is rewritten; any later audio or video section
        // keeps its order.
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith(prefix)) {
                mIndex = i;
                break;
            }
        }
        List<String> preferred = payloadTypes(lines, codec);
        if (mIndex < 0 || preferred.isEmpty()) {
            return sdp;
        }
        String[] parts = lines[mIndex].split(" ");
        // An m-line has media, port and protocol before its payload list, so three or fewer fields
        // means there is nothing to reorder.
        if (parts.length <= 3) {
            return sdp;
        }
        // Example: "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98" with the codec at 98 becomes "m=video 9
        // UDP/TLS/RTP/SAVPF 98 96 97".
        StringBuilder m = new StringBuilder(parts[0] + " " + parts[1] + " " + parts[2]);
        for (String pt : preferred) {
            m.append(' ').append(pt);
        }
        // Skipping the payloads already placed keeps each number from appearing twice.
        for (int i = 3; i < parts.length; i++) {
            if (!preferred.contains(parts[i])) {
                m.append(' ').append(parts[i]);
            }
        }
        lines[mIndex] = m.toString();
        return join(lines, sdp.endsWith("\r\n"));
    }

    /**
     * Sets level-asymmetry-allowed to the given level on the codec's fmtp lines (video when
     * isVideo), adding an fmtp line where the codec has none.
     */
    static String setCodecLevel(String codec, boolean isVideo, String sdp, int level) {
        if (sdp == null) {
            return sdp;
        }
        String[] lines = sdp.split("\r\n");
        List<String> pts = payloadTypes(lines, codec);
        if (pts.isEmpty()) {
            return sdp;
        }
        List<String> out = new ArrayList<String>();
        List<String> seen = new ArrayList<String>();
        for (String line : lines) {
            String handled = line;
            for (String pt : pts) {
                // The trailing space keeps payload 9 from matching an fmtp line for 96.
                if (line.startsWith("a=fmtp:" + pt + " ")) {
                    seen.add(pt);
                    if (line.contains("level-asymmetry-allowed=")) {
                        // Every existing value is replaced; for level 1,
                        // "level-asymmetry-allowed=0" becomes "level-asymmetry-allowed=1".
                        handled = line.replaceAll("level-asymmetry-allowed=\\d+", "level-asymmetry-allowed=" + level);
                    } else {
                        // Appended after a semicolon: "a=fmtp:100 profile-level-id=42e01f" becomes
                        // "a=fmtp:100 profile-level-id=42e01f;level-asymmetry-allowed=1".
                        handled = line + ";level-asymmetry-allowed=" + level;
                    }
                }
            }
            out.add(handled);
        }
        // A payload with no fmtp line gets a new one inserted right after its rtpmap line. If no
        // rtpmap line is found, none is added.
        for (String pt : pts) {
            if (!seen.contains(pt)) {
                for (int i = 0; i < out.size(); i++) {
                    if (out.get(i).startsWith("a=rtpmap:" + pt + " ")) {
                        out.add(i + 1, "a=fmtp:" + pt + " level-asymmetry-allowed=" + level);
                        break;
                    }
                }
            }
        }
        return join(out.toArray(new String[0]), sdp.endsWith("\r\n"));
    }

    /**
     * split drops the trailing empty string, so "v=0\r\n" becomes ["v=0"], and the trailing flag
     * puts the final CRLF back.
     */
    private static String join(String[] lines, boolean trailing) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                sb.append("\r\n");
            }
            sb.append(lines[i]);
        }
        if (trailing) {
            sb.append("\r\n");
        }
        return sb.toString();
    }
}
