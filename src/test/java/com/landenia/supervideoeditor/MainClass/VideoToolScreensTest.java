/*
 * Runs each video-tool screen on a real 2-second clip made by the host's ffmpeg, then checks the
 * file it writes with ffprobe and by comparing frames. Before every test, makeSource fixes the
 * duration that media players report and writes clip.mp4 to external storage. start hands that
 * clip's path to a screen in the "filepath" extra. share and save both click Done, then pump the
 * paused main looper until the result shows: either a started share screen or a new toast. Two
 * frames count as the same when their mean grey difference is under 2, and as different when it is
 * over 5.
 */
package com.landenia.supervideoeditor.MainClass;

import static com.landenia.supervideoeditor.MediaTestSupport.duration;
import static com.landenia.supervideoeditor.MediaTestSupport.greyFrame;
import static com.landenia.supervideoeditor.MediaTestSupport.idleUntil;
import static com.landenia.supervideoeditor.MediaTestSupport.makeClip;
import static com.landenia.supervideoeditor.MediaTestSupport.probe;
import static com.landenia.supervideoeditor.MediaTestSupport.registerMedia;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.landenia.supervideoeditor.R;
import com.landenia.supervideoeditor.VAO_ShareVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoToolScreensTest {
    /**
     * Recreated before each test; it is both the input every screen gets and the reference its
     * output is compared with.
     */
    private File clip;

    @Before
    public void makeSource() throws Exception {
        // 2000 ms matches the 2-second clip below, so a media player in the screens reports the
        // same length as the file.
        registerMedia(2000);
        clip = makeClip(Environment.getExternalStorageDirectory(), "clip.mp4", 2);
    }

    private <T extends VAO_VideoToolActivity> T start(Class<T> screen) {
        // setup() takes the screen through create, start and resume, so its views exist before the
        // tests click them.
        return Robolectric.buildActivity(screen, new Intent().putExtra("filepath", clip.getPath())).setup().get();
    }

    /** Clicks Done and gives the file that the share screen is started with. */
    private File share(Class<? extends VAO_VideoToolActivity> tool) throws Exception {
        VAO_VideoToolActivity screen = start(tool);
        screen.findViewById(R.id.video_tool_done).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below can still take it. Idling
        // in a loop lets work posted to the paused main looper run, and 60 s bounds a slow ffmpeg
        // run on the host.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 60000);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(VAO_ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        return new File(share.getStringExtra("filepath"));
    }

    /** Clicks Done, waits for the toast that names the saved file and gives that file. */
    private File save(VAO_VideoToolActivity screen, int toasts) throws Exception {
        screen.findViewById(R.id.video_tool_done).performClick();
        // toasts is the running total, so the second save in a test waits for its own toast
        // instead of returning on the first.
        idleUntil(() -> ShadowToast.shownToastCount() == toasts, 60000);
        // The toast must end with outputFile's path, which ties the file returned below to this
        // particular save.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(screen.outputFile.getPath()));
        return screen.outputFile;
    }

    /** The mean difference of two equally sized grey frames. */
    private static double difference(int[] a, int[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs(a[i] - b[i]);
        }
        // Divides by the pixel count, 768 for a 32x24 frame. For example, a difference of 3 in
        // half the pixels gives 1.5, which counts as the same frame. An empty array gives NaN, and
        // if b is shorter than a the loop throws.
        return sum / a.length;
    }

    @Test
    public void compressGivesASmallerFile() throws Exception {
        // Compares the byte size of the shared output with the byte size of the source.
        assertTrue(share(VAO_CompressVideoActivity.class).length() < clip.length());
    }

    @Test
    public void slowMotionDoublesTheDuration() throws Exception {
        // The 2 s clip is expected to become 4 s, within a quarter second either way.
        assertEquals(4.0, duration(share(VAO_SlowMotionVideoActivity.class)), 0.25);
    }

    @Test
    public void reverseStartsWithTheLastFrame() throws Exception {
        int[] first = greyFrame(share(VAO_ReverseVideoActivity.class), 0);
        // At 25 fps a 2 s clip has frames at 0, 0.04 and so on up to 1.96, so 1.96 s is its last
        // frame.
        assertTrue(difference(first, greyFrame(clip, 1.96)) < 2);
        // Keeps the test from passing through a clip whose first and last frames look alike.
        assertTrue(difference(first, greyFrame(clip, 0)) > 5);
    }

    @Test
    public void imageIsTheFrameAtThePreviewPosition() throws Exception {
        VAO_ImageFromVideoActivity screen = start(VAO_ImageFromVideoActivity.class);
        // Done is expected to take the frame at the preview position; 400 ms here matches 0.4 s
        // below.
        screen.videoView.seekTo(400);
        File early = save(screen, 1);
        screen.videoView.seekTo(1600);
        File late = save(screen, 2);
        // ffprobe prints one value per line: an mjpeg stream at the clip's own 320x240.
        assertEquals("mjpeg\n320\n240", probe(late, "stream=codec_name,width,height"));
        assertTrue(difference(greyFrame(early, 0), greyFrame(clip, 0.4)) < 2);
        assertTrue(difference(greyFrame(late, 0), greyFrame(clip, 1.6)) < 2);
        // Shows that the two seeks gave two different frames, not the same frame twice.
        assertTrue(difference(greyFrame(early, 0), greyFrame(late, 0)) > 5);
    }

    @Test
    public void audioIsAnMp3OfTheSameLength() throws Exception {
        File mp3 = save(start(VAO_AudioFromVideoActivity.class), 1);
        assertEquals("mp3", probe(mp3, "stream=codec_name"));
        // The mp3 must be within 0.15 s of the 2 s source.
        assertEquals(2.0, duration(mp3), 0.15);
    }
}
