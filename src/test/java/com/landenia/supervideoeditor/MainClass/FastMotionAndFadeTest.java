package com.landenia.supervideoeditor.MainClass;

import static com.landenia.supervideoeditor.MediaTestSupport.duration;
import static com.landenia.supervideoeditor.MediaTestSupport.greyFrame;
import static com.landenia.supervideoeditor.MediaTestSupport.idleUntil;
import static com.landenia.supervideoeditor.MediaTestSupport.makeClip;
import static com.landenia.supervideoeditor.MediaTestSupport.registerMedia;
import static org.junit.Assert.assertEquals;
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

import java.io.File;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class FastMotionAndFadeTest {
    private final File storage = Environment.getExternalStorageDirectory();

    private <T extends Activity> T start(Class<T> screen, File clip) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("filepath", clip.getPath())).setup().get();
    }

    /** Waits for the watermark dialog that follows a finished export, answers "no", and gives the share screen's file. */
    private File exportAndShare(Activity screen, int doneId) throws Exception {
        screen.findViewById(doneId).performClick();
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
        assertEquals(2.0, duration(exportAndShare(twice, R.id.fst_mo_act_video_done)), 0.25);

        VAO_FastMotionVideoActivity four = start(VAO_FastMotionVideoActivity.class, makeClip(storage, "four.mp4", 4));
        four.findViewById(R.id.four_mul).performClick();
        assertEquals(1.0, duration(exportAndShare(four, R.id.fst_mo_act_video_done)), 0.25);
    }

    @Test
    public void fadeStartsBlackAndKeepsTheMiddle() throws Exception {
        registerMedia(12000);
        VAO_FadeInOutVideoActivity fade = start(VAO_FadeInOutVideoActivity.class, makeClip(storage, "fade.mp4", 12));
        shadowOf((VideoView) fade.findViewById(R.id.fad_in_out_act_video_loader)).setDuration(12000);

        File output = exportAndShare(fade, R.id.fad_in_out_act_video_done);

        assertTrue(IntStream.of(greyFrame(output, 0)).max().getAsInt() < 20);
        assertTrue(IntStream.of(greyFrame(output, 6)).average().getAsDouble() > 50);
    }
}
