/*
 * Checks the update path. BWChekcVersion compares the latest version served by server against the
 * installed 1.0.0 and reports through callC, and DownLoadAPK fetches the package and opens the
 * installer. A newer version leaves NativeInterface.download_url set for DownLoadAPK, while an
 * equal version leaves it null. The failure and cancel tests point download_url at a refused port
 * or at a slow local HttpServer instead.
 */
package com.meltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class UpdateTest extends GameTestBase {
    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        server.setLatestVersion("1.0.1");
        invoke("BWChekcVersion", "");
        assertEquals(Collections.singletonList("CheckUpdateResult yes"), callC());

        // even with an SD card the package stays in the app's own storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        invoke("DownLoadAPK", "");
        // The package is expected as OA.apk in the cache directory, holding the served body "game
        // 1.0.1".
        File apk = new File(activity.getCacheDir(), "OA.apk");
        assertEquals("game 1.0.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "OA.apk").exists());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failedDownloadSaysSo() throws Exception {
        // Port 0 picks a free port; closing the socket at once leaves a port that refuses
        // connections.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        NativeInterface.download_url = "http://127.0.0.1:" + closed.getLocalPort() + "/game.apk";
        invoke("DownLoadAPK", "");
        // The failure text is expected on the download's progress dialog.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("下载失败!", shadowOf(progress).getMessage().toString());
        // No installer is started after a failed download.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelledDownloadIsNotInstalled() throws Exception {
        final CountDownLatch cancelled = new CountDownLatch(1);
        // Port 0 picks a free port, and a backlog of 0 uses the system default.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // Content-Length is 2048, but only half is sent before the handler waits, so the
                // download is still running when the dialog is cancelled.
                exchange.sendResponseHeaders(200, 2048);
                OutputStream out = exchange.getResponseBody();
                out.write(new byte[1024]);
                out.flush();
                try {
                    // The wait ends when the test counts down, or after ten seconds at most.
                    cancelled.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                out.write(new byte[1024]);
                out.close();
            }
        });
        slow.start();
        try {
            NativeInterface.download_url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/game.apk";
            invoke("DownLoadAPK", "");
            // The cancel comes while the body is only half sent, and the rest is released
            // afterwards. A download that ignored the cancel would therefore finish and open the
            // installer, which the final check rules out.
            ShadowDialog.getLatestDialog().cancel();
            settle();
            cancelled.countDown();
            settle();
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // stop(0) closes the server at once, even when an assertion has failed.
            slow.stop(0);
        }
    }

    @Test
    public void sameVersionIsNoUpdate() throws Exception {
        server.setLatestVersion("1.0.0");
        invoke("BWChekcVersion", "");
        assertEquals(Collections.singletonList("CheckUpdateResult no"), callC());
        assertNull(NativeInterface.download_url);
    }
}
