// Stand-in for the built request of okhttputils (what PostFormBuilder.build() returns): only the
// members this app calls. execute sends the request with okhttp3 on okhttp's own threads and
// answers the callback on the main looper.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestCall {
    /**
     * The id handed back to the callback; this app never sets one.
     */
    private static final int ID = 0;

    private final Request request;

    RequestCall(Request request) {
        this.request = request;
    }

    /**
     * onResponse gets the body of a 2xx answer; onError gets the failure, or an IOException
     * naming the status of any other answer.
     */
    public void execute(final StringCallback callback) {
        final Call call = OkHttpUtils.client().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failedCall, IOException e) {
                answerError(callback, failedCall, e);
            }

            @Override
            public void onResponse(Call answeredCall, Response response) {
                try {
                    ResponseBody body = response.body();
                    String text = body == null ? "" : body.string();
                    if (!response.isSuccessful()) {
                        answerError(callback, answeredCall,
                                new IOException("HTTP " + response.code() + " from " + request.url()));
                        return;
                    }
                    answerResponse(callback, text);
                } catch (IOException e) {
                    answerError(callback, answeredCall, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void answerError(final StringCallback callback, final Call call, final Exception e) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, ID);
            }
        });
    }

    private static void answerResponse(final StringCallback callback, final String text) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(text, ID);
            }
        });
    }
}
