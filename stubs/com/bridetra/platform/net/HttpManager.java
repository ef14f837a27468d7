/*
 * Runs each request on a new thread and hands the outcome to the main thread through one Handler,
 * which signals DONE before the success or error callback. A 200 reply is parsed as an
 * OrderResponse. Any other status, a parse failure or having no network ends in onRequestError,
 * with the status reached or -1 if none was.
 */
package com.bridetra.platform.net;

import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.response.OrderResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Replacement for the Bridetra platform's HTTP client: posts a request on a background thread and
 * calls the listener on the main thread. A reply is read into an OrderResponse; an HTTP error or a
 * failed connection goes to onRequestError with the status, or -1.
 */
public class HttpManager {
    private static HttpManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void sendRequest(final String url, final int type, final String data, final RequestListener listener) {
        listener.onStateChanged(RequestListener.State.SENDING, 0);
        new Thread(new Runnable() {
            public void run() {
                int status = -1;
                String reply = "no network";
                try {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        throw new java.io.IOException(reply);
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(data.getBytes("UTF-8"));
                    out.close();
                    status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[512];
                    for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    reply = body.toString("UTF-8");
                    if (status == HttpURLConnection.HTTP_OK) {
                        final OrderResponse response = new OrderResponse(new JSONObject(reply));
                        post(new Runnable() {
                            public void run() {
                                listener.onRequestSuccess(type, response, 0);
                            }
                        }, listener);
                        return;
                    }
                } catch (Exception e) {
                    reply = String.valueOf(e);
                }
                final int errorCode = status;
                final String message = reply;
                post(new Runnable() {
                    public void run() {
                        listener.onRequestError(type, 0, errorCode, message);
                    }
                }, listener);
            }
        }).start();
    }

    private void post(final Runnable callback, final RequestListener listener) {
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onStateChanged(RequestListener.State.DONE, 0);
                callback.run();
            }
        });
    }
}
