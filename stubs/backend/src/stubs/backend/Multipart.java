/*
 * Stand-in bank backend (replacement for the real bank backend, which cannot be had here),
 * used by the tests and by the start command. This file: reads one part out of a
 * multipart/form-data body (the app uploads its PDF as the part named "file").
 */
package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    static final class Part {
        final String fileName;
        final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private Multipart() {}

    /** The part called name, or null. The boundary comes from the Content-Type, else from the body's first line. */
    static Part find(String contentType, byte[] body, String name) {
        String boundary = null;
        if (contentType != null) {
            Matcher m = BOUNDARY.matcher(contentType);
            if (m.find()) boundary = m.group(1);
        }
        if (boundary == null) {
            // the app's interceptor also sets Content-Type: application/json; fall back to the body
            int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            // When the Content-Type has no boundary, this fallback reads it only from a body that
            // begins with "--". A preamble before the first delimiter, which the multipart
            // standard allows, leaves the boundary unknown, and find returns null.
            if (eol > 2 && body[0] == '-' && body[1] == '-') {
                boundary = new String(body, 2, eol - 2, StandardCharsets.ISO_8859_1);
            }
        }
        if (boundary == null) return null;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length;
            if (headStart + 2 <= body.length && body[headStart] == '-' && body[headStart + 1] == '-') return null;
            int headEnd = indexOf(body, crlf2, headStart);
            if (headEnd < 0) return null;
            String headers = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int dataStart = headEnd + crlf2.length;
            int dataEnd = indexOf(body, next, dataStart);
            if (dataEnd < 0) return null;
            Matcher nm = NAME.matcher(headers);
            if (nm.find() && nm.group(1).equals(name)) {
                Matcher fm = FILENAME.matcher(headers);
                byte[] data = new byte[dataEnd - dataStart];
                System.arraycopy(body, dataStart, data, 0, data.length);
                return new Part(fm.find() ? fm.group(1) : null, data);
            }
            pos = dataEnd + 2;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
