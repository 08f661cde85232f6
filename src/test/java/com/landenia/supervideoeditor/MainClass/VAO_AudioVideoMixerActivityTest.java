/*
 * Drives the audio mixer with real songs made by ffmpeg. It covers the song picker's listing and
 * result, mixing a song under a 2 s clip, copying the mix for sharing, deleting it, a song that
 * cannot be mixed, and play after pause. The picker is built from the very intent the mixer
 * started, and its result code and intent are handed back to the mixer by hand. A finished mix is
 * detected from the VideoView's new URI, which points into "Test Directory" under external
 * storage.
 */
package com.landenia.supervideoeditor.MainClass;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.landenia.supervideoeditor.MediaTestSupport;
import com.landenia.supervideoeditor.R;
import com.landenia.supervideoeditor.VAO_ShareVideoActivity;
import com.landenia.supervideoeditor.VAO_SongEditActivity;
import com.landenia.supervideoeditor.application.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import unnamed.MediaUtils;

@RunWith(RobolectricTestRunner.class)
public class VAO_AudioVideoMixerActivityTest {
    private File external;
    private VAO_AudioVideoMixerActivity mixer;

    @Before
    public void setUp() throws Exception {
        external = Environment.getExternalStorageDirectory();
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // mkdirs creates the music folder, which may not exist yet.
        music.mkdirs();
        // The songs are written b before a, so a.mp3 coming first in the list shows the list is
        // sorted, not in file order.
        for (String name : new String[]{"b.mp3", "a.mp3"}) {
            MediaTestSupport.run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=660:duration=3",
                    "-c:a", "libmp3lame", new File(music, name).getPath());
        }
        // The text file must not be listed: the picker test expects exactly two entries.
        new File(music, "notes.txt").createNewFile();
        MediaTestSupport.registerMedia(2000);
        File clip = MediaTestSupport.makeClip(external, "clip.mp4", 2);
        mixer = Robolectric.buildActivity(VAO_AudioVideoMixerActivity.class,
                new Intent().putExtra("filepath", clip.getPath())).setup().get();
    }

    /** Taps a song in the picker opened by "add music", hands its result to the mixer and waits for the mix. */
    private VAO_SongEditActivity pick(int position) throws Exception {
        mixer.findViewById(R.id.add_music).performClick();
        Intent request = shadowOf(mixer).getNextStartedActivityForResult().intent;
        assertEquals(VAO_SongEditActivity.class.getName(), request.getComponent().getClassName());
        VAO_SongEditActivity picker = Robolectric.buildActivity(VAO_SongEditActivity.class, request).setup().get();
        ((ListView) picker.findViewById(R.id.song_list)).performItemClick(null, position, position);
        shadowOf(mixer).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // "%20" is the encoded space of "Test Directory", so the wait ends once the VideoView
        // plays the new mix.
        MediaTestSupport.idleUntil(() -> shadowOf(video()).getVideoURIString().contains("Test%20Directory"), 30000);
        return picker;
    }

    private VideoView video() {
        return mixer.findViewById(R.id.video_loader);
    }

    private File mix() throws Exception {
        pick(0);
        // The mix is found by the last path segment of the VideoView's URI, taken inside
        // external/Test Directory.
        return new File(external, "Test Directory/" + new File(shadowOf(video()).getVideoURIString()).getName());
    }

    @Test
    public void doneBeforeAnySongAsksForOne() {
        mixer.findViewById(R.id.video_done).performClick();
        assertEquals("Please select mp3 Song...", ShadowToast.getTextOfLatestToast());
        // With no song chosen, done starts no activity.
        assertNull(shadowOf(mixer).getNextStartedActivity());
    }

    @Test
    public void pickerListsTheSongsAndReturnsTheTappedOne() throws Exception {
        VAO_SongEditActivity picker = pick(1);
        ListView list = picker.findViewById(R.id.song_list);
        // Two rows: the two mp3 files, without notes.txt.
        assertEquals(2, list.getCount());
        assertEquals("a.mp3", list.getItemAtPosition(0));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        // The picker reports its choice through MediaUtils' statics, not only through the result
        // intent.
        assertEquals("b.mp3", MediaUtils.fileName);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "b.mp3").getPath(), MediaUtils.filePath);
    }

    @Test
    public void songIsMixedUnderTheVideoAndDoneSharesACopy() throws Exception {
        File mixed = mix();
        // The probe lists stream types in order: exactly one video stream, then one audio stream,
        // whose codec is mp3.
        assertEquals("video\naudio", MediaTestSupport.probe(mixed, "stream=codec_type"));
        assertEquals("mp3", MediaTestSupport.probe(mixed, "stream=codec_name").split("\n")[1]);
        mixer.findViewById(R.id.video_done).performClick();
        // The picker's start is still on record, so the wait is for the share screen's own start.
        MediaTestSupport.idleUntil(() -> VAO_ShareVideoActivity.class.getName().equals(
                shadowOf(mixer).peekNextStartedActivity().getComponent().getClassName()), 10000);
        Intent share = shadowOf(mixer).getNextStartedActivity();
        // Done copies the mix into app_name/folderName under external storage and shares that
        // copy, not the file in "Test Directory".
        File copy = new File(external, mixer.getString(R.string.app_name) + "/" + MyApplication.folderName + "/" + mixed.getName());
        assertEquals(copy.getPath(), share.getStringExtra("filepath"));
        assertTrue(copy.exists());
    }

    @Test
    public void deleteMusicRemovesTheMix() throws Exception {
        File mixed = mix();
        assertTrue(mixed.exists());
        mixer.findViewById(R.id.delete_music).performClick();
        // Deleting the music removes the mix file and forgets the song, so done asks for one
        // again.
        assertFalse(mixed.exists());
        mixer.findViewById(R.id.video_done).performClick();
        assertEquals("Please select mp3 Song...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSongThatCannotBeMixedIsNotTakenAsAdded() throws Exception {
        File bad = new File(external, "bad.mp3");
        Files.writeString(bad.toPath(), "not a song");
        mixer.findViewById(R.id.add_music).performClick();
        Intent request = shadowOf(mixer).getNextStartedActivityForResult().intent;
        // The statics are set by hand and the result carries no data. This works because the mixer
        // takes the song from MediaUtils, not from the intent.
        MediaUtils.filePath = bad.getPath();
        MediaUtils.fileName = bad.getName();
        shadowOf(mixer).receiveResult(request, Activity.RESULT_OK, null);
        MediaTestSupport.idleUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the failed mix, "add music" stays visible and done still asks for a song.
        assertEquals(View.VISIBLE, mixer.findViewById(R.id.add_music).getVisibility());
        mixer.findViewById(R.id.video_done).performClick();
        assertEquals("Please select mp3 Song...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playAfterPauseGoesOnWhereItStopped() {
        // The first click pauses; the second resumes from the 1200 ms position, not from the
        // start.
        video().seekTo(1200);
        mixer.findViewById(R.id.play_pause).performClick();
        assertFalse(video().isPlaying());
        mixer.findViewById(R.id.play_pause).performClick();
        assertTrue(video().isPlaying());
        assertEquals(1200, video().getCurrentPosition());
    }
}
