package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

/**
 * Stand-in for the B4A host's BA object: the members that the SDK's B4A edition uses, no more.
 * The host sets applicationContext, packageName and activity; raiseEvent logs the event under
 * the tag "B4A" so that a test or an example can read what the app would receive.
 */
public class BA {
    public static final String TAG = "B4A";

    public static Context applicationContext;
    public static String packageName;

    public Activity activity;

    public Object raiseEvent(Object sender, String event, Object[] params) {
        Log.i(TAG, event + " " + Arrays.toString(params));
        return null;
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface ShortName {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface ActivityObject {
    }
}
