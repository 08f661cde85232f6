/*
 * Drives the trimmer screen on a 10-second source. It fakes a prepared 10 s preview, sets the
 * start and end seek bars to 2 s and 6 s, clicks save, then waits for either the next screen or a
 * toast. The static MyApplication.selectedTool decides which screen gets the cut, and it is set
 * before the screen is built. Every test writes its own clip.mp4 at the external-storage root,
 * overwriting the previous one.
 */
package com.landenia.supervideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.landenia.supervideoeditor.MainClass.VAO_FastMotionVideoActivity;
import com.landenia.supervideoeditor.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VAO_TrimmerVideoActivityTest {
    private final File ext = Environment.getExternalStorageDirectory();

    private VAO_TrimmerVideoActivity start(File src) {
        // The media player info and the VideoView shadow both get 10000 ms, matching the 10-second
        // clip the tests make.
        MediaTestSupport.registerMedia(10000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VAO_TrimmerVideoActivity.class)
                .putExtra("Get_First_Video", src.getPath());
        VAO_TrimmerVideoActivity activity = Robolectric.buildActivity(VAO_TrimmerVideoActivity.class, intent).setup().get();
        VideoView preview = activity.findViewById(R.id.trimPreview);
        // Robolectric never prepares a VideoView by itself, so the duration is set here and the
        // screen's onPrepared listener is called by hand with a null MediaPlayer.
        shadowOf(preview).setDuration(10000);
        shadowOf(preview).getOnPreparedListener().onPrepared(null);
        return activity;
    }

    /** Cuts 2 s to 6 s of src with the tool selected, saves, and gives the screen started next. */
    private Intent cut(String tool, File src) throws Exception {
        // A static field keeps its value across tests in the same process, so each cut sets it
        // first.
        MyApplication.selectedTool = tool;
        VAO_TrimmerVideoActivity activity = start(src);
        ((SeekBar) activity.findViewById(R.id.trimStart)).setProgress(2000);
        ((SeekBar) activity.findViewById(R.id.trimEnd)).setProgress(6000);
        // Progress is in milliseconds against the 10000 ms duration, so 2000 to 6000 selects a 4 s
        // cut.
        activity.findViewById(R.id.trimSave).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Waits for either outcome, so the bad-file test returns on its toast instead of using up
        // the 30 s.
        MediaTestSupport.idleUntil(() -> shadow.peekNextStartedActivity() != null
                || ShadowToast.getTextOfLatestToast() != null, 30000);
        // Null when only a toast appeared.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void savedPartGoesToTheSelectedTool() throws Exception {
        Intent next = cut(MyApplication.TOOL_FAST_MOTION, MediaTestSupport.makeClip(ext, "clip.mp4", 10));
        assertEquals(VAO_FastMotionVideoActivity.class.getName(), next.getComponent().getClassName());
        File trimmed = new File(next.getStringExtra("filepath"));
        // 6 s - 2 s = 4 s, allowed to be off by half a second either way.
        assertEquals(4, MediaTestSupport.duration(trimmed), 0.5);
    }

    @Test
    public void shareGetsACopyInTheAppFolder() throws Exception {
        Intent next = cut(MyApplication.TOOL_SHARE, MediaTestSupport.makeClip(ext, "clip.mp4", 10));
        assertEquals(VAO_ShareVideoActivity.class.getName(), next.getComponent().getClassName());
        File copy = new File(next.getStringExtra("filepath"));
        // The copy is expected in "Video Tool Box/" plus folderName, under external storage.
        assertEquals(new File(ext, "Video Tool Box/" + MyApplication.folderName), copy.getParentFile());
        // The copy must match the length of the same-named file at the external root; the non-zero
        // check below rules out two empty files matching.
        assertEquals(new File(ext, copy.getName()).length(), copy.length());
        assertTrue(copy.length() > 0);
    }

    @Test
    public void cancelFinishes() throws Exception {
        VAO_TrimmerVideoActivity activity = start(MediaTestSupport.makeClip(ext, "clip.mp4", 10));
        activity.findViewById(R.id.trimCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFileThatIsNotAnMp4GivesAToast() throws Exception {
        File bad = new File(ext, "bad.mp4");
        // Plain text under an mp4 name, so only reading the contents can reject it.
        Files.writeString(bad.toPath(), "not a video");
        // No screen starts, so cut returns null and the toast is the only outcome.
        assertNull(cut(MyApplication.TOOL_FAST_MOTION, bad));
        assertEquals("This video cannot be trimmed", ShadowToast.getTextOfLatestToast());
    }
}
