/*
 * Stand-in bank backend (replacement for the real bank backend, which cannot be had here),
 * used by the tests and by the start command. This file: the date formats the app's Gson
 * DateDeserializer (helper/retrofit/DateDeserializer.kt, formats from bootstrap/ApiConfig.kt)
 * parses, and lenient parsing of the date strings the app sends as query values.
 */
package stubs.backend;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class Dates {
    /** ApiConfig.API_DATE_FORMAT: used for loan, stage, document, history and invitation dates. */
    static final String API = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /** ApiConfig.CHAT_API_DATE_FORMAT: chat message timestamps. */
    static final String CHAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'";
    /** ApiConfig.NOTIFICATION_API_DATE_FORMAT: notification "created" and the dateUntil cursor. */
    static final String NOTIFICATION = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private Dates() {}

    private static SimpleDateFormat fmt(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String api(Date d) { return d == null ? null : fmt(API).format(d); }

    /**
     * Written with SimpleDateFormat like the app does, so milliseconds come out zero-padded to six
     * digits (123 ms -> "000123") and the app's parser, which reads the digits as milliseconds,
     * gets the exact instant back.
     */
    static String chat(Date d) { return d == null ? null : fmt(CHAT).format(d); }

    static String notification(Date d) { return d == null ? null : fmt(NOTIFICATION).format(d); }

    /**
     * Parses a cursor the app sends. Tries the app's three patterns in the app's order (chat,
     * notification, plain), each of which must consume the whole string, then ISO-8601 and epoch
     * milliseconds. Returns null when nothing fits.
     */
    static Date parse(String s) {
        if (s == null) return null;
        s = s.trim();
        if (s.isEmpty()) return null;
        for (String p : new String[] {CHAT, NOTIFICATION, API}) {
            ParsePosition pos = new ParsePosition(0);
            Date d = fmt(p).parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) return d;
        }
        try {
            return Date.from(Instant.parse(s));
        } catch (RuntimeException ignored) {
            // fall through
        }
        if (s.matches("\\d{10,15}")) return new Date(Long.parseLong(s));
        return null;
    }

    /** Seed dates are ISO-8601 instants, e.g. 2024-03-01T10:00:00Z. */
    static Date parseSeed(String s) {
        Date d = parse(s);
        if (d == null) throw new IllegalArgumentException("bad date in seed: " + s);
        return d;
    }
}
