package libgame;

import android.util.Log;

import com.meltavel.NativeInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game (libgame), which is not part of this repository: a Robolectric
 * shadow whose CallC writes "method param" to the log under the tag "CallC" and returns "".
 */
@Implements(value = NativeInterface.class, isInAndroidSdk = false)
public class ShadowNativeInterface {
    public static final String TAG = "CallC";

    @Implementation
    protected String CallC(String method_name, String param) {
        Log.i(TAG, method_name + " " + param);
        return "";
    }
}
