/*
 * Opens the share screen for out/clip.mp4 under external storage and checks what its buttons do.
 * WhatsApp and More should start send and chooser intents, Add to gallery should insert a
 * MediaStore row, and Done or Back should finish with RESULT_OK. The file itself is never written,
 * since every check is on intents, URIs and inserted values. The last test shows getUriForFile
 * refusing a path outside external storage, the mapping the WhatsApp URI relies on.
 */
package com.landenia.supervideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VAO_ShareVideoActivityTest {
    /**
     * Only the path is used; no test here needs the file to exist.
     */
    private final File file = new File(Environment.getExternalStorageDirectory(), "out/clip.mp4");

    private VAO_ShareVideoActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VAO_ShareVideoActivity.class);
        return Robolectric.buildActivity(VAO_ShareVideoActivity.class, intent.putExtra("filepath", file.getPath())).setup().get();
    }

    @Test
    public void whatsAppSendsTheFileAndSaysWhenAbsent() {
        VAO_ShareVideoActivity activity = start();
        activity.findViewById(R.id.ivWhatsapp).performClick();
        // getNextStartedActivity removes the intent from the queue, so the second click below is
        // checked only by its toast.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("video/*", sent.getType());
        // The package limits the send to com.whatsapp instead of offering a chooser.
        assertEquals("com.whatsapp", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // "external" is the provider's root name and out/clip.mp4 is the path below external
        // storage, so this URI pins down how getUriForFile maps the file.
        assertEquals("content://com.landenia.supervideoeditor.provider/external/out/clip.mp4", stream.toString());
        // Only the leading app name is checked, so the rest of the text can change.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.app_name)));

        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent
        // that no installed activity resolves. The screen is expected to catch it and show a
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.ivWhatsapp).performClick();
        // The message is matched word for word, so rewording the string breaks this test.
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreStartsAChooser() {
        VAO_ShareVideoActivity activity = start();
        activity.findViewById(R.id.ivMore).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void addToGalleryInsertsAVideoRow() {
        VAO_ShareVideoActivity activity = start();
        activity.findViewById(R.id.add_gallery).performClick();
        // Only the first insert is examined; get(0) throws if the click inserted nothing.
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues values = insert.getContentValues();
        // _data is the MediaStore column that holds the file's path.
        assertEquals(file.getPath(), values.getAsString("_data"));
    }

    @Test
    public void doneAndBackFinishWithOk() {
        VAO_ShareVideoActivity activity = start();
        activity.findViewById(R.id.video_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A fresh screen is needed for Back, because the first one is already finishing.
        activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test(expected = IllegalArgumentException.class)
    public void noUriForAFileOutsideExternalStorage() {
        // The authority is the same one the WhatsApp URI uses, so the refusal comes from
        // /etc/hosts lying outside external storage.
        FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.landenia.supervideoeditor.provider", new File("/etc/hosts"));
    }
}
