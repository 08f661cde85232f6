/*
 * Resolves the activity behind any context by unwrapping ContextWrapper layers, and falls back to
 * the activity the application recorded as resumed.
 */
package com.landenia.supervideoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.landenia.supervideoeditor.application.MyApplication;

/**
 * Finds the screen behind a context.
 */
public class ActivityUtils {
    /**
     * The context itself when it is an activity, else the activity a ContextWrapper wraps; for the
     * application's context, the activity on screen now (null when there is none).
     */
    public static Activity getActivity(Context context) {
        // An Activity is itself a ContextWrapper, so the check runs inside the loop. An
        // Application's base context is not a wrapper, so the loop ends there and the fallback
        // applies.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return MyApplication.currentActivity;
    }
}
