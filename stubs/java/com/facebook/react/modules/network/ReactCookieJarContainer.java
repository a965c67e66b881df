// Stand-in for React Native's ReactCookieJarContainer: delegates to the jar it holds; none, no cookies.
package com.facebook.react.modules.network;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Forwards cookies to the jar last set; with none set, none are saved or loaded.
 */
public class ReactCookieJarContainer implements CookieJarContainer {
    private CookieJar cookieJar;

    @Override
    public void setCookieJar(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    @Override
    public void removeCookieJar() {
        this.cookieJar = null;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookieJar != null) {
            cookieJar.saveFromResponse(url, cookies);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        if (cookieJar != null) {
            // Returns cookies unchecked; React Native's container drops those whose name or value
            // is not a valid header.
            return cookieJar.loadForRequest(url);
        }
        return Collections.<Cookie>emptyList();
    }
}
