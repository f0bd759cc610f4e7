// Stand-in for PersistentCookieJar's SetCookieCache (not served; JitPack only): the in-memory
// cookie set of PersistentCookieJar. A cookie with the same name, domain, path and scheme rules as
// one already held replaces it, the way a browser treats Set-Cookie.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache implements Iterable<Cookie> {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            String key = identity(cookie);
            // remove first so a replaced cookie moves to the end, as the newest one
            cookies.remove(key);
            cookies.put(key, cookie);
        }
    }

    /** Iterates the held cookies; the iterator's remove() drops a cookie from the cache. */
    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }

    private static String identity(Cookie cookie) {
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path() + "|" + cookie.secure() + "|" + cookie.hostOnly();
    }
}
