// Stand-in for com.zhy.http.okhttp.OkHttpUtils of okhttputils: only the members this app calls.
// Requests go out through the real okhttp3 (one shared client).
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;

    private OkHttpUtils() {
    }

    /**
     * Starts a form POST: .params(map).url(url).build().execute(callback).
     */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
