/*
 * Runs the host's ffmpeg and ffprobe as child processes and turns their output into bytes, text or
 * numbers. A non-zero exit fails the test, so a broken run never passes as empty output. Clips
 * written here are read back with the same tools. The duration Robolectric's media player reports
 * is set separately, so callers keep the two in step. idleUntil is the way to wait for results
 * that other threads post to the paused main looper, where a single idle would run too early.
 */
package com.landenia.supervideoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Makes test clips with the machine's ffmpeg, reads them with ffprobe, and drives the paused main
 * looper while an ffmpeg run finishes.
 */
public final class MediaTestSupport {
    private MediaTestSupport() {
    }

    /** Runs a program and gives its standard output; fails the test on a non-zero exit. */
    public static byte[] runBytes(String... command) throws Exception {
        // Stderr is discarded so an unread pipe can't fill and stall the process. Stdout is read
        // in full before waitFor for the same reason.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] out = process.getInputStream().readAllBytes();
        assertEquals("exit code of " + String.join(" ", command), 0, process.waitFor());
        return out;
    }

    public static String run(String... command) throws Exception {
        // trim drops the trailing newline that the tools print.
        return new String(runBytes(command), StandardCharsets.UTF_8).trim();
    }

    /** The frame at the given second (0 for an image) as 32x24 grey pixels (0 to 255). */
    public static int[] greyFrame(File video, double seconds) throws Exception {
        // With -ss after -i, ffmpeg decodes up to that time instead of jumping to a keyframe.
        // Scaling to 32x24 in gray gives 768 bytes, one per pixel.
        byte[] raw = runBytes("ffmpeg", "-v", "error", "-i", video.getPath(), "-ss", String.valueOf(seconds), "-frames:v", "1",
                "-vf", "scale=32:24", "-f", "rawvideo", "-pix_fmt", "gray", "-");
        int[] pixels = new int[raw.length];
        for (int i = 0; i < raw.length; i++) {
            // Java bytes are signed, so & 0xff maps -128..127 onto 0..255; for example, byte -1
            // becomes 255.
            pixels[i] = raw[i] & 0xff;
        }
        return pixels;
    }

    /** A 320x240, 25 fps mpeg4 clip with an aac tone, the given seconds long. */
    public static File makeClip(File dir, String name, int seconds) throws Exception {
        // If the folder can't be made, ffmpeg's non-zero exit fails the test.
        dir.mkdirs();
        File clip = new File(dir, name);
        // -y overwrites a clip left by an earlier test. -shortest ends the file with the shorter
        // input, though both inputs last the given seconds.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-shortest",
                "-c:v", "mpeg4", "-c:a", "aac", clip.getPath());
        return clip;
    }

    /** ffprobe's answer for one entry, e.g. probe(f, "format=duration") or probe(f, "stream=codec_type"). */
    public static String probe(File file, String entries) throws Exception {
        // nokey and noprint_wrappers leave only the values, one per line, with no field names.
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=noprint_wrappers=1:nokey=1", file.getPath());
    }

    public static double duration(File file) throws Exception {
        // Throws NumberFormatException when ffprobe prints anything other than a number.
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** Tells the host's media framework that every data source lasts this many milliseconds. */
    public static void registerMedia(int durationMs) {
        // Applies to every player created later in the test, whatever its data source.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource dataSource) -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The deadline is wall-clock time, because the awaited work runs in real time in another
        // thread or process.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs everything queued on the paused main looper, including results posted by other
            // threads since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met on the final pass still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            // Gives the background work time to progress before the next pass.
            Thread.sleep(50);
        }
    }
}
