/*
 * Confirms that each preview screen stops moving its seek bar once the screen is destroyed. The
 * video is advanced and the main looper is run after teardown, so any progress update still
 * scheduled would move the bar off 0.
 */
package com.landenia.supervideoeditor.MainClass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.landenia.supervideoeditor.R;
import com.landenia.supervideoeditor.VAO_ShareVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PreviewScreensTest {

    /** Closes the screen, moves its video on and runs the clock: the seek bar must stay where it was. */
    private static void assertTicksStop(Class<? extends Activity> screen, int seekBarId, int videoId) {
        // The path names no real file, so each screen must start without media.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
                new Intent().putExtra("filepath", "/sdcard/none.mp4")).setup();
        SeekBar bar = controller.get().findViewById(seekBarId);
        VideoView video = controller.get().findViewById(videoId);
        // The duration gives the progress computation a nonzero length.
        shadowOf(video).setDuration(2000);
        controller.pause().stop().destroy();
        video.seekTo(1500);
        // One second of main-looper time runs any update still posted after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The screen's name in the message shows which of the six failed.
        assertEquals(screen.getSimpleName(), 0, bar.getProgress());
    }

    @Test
    public void progressTicksStopWhenTheScreenCloses() {
        assertTicksStop(VAO_FastMotionVideoActivity.class, R.id.fst_mo_act_preview_seekbar, R.id.fst_mo_act_video_loader);
        assertTicksStop(VAO_FadeInOutVideoActivity.class, R.id.fad_in_out_act_preview_seekbar, R.id.fad_in_out_act_video_loader);
        assertTicksStop(VAO_AudioVideoMixerActivity.class, R.id.preview_seekbar, R.id.video_loader);
        assertTicksStop(VAO_StickerTextVideoActivity.class, R.id.afv_act_preview_seekbar, R.id.afv_act_video_loader);
        assertTicksStop(VAO_CompressVideoActivity.class, R.id.video_tool_seekbar, R.id.video_tool_video);
        assertTicksStop(VAO_ShareVideoActivity.class, R.id.preview_seekbar, R.id.video_loader);
    }
}
