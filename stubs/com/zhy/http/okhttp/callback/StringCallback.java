// Stand-in for com.zhy.http.okhttp.callback.StringCallback of okhttputils: the answer to a
// request, with the body as text. Both methods run on the main looper.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public StringCallback() {
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
