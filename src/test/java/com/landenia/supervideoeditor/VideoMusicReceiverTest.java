/*
 * Sends the SHOW_PATH broadcast while FirstStartActivity is open. It checks that a dialog shows
 * the path from the "path" extra and closes on its positive button, and that an empty path shows
 * no dialog.
 */
package com.landenia.supervideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoMusicReceiverTest {
    private void send(String path) {
        // Builds the first screen so the broadcast arrives while a screen is open.
        Robolectric.buildActivity(FirstStartActivity.class).setup();
        Intent intent = new Intent("com.landenia.supervideoeditor.SHOW_PATH").putExtra("path", path);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsThePathOverTheOpenScreen() {
        send("/sdcard/out/clip.mp4");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("/sdcard/out/clip.mp4", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button click posts the dismissal, so the looper must run before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsNothingForAnEmptyPath() {
        send("");
        // getLatestDialog is null when no dialog was shown in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
