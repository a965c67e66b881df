/*
 * Keeps cookies in a HashMap mirrored into a private SharedPreferences file, both keyed the same
 * way, so reads are served from memory and every change is written through with apply(). The
 * constructor rebuilds the map from the stored entries, and expired cookies are pruned lazily
 * whenever getCookies runs, which get and getURIs both call. All public methods are synchronized
 * on the store, so the map and the preferences change together.
 */
package com.app.ffcs.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A CookieStore that keeps its cookies in SharedPreferences (one entry per cookie, the
 * serialized SerializableHttpCookie in Base64), so that they outlive the process.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String PREFS_NAME = "CookiePrefsFile";

    private final SharedPreferences mPrefs;
    /**
     * In-memory copy of every stored cookie, under the same key as its preferences entry.
     */
    private final Map<String, HttpCookie> mCookies = new HashMap<>();

    public PersistentCookieStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Each stored value is assumed to be a Base64 string; entries that fail to decode are
        // skipped in memory but stay in the file.
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            HttpCookie cookie = decode((String) entry.getValue());
            if (cookie != null) {
                mCookies.put(entry.getKey(), cookie);
            }
        }
    }

    /**
     * Key joins domain, path and name, e.g. domain "example.com", path "/", name "sid" gives
     * "example.com/|sid", so a cookie with the same three values replaces the older one.
     */
    private static String key(HttpCookie cookie) {
        return cookie.getDomain() + cookie.getPath() + "|" + cookie.getName();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        String key = key(cookie);
        // An already expired cookie, as a server sends to delete one, removes the stored copy
        // instead of being saved.
        if (cookie.hasExpired()) {
            mCookies.remove(key);
            mPrefs.edit().remove(key).apply();
        } else {
            mCookies.put(key, cookie);
            mPrefs.edit().putString(key, encode(cookie)).apply();
        }
    }

    /** The cookies whose domain matches the URI's host; CookieManager filters path and secure. */
    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> result = new ArrayList<>();
        for (HttpCookie cookie : getCookies()) {
            if (uri.getHost().equalsIgnoreCase(cookie.getDomain())
                    || HttpCookie.domainMatches(cookie.getDomain(), uri.getHost())) {
                result.add(cookie);
            }
        }
        return result;
    }

    /** All cookies that have not expired; expired ones are dropped here. */
    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<>();
        // One editor collects every removal, so the whole sweep is written with a single apply.
        SharedPreferences.Editor editor = mPrefs.edit();
        Iterator<Map.Entry<String, HttpCookie>> it = mCookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, HttpCookie> entry = it.next();
            if (entry.getValue().hasExpired()) {
                it.remove();
                editor.remove(entry.getKey());
            } else {
                result.add(entry.getValue());
            }
        }
        editor.apply();
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        Set<URI> uris = new LinkedHashSet<>();
        for (HttpCookie cookie : getCookies()) {
            // One URI per distinct domain, always with the http scheme; the LinkedHashSet drops
            // duplicates and keeps first-seen order.
            uris.add(URI.create("http://" + cookie.getDomain()));
        }
        return new ArrayList<>(uris);
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        String key = key(cookie);
        // The result reports only whether the in-memory map held the key.
        mPrefs.edit().remove(key).apply();
        return mCookies.remove(key) != null;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean had = !mCookies.isEmpty();
        mCookies.clear();
        // Clearing the whole file is enough because this preferences file holds nothing but
        // cookies.
        mPrefs.edit().clear().apply();
        return had;
    }

    private static String encode(HttpCookie cookie) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new SerializableHttpCookie(cookie));
            out.close();
        } catch (IOException e) {
            // An in-memory stream only fails if the cookie cannot be serialized, so this surfaces
            // as an unchecked error.
            throw new IllegalStateException(e);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    private static HttpCookie decode(String text) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            return ((SerializableHttpCookie) in.readObject()).getCookie();
        } catch (IOException | ClassNotFoundException e) {
            // Corrupt or incompatible data yields null, which the constructor skips.
            return null;
        }
    }
}
