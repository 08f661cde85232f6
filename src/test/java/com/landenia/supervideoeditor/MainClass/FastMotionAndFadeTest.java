/*
 * Runs the fast-motion and fade screens end to end on real clips. Each export is started with the
 * done button and waited for until the watermark question appears. The answer is "no", and the
 * file handed to the share screen is then measured. Fast motion must shorten picture and sound by
 * the chosen speed. Fade must start near black, keep a bright middle, and keep the length of a
 * clip shorter than the fade. A file that is not a video must close the progress dialog, show
 * "Failed" and leave the source in place.
 */
package com.landenia.supervideoeditor.MainClass;

import static com.landenia.supervideoeditor.MediaTestSupport.duration;
import static com.landenia.supervideoeditor.MediaTestSupport.greyFrame;
import static com.landenia.supervideoeditor.MediaTestSupport.idleUntil;
import static com.landenia.supervideoeditor.MediaTestSupport.makeClip;
import static com.landenia.supervideoeditor.MediaTestSupport.probe;
import static com.landenia.supervideoeditor.MediaTestSupport.registerMedia;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.VideoView;

import com.landenia.supervideoeditor.R;
import com.landenia.supervideoeditor.VAO_ShareVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class FastMotionAndFadeTest {
    /**
     * Robolectric's external storage root, where every clip of these tests is written.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    private <T extends Activity> T start(Class<T> screen, File clip) {
        // setup() runs create, start and resume, so the screen is ready for clicks when returned.
        return Robolectric.buildActivity(screen, new Intent().putExtra("filepath", clip.getPath())).setup().get();
    }

    /** Waits for the watermark dialog that follows a finished export, answers "no", and gives the share screen's file. */
    private File exportAndShare(Activity screen, int doneId) throws Exception {
        screen.findViewById(doneId).performClick();
        // The progress dialog is also a dialog, so the wait is for one that holds the tvNo view,
        // not just any latest dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvNo) != null, 60000);
        Dialog watermark = ShadowDialog.getLatestDialog();
        watermark.findViewById(R.id.tvNo).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(VAO_ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        return new File(share.getStringExtra("filepath"));
    }

    @Test
    public void fastMotionShortensTheClipBySpeed() throws Exception {
        registerMedia(4000);
        VAO_FastMotionVideoActivity twice = start(VAO_FastMotionVideoActivity.class, makeClip(storage, "two.mp4", 4));
        // No speed is pressed here, and the 4 s clip is expected at 2 s, within 0.25 s.
        assertEquals(2.0, duration(exportAndShare(twice, R.id.fst_mo_act_video_done)), 0.25);

        VAO_FastMotionVideoActivity four = start(VAO_FastMotionVideoActivity.class, makeClip(storage, "four.mp4", 4));
        four.findViewById(R.id.four_mul).performClick();
        assertEquals(1.0, duration(exportAndShare(four, R.id.fst_mo_act_video_done)), 0.25);

        // Picture and sound of a 12 s clip both last 12 s divided by the speed
        for (int[] speed : new int[][]{{R.id.six_mul, 6}, {R.id.eight_mul, 8}}) {
            VAO_FastMotionVideoActivity fast = start(VAO_FastMotionVideoActivity.class, makeClip(storage, speed[1] + "x.mp4", 12));
            fast.findViewById(speed[0]).performClick();
            // The "stream=duration" probe gives one line per stream, so video and audio are each
            // checked. E.g. 12 s at 6x gives 2.0 s and at 8x 1.5 s, within 0.1 s.
            for (String stream : probe(exportAndShare(fast, R.id.fst_mo_act_video_done), "stream=duration").split("\n")) {
                assertEquals(speed[1] + "x", 12.0 / speed[1], Double.parseDouble(stream), 0.1);
            }
        }
    }

    /** A failed export closes its progress dialog, says so, and keeps the source video. */
    @Test
    public void aFailedExportSaysSoAndKeepsTheSource() throws Exception {
        File bad = new File(storage, "bad.mp4");
        Files.writeString(bad.toPath(), "not a video");
        for (Object[] screen : new Object[][]{{VAO_FastMotionVideoActivity.class, R.id.fst_mo_act_video_done},
                {VAO_FadeInOutVideoActivity.class, R.id.fad_in_out_act_video_done}}) {
            // Without the reset, the first screen's "Failed" toast would satisfy the second
            // screen's wait at once.
            ShadowToast.reset();
            start((Class<? extends Activity>) screen[0], bad).findViewById((Integer) screen[1]).performClick();
            idleUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()), 30000);
            // The latest dialog is the export's progress dialog, which must have been dismissed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(bad.exists());
        }
    }

    @Test
    public void fadeStartsBlackAndKeepsTheMiddle() throws Exception {
        registerMedia(12000);
        VAO_FadeInOutVideoActivity fade = start(VAO_FadeInOutVideoActivity.class, makeClip(storage, "fade.mp4", 12));
        // The shadowed VideoView has no real media to measure, so it is given the clip's 12 s
        // length by hand.
        shadowOf((VideoView) fade.findViewById(R.id.fad_in_out_act_video_loader)).setDuration(12000);

        File output = exportAndShare(fade, R.id.fad_in_out_act_video_done);

        // Every grey value of the opening frame stays below 20, which is near black. The middle
        // frame must average above 50.
        assertTrue(IntStream.of(greyFrame(output, 0)).max().getAsInt() < 20);
        assertTrue(IntStream.of(greyFrame(output, 6)).average().getAsDouble() > 50);

        // A clip shorter than the fade is faded all the same
        VAO_FadeInOutVideoActivity brief = start(VAO_FadeInOutVideoActivity.class, makeClip(storage, "brief.mp4", 3));
        shadowOf((VideoView) brief.findViewById(R.id.fad_in_out_act_video_loader)).setDuration(3000);
        // A 3 s clip keeps its 3 s length even with the fade applied.
        assertEquals(3.0, duration(exportAndShare(brief, R.id.fad_in_out_act_video_done)), 0.25);
    }
}
