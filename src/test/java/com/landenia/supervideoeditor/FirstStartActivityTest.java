/*
 * Robolectric checks of the start screen. They confirm that the activity the manifest marks as
 * launcher shows every tool button. They also confirm that picking a clip after a tool press opens
 * the trimmer with that clip's path and records the tool, and that a cancelled picker starts
 * nothing further. The picker is never shown: its result is fed back through the activity's
 * shadow.
 */
package com.landenia.supervideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.landenia.supervideoeditor.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FirstStartActivityTest {
    /**
     * Each id must resolve to a visible Button. A missing id gives null and fails on
     * getVisibility.
     */
    private static final int[] TOOL_BUTTONS = {R.id.btn_compress, R.id.btn_share, R.id.btn_image, R.id.btn_audio,
            R.id.btn_fast_motion, R.id.btn_slow_motion, R.id.btn_reverse, R.id.btn_fade, R.id.btn_mixer, R.id.btn_sticker};

    /** The start command: the manifest's launcher activity comes up with a button for every tool. */
    @Test
    public void launcherShowsEveryTool() throws Exception {
        // The class comes from the package manager's launch intent, so the check follows whichever
        // activity the manifest names. asSubclass throws if that class is not an Activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The printed title and button labels only appear in the test output; nothing is asserted
        // on them.
        System.out.println("Started " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        for (int id : TOOL_BUTTONS) {
            Button button = activity.findViewById(id);
            assertEquals(Button.VISIBLE, button.getVisibility());
            System.out.println("  [" + button.getText() + "]");
        }
    }

    @Test
    public void pickedClipOpensTrimmerForThatTool() {
        FirstStartActivity activity = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // Pressing a tool first opens a content picker for any video type.
        activity.findViewById(R.id.btn_reverse).performClick();
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());
        File clip = new File("/sdcard/DCIM/clip.mp4");
        // The result carries a file Uri, and the trimmer is expected to receive its plain path,
        // "/sdcard/DCIM/clip.mp4", under the "Get_First_Video" extra.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));

        Intent trimmer = shadow.getNextStartedActivity();
        assertEquals(VAO_TrimmerVideoActivity.class.getName(), trimmer.getComponent().getClassName());
        assertEquals(clip.getPath(), trimmer.getStringExtra("Get_First_Video"));
        // The chosen tool is kept in a static on MyApplication, so it is read after the screen has
        // moved on.
        assertEquals(MyApplication.TOOL_REVERSE, MyApplication.selectedTool);
    }

    @Test
    public void cancelledPickerStartsNothing() {
        FirstStartActivity activity = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btn_fade).performClick();
        // The picker is answered with RESULT_CANCELED and no data. Once its own start has been
        // consumed, nothing else may have been started.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        assertNull(shadow.getNextStartedActivity());
    }
}
