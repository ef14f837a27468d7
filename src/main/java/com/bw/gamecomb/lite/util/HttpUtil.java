/*
 * Sends an HTTP POST through the Apache HttpClient bundled with Android, copies the response body
 * into a caller's stream and returns the status code or -1. initNetwork stores a weak reference to
 * a context, which refreshNetworkInfo uses to cache the active network's type and extra info in
 * static fields. initNetwork must run before the first request, because refreshNetworkInfo reads
 * that reference. Each request refreshes the cache and, when not on wifi, routes through the
 * system default proxy if one is set.
 */
package com.bw.gamecomb.lite.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpUtil {

    static WeakReference<Context> contextRef;

    /**
     * 初始化网络
     *
     * @param context 上下文
     * @return 网络类型
     */
    public static int initNetwork(final Context context) {

        contextRef = new WeakReference<Context>(context);
        refreshNetworkInfo();

        return HttpUtil.networkType;
    }

    /**
     * Reads in 512-byte chunks until end of stream and returns the number of bytes copied; for
     * example, reads of 512, 512 and 276 bytes return 1300. A null output stream leaves the input
     * unread and returns 0.
     */
    private static int copyStream(final InputStream instream, final OutputStream outstream) throws IOException {
        int ret = 0;
        if (outstream != null) {
            final byte[] buffer = new byte[512];
            int l;
            while ((l = instream.read(buffer)) != -1) {
                ret += l;
                outstream.write(buffer, 0, l);
            }
        }
        return ret;
    }


    /**
     * HTTP POST请求
     *
     * @param url       请求地址
     * @param headers   请求头
     * @param body      请求内容
     * @param outStream 响应内容输出流
     * @return 状态码
     */
    public static int httpPost(final String url, final Map<String, String> headers, final byte[] body, final OutputStream outStream) {

        final HttpPost httpPost = new HttpPost(url);

        if (headers != null) {
            // Each map key adds one header; a null map sends none.
            for (final String key : headers.keySet()) {
                httpPost.addHeader(key, headers.get(key));
            }
        }

        // A null or empty body sends the POST with no entity.
        if (body != null && body.length > 0) {
            httpPost.setEntity(new ByteArrayEntity(body));
        }

        return executeRequest(httpPost, outStream);
    }

    /**
     * Builds a new client for every call, with a 10 s connect timeout and a 30 s read timeout,
     * follows redirects and shuts the client down afterwards. Returns the HTTP status code, or -1
     * if execute threw. If copying the body fails afterwards, the status already read is kept.
     */
    private static int executeRequest(final HttpUriRequest httpRequest, final OutputStream outStream) {

        final DefaultHttpClient httpClient = new DefaultHttpClient();
        final HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        params.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, true);

        // use the system proxy when not on wifi
        if (refreshNetworkInfo()) {
            // No proxy is set when refreshNetworkInfo reports no active network. When the context
            // was collected it reports true, and the type from the last refresh is used.
            if (networkType != ConnectivityManager.TYPE_WIFI) {
                final String host = Proxy.getDefaultHost();
                if (host != null) {
                    final int port = Proxy.getDefaultPort();
                    final HttpHost proxy = new HttpHost(host, port);
                    //noinspection deprecation
                    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                }
            }
        }

        // try to remove '100-continue' directive
        HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), false);

        InputStream in = null;
        int state = -1;
        try {
            final HttpResponse response = httpClient.execute(httpRequest);
            state = response.getStatusLine().getStatusCode();

            final HttpEntity entity = response.getEntity();

            in = entity.getContent();
            copyStream(in, outStream);
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (final Exception e) {
            }
            // Runs in finally, after the stream is closed, so the per-call client releases its
            // connections on every path.
            httpClient.getConnectionManager().shutdown();
        }

        return state;
    }

    /**
     * Written only by refreshNetworkInfo; -1 means no active network, and any other value is a
     * ConnectivityManager type constant.
     */
    static int networkType;
    static String extraInfo;

    private static boolean refreshNetworkInfo() {
        final Context context = contextRef.get();
        // A collected context leaves both cached values unchanged and still counts as a usable
        // network.
        if (context == null) {
            return true;
        }
        final ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        // With no active network, the cache is cleared and false is returned.
        if (netInfo == null) {
            HttpUtil.networkType = -1;
            HttpUtil.extraInfo = null;
            return false;
        }

        HttpUtil.networkType = netInfo.getType();
        HttpUtil.extraInfo = netInfo.getExtraInfo();

        return true;
    }

}
