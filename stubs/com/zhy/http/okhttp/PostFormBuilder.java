// Stand-in for the form POST builder of okhttputils (what OkHttpUtils.post() returns): only the
// members this app calls.
package com.zhy.http.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url;

    PostFormBuilder() {
    }

    /**
     * The form fields; a null value is sent as an empty field.
     */
    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Throws IllegalArgumentException for a missing or malformed url, as okhttp3 does.
     */
    public RequestCall build() {
        if (url == null) {
            throw new IllegalArgumentException("url is null");
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        return new RequestCall(request);
    }
}
