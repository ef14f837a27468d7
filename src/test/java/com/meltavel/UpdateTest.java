package com.meltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class UpdateTest extends GameTestBase {
    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        server.setLatestVersion("1.0.1");
        invoke("BWChekcVersion", "");
        assertEquals(Collections.singletonList("CheckUpdateResult yes"), callC());

        invoke("DownLoadAPK", "");
        File apk = new File(activity.getCacheDir(), "OA.apk");
        assertEquals("game 1.0.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void sameVersionIsNoUpdate() throws Exception {
        server.setLatestVersion("1.0.0");
        invoke("BWChekcVersion", "");
        assertEquals(Collections.singletonList("CheckUpdateResult no"), callC());
        assertNull(NativeInterface.download_url);
    }
}
