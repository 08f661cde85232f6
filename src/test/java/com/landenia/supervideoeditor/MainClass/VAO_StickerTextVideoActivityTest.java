/*
 * Checks the sticker and text screen and its text editor. These tests use Robolectric's native
 * graphics and a fixed 360x640 dp screen, so views get real sizes and bitmaps real pixels. A
 * sticker from the picker dialog and a text from the editor are placed on the sticker layer.
 * Export must then change a pixel under the sticker and hand an .mp4 in the app folder to the
 * share screen. Smaller checks cover blank text, the picker's back button, a failed export, the
 * editor's colour and opacity in its bitmap, and the static length that formatDuration leaves
 * behind.
 */
package com.landenia.supervideoeditor.MainClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;

import com.landenia.supervideoeditor.MediaTestSupport;
import com.landenia.supervideoeditor.R;
import com.landenia.supervideoeditor.VAO_ShareVideoActivity;
import com.landenia.supervideoeditor.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class VAO_StickerTextVideoActivityTest {

    private static VAO_TextEditingActivity editor(Intent intent, String text) {
        // visible() attaches the window so the editor lays out. The short idle lets posted work
        // run after the text is set.
        VAO_TextEditingActivity editor = Robolectric.buildActivity(VAO_TextEditingActivity.class, intent).setup().visible().get();
        ((EditText) editor.findViewById(R.id.edittext)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return editor;
    }

    /** The first frame of a video as 320x240 rgb24 bytes. */
    private static byte[] frame(File video) throws Exception {
        File raw = new File(video.getPath() + ".rgb");
        // An rgb24 frame holds 3 bytes per pixel in rows, so pixel (x, y) starts at (y × width +
        // x) × 3. "-y" overwrites an earlier dump.
        MediaTestSupport.run("ffmpeg", "-y", "-i", video.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", raw.getPath());
        return Files.readAllBytes(raw.toPath());
    }

    @Test
    public void stickerAndTextAreBurntIntoTheVideo() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        File clip = MediaTestSupport.makeClip(dir, "clip.mp4", 2);
        MediaTestSupport.registerMedia(2000);
        VAO_StickerTextVideoActivity screen = screen(clip);

        screen.findViewById(R.id.ll_sticker).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.s_grid)).performItemClick(null, 0, 0);
        screen.findViewById(R.id.ll_text).performClick();
        Intent text = shadowOf(screen).getNextStartedActivityForResult().intent;
        editor(text, "Hi").findViewById(R.id.btn_share).performClick();
        // The editor's result is handed back with no data, so the screen must take the text from
        // elsewhere.
        shadowOf(screen).receiveResult(text, Activity.RESULT_OK, null);
        FrameLayout layer = screen.findViewById(R.id.sticker_view);
        // Two children: the sticker and the text.
        assertEquals(2, layer.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // Above the centre: on the sticker, clear of the text
        int pixel = ((layer.getHeight() / 2 - 35) * 320 + layer.getWidth() / 2) * 3;
        // The source frame is read before export, for comparison with the burnt one.
        byte[] source = frame(clip);
        screen.findViewById(R.id.afv_act_video_done).performClick();
        // The share screen is started for a result, so the wait peeks at that queue without
        // consuming it.
        MediaTestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null, 60000);
        Intent share = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(VAO_ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        File out = new File(share.getStringExtra("filepath"));
        assertEquals(new File(dir, screen.getString(R.string.app_name) + "/" + MyApplication.folderName), out.getParentFile());
        assertTrue(out.getName().endsWith(".mp4"));
        byte[] burnt = frame(out);
        int difference = 0;
        for (int i = pixel; i < pixel + 3; i++) {
            // Masking with 255 reads the bytes as 0 to 255. The sum over R, G and B must exceed
            // 30; e.g. (10,10,10) against (30,20,10) gives exactly 30 and would fail.
            difference += Math.abs((source[i] & 255) - (burnt[i] & 255));
        }
        assertTrue("difference " + difference, difference > 30);
    }

    @Test
    public void editorRefusesEmptyText() {
        VAO_TextEditingActivity editor = editor(new Intent(), "");
        editor.findViewById(R.id.btn_share).performClick();
        // Blank text keeps the editor open with a toast.
        assertEquals("PLASE ENTER TEXT", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // Spaces alone leave nothing to show
        ShadowToast.reset();
        editor = editor(new Intent(), "   ");
        editor.findViewById(R.id.btn_share).performClick();
        assertEquals("PLASE ENTER TEXT", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    private static VAO_StickerTextVideoActivity screen(File video) {
        // visible() gives the layer a real size, which placement and the pixel index depend on.
        return Robolectric.buildActivity(VAO_StickerTextVideoActivity.class,
                new Intent().putExtra("filepath", video.getPath())).setup().visible().get();
    }

    @Test
    public void backInTheStickerPickerClosesOnlyThePicker() {
        VAO_StickerTextVideoActivity screen = screen(new File("/sdcard/none.mp4"));
        screen.findViewById(R.id.ll_sticker).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog's back button dismisses only the dialog and leaves the screen open.
        picker.findViewById(R.id.btn_back).performClick();
        assertFalse(picker.isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aFailedExportSaysSoAndKeepsTheSource() throws Exception {
        File bad = new File(Environment.getExternalStorageDirectory(), "bad.mp4");
        Files.writeString(bad.toPath(), "not a video");
        VAO_StickerTextVideoActivity screen = screen(bad);
        screen.findViewById(R.id.afv_act_video_done).performClick();
        MediaTestSupport.idleUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(bad.exists());
        // Unlike the other screens' check, this one also requires the screen to stay open after
        // the failure.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void editorColourAndOpacityShowInTheBitmap() {
        VAO_TextEditingActivity editor = editor(new Intent(), "Hi");
        ((GridView) editor.findViewById(R.id.colorGV)).performItemClick(null, 2, 2);
        ((SeekBar) editor.findViewById(R.id.seek_opacity)).setProgress(128);
        editor.findViewById(R.id.btn_share).performClick();
        assertTrue(editor.isFinishing());

        // The most opaque pixel is the chosen red at the chosen opacity
        Bitmap bitmap = VAO_TextEditingActivity.previewBitmap;
        // Starting from 0, whose alpha is 0, the scan keeps the first pixel of the highest alpha.
        // Smoothed glyph edges are weaker, so this lands inside a glyph, where the chosen opacity
        // shows in full.
        int strongest = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > Color.alpha(strongest)) {
                    strongest = bitmap.getPixel(x, y);
                }
            }
        }
        // A progress of 128 is expected to come out as alpha 128, within 4.
        assertEquals(128, Color.alpha(strongest), 4);
        assertTrue(Integer.toHexString(strongest), Color.red(strongest) > 200 && Color.green(strongest) < 60);
    }

    /** The length that the progress percentage divides by, under and over an hour. */
    @Test
    public void formatDurationSetsTheProgressLength() {
        // Robolectric's retriever returns these durations for the given paths, so no media files
        // are needed.
        ShadowMediaMetadataRetriever.addMetadata("/v/short.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        ShadowMediaMetadataRetriever.addMetadata("/v/long.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        assertEquals("02:05", VAO_StickerTextVideoActivity.formatDuration(new File("/v/short.mp4")));
        // The static is written by each call and is not the plain second count. 125 s leaves 128,
        // and 3725 s leaves 3727.
        assertEquals(128, VAO_StickerTextVideoActivity.stickerDurationSeconds);
        assertEquals("01:02:05", VAO_StickerTextVideoActivity.formatDuration(new File("/v/long.mp4")));
        assertEquals(3727, VAO_StickerTextVideoActivity.stickerDurationSeconds);
    }
}
