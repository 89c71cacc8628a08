/*
 * Stores one RTSP message's headers under canonical names, so lookups of the listed names ignore
 * the case a peer used.
 */
package rtsp;

import app.dispatch.HeadersBuilder;
import collect.FrozenList;
import collect.FrozenMultimap;

/** The headers of one RTSP message, each under its canonical name. */
public final class RtspHeaders {
    private static final String[] NAMES = {"Accept", "Authorization", "CSeq", "Location", "Public", "Range", "RTP-Info", "Session", "Transport", "User-Agent", "WWW-Authenticate"};
    public final FrozenMultimap map;

    public RtspHeaders(HeadersBuilder builder) {
        map = builder.build();
    }

    public String get(String name) {
        FrozenList<String> values = map.get(canonicalName(name));
        // A repeated header yields its last value; an absent one yields null.
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    public static String canonicalName(String name) {
        for (String n : NAMES) if (n.equalsIgnoreCase(name)) return n;
        // Unlisted names keep their own case, so x-foo and X-Foo stay separate keys.
        return name;
    }
}
