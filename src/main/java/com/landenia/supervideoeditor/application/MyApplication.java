/*
 * Application-wide state kept in static fields: the tool name the start screen chose, the output
 * folder name, and the activity now resumed. The resumed activity is tracked through lifecycle
 * callbacks registered in onCreate, and ActivityUtils falls back to it. A watermark path is also
 * held per instance, set by registerFile.
 */
package com.landenia.supervideoeditor.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Holds the tool chosen on the start screen, the output folder name, and the activity that is on
 * screen now.
 */
public class MyApplication extends Application {
    public static final String TOOL_COMPRESS = "compress";
    public static final String TOOL_SHARE = "share";
    public static final String TOOL_IMAGE = "image";
    public static final String TOOL_AUDIO = "audio";
    public static final String TOOL_FAST_MOTION = "fast_motion";
    public static final String TOOL_SLOW_MOTION = "slow_motion";
    public static final String TOOL_REVERSE = "reverse";
    public static final String TOOL_FADE = "fade";
    public static final String TOOL_MIXER = "mixer";
    public static final String TOOL_STICKER = "sticker";

    /**
     * Holds one of the TOOL_ values above, and stays null until a tool button is tapped.
     */
    public static String selectedTool;
    // Every screen writes its result under <external storage>/<app_name>/<folderName>/
    public static String folderName = "My Videos";
    /**
     * Null between one activity pausing and the next resuming, and while no activity is resumed. A
     * dialog asked for through ActivityUtils then shows nothing.
     */
    public static Activity currentActivity;

    /**
     * Null until registerFile is called. It is an instance field, so it must be read through the
     * same Application object.
     */
    private String watermarkPath;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Only the recorded activity clears the field, so a pause that arrives after
                // another activity has resumed leaves the newer one in place.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void registerFile(String path) {
        this.watermarkPath = path;
    }

    public String getWatermarkPath() {
        return watermarkPath;
    }
}
