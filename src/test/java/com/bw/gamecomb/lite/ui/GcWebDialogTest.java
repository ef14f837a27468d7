/*
 * Checks, under Robolectric, that every method of the web dialog's JavaScript bridge is annotated,
 * and that a page call to doPay reaches the dialog's handler and closes the dialog. The handler is
 * swapped before show so that messages land in a list. The main looper is idled so that the posted
 * message is delivered before the asserts run.
 */
package com.bw.gamecomb.lite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GcWebDialogTest {
    @Test
    public void pageScriptPaysThroughTheBridge() throws Exception {
        final List<Message> messages = new ArrayList<Message>();
        GcWebDialog dialog = new GcWebDialog(Robolectric.setupActivity(Activity.class));
        // Message.obtain copies each message, because the looper recycles the original once
        // handleMessage returns.
        dialog.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        // doPay is called with 0 below, and the message is expected to carry this 6 instead.
        dialog.defaultPayValue = 6;
        dialog.show();

        // The bridge is looked up by its script name on the dialog's WebView, which is found by
        // searching the window's view tree.
        Object bridge = shadowOf(webView(dialog.getWindow().getDecorView())).getJavascriptInterface("AndroidBridge");
        // Page script on recent Android versions can call only methods marked
        // @JavascriptInterface, so every declared method must carry the annotation.
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            assertTrue(method.getName(), method.isAnnotationPresent(JavascriptInterface.class));
        }
        Method doPay = bridge.getClass().getDeclaredMethod("doPay", int.class);
        // setAccessible lets the test call doPay whatever the access of the bridge class or
        // method.
        doPay.setAccessible(true);
        doPay.invoke(bridge, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The first message must have what 99 and the default amount 6, and the dialog must be
        // closed.
        assertEquals(99, messages.get(0).what);
        assertEquals(6, messages.get(0).obj);
        assertFalse(dialog.isShowing());
    }

    /**
     * Searches the view tree depth-first and returns the first WebView, or null when there is
     * none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
