/*
 * Lets the user trim the video whose path comes in the "Get_First_Video" extra, then hands the
 * result to the editing tool chosen elsewhere in the app. onCreate reads the clip length with a
 * short-lived MediaPlayer, caps the trimmer at it and registers this activity for the trimmer's
 * callbacks. onTrimStarted shows a non-cancelable progress dialog, which onTrimFinished, onCancel
 * and onError dismiss. onTrimFinished picks a target screen from MyApplication.selectedTool and
 * starts it with request code 123, and the share tool first copies the trimmed file into the app's
 * own folder. A RESULT_OK reply on 123 closes this screen and passes RESULT_OK upward.
 */
package com.landenia.supervideoeditor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.landenia.supervideoeditor.MainClass.VAO_AudioFromVideoActivity;
import com.landenia.supervideoeditor.MainClass.VAO_AudioVideoMixerActivity;
import com.landenia.supervideoeditor.MainClass.VAO_CompressVideoActivity;
import com.landenia.supervideoeditor.MainClass.VAO_FadeInOutVideoActivity;
import com.landenia.supervideoeditor.MainClass.VAO_FastMotionVideoActivity;
import com.landenia.supervideoeditor.MainClass.VAO_ImageFromVideoActivity;
import com.landenia.supervideoeditor.MainClass.VAO_ReverseVideoActivity;
import com.landenia.supervideoeditor.MainClass.VAO_SlowMotionVideoActivity;
import com.landenia.supervideoeditor.MainClass.VAO_StickerTextVideoActivity;
import com.landenia.supervideoeditor.application.MyApplication;
import com.landenia.supervideoeditor.knowledge4.video_trimmer.knowledge4.videotrimmer.K4LVideoTrimmer;

import java.io.File;

import unnamed.MediaUtils;
import unnamed.OnK4LVideoListener;
import unnamed.OnTrimVideoListener;
import unnamed.BaseActivity;

public class VAO_TrimmerVideoActivity extends BaseActivity implements OnTrimVideoListener, OnK4LVideoListener {
    /**
     * Created in onCreate before the trimmer gets its listeners, so every callback can use it.
     */
    public ProgressDialog progressDialog;
    public K4LVideoTrimmer videoTrimmer;
    /**
     * Set only by the share branch of onTrimFinished.
     */
    public File outputFile;
    public File outputDir;

    @Override
    public void onCancel() {
        // The dialog is cancelled, then the trimmer is released before the screen closes.
        this.progressDialog.cancel();
        this.videoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(String message) {
        this.progressDialog.cancel();
        // The toast is posted through runOnUiThread, so it shows on the main thread whatever
        // thread reports the error. The screen stays open.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(VAO_TrimmerVideoActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every tool screen below is started with 123. RESULT_OK from any of them closes this
        // screen and passes RESULT_OK up.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    // Forwards the trimmed video to the screen of the tool selected in the app
    @Override
    public void onTrimFinished(Uri uri) {
        // Tools are compared case-insensitively and tested in order. If selectedTool matches none,
        // only the dialog is dismissed and no screen starts. Every branch except share passes the
        // trimmed file's own path in "filepath".
        this.progressDialog.cancel();
        if (MyApplication.selectedTool.equalsIgnoreCase(MyApplication.TOOL_COMPRESS)) {
            Intent intent = new Intent(this, VAO_CompressVideoActivity.class);
            intent.putExtra("filepath", uri.getPath());
            startActivityForResult(intent, 123);
        } else if (MyApplication.selectedTool.equalsIgnoreCase(MyApplication.TOOL_SHARE)) {
            StringBuilder sb2 = new StringBuilder();
            // The target folder is external storage, then the app name, then folderName. mkdirs
            // creates any missing levels.
            sb2.append(Environment.getExternalStorageDirectory().toString());
            sb2.append("/");
            sb2.append(getResources().getString(R.string.app_name));
            sb2.append("/");
            sb2.append(MyApplication.folderName);
            sb2.append("/");
            this.outputDir = new File(sb2.toString());
            if (!this.outputDir.exists()) {
                this.outputDir.mkdirs();
            }
            // Only the file name is taken, for example "/storage/emulated/0/trim_1.mp4" gives
            // "trim_1.mp4". copyFile receives the folder the trimmed file is in, the name and the
            // output folder.
            String fileName = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
            MediaUtils.copyFile(new File(uri.getPath()).getParent(), fileName, String.valueOf(this.outputDir));
            // Points at the copy, so the share screen works on the file in the app folder, not on
            // the trimmed original.
            this.outputFile = new File(this.outputDir, fileName);
            Intent intent2 = new Intent(this, VAO_ShareVideoActivity.class);
            intent2.putExtra("filepath", String.valueOf(this.outputFile));
            startActivityForResult(intent2, 123);
        } else if (MyApplication.selectedTool.equalsIgnoreCase(MyApplication.TOOL_IMAGE)) {
            Intent intent3 = new Intent(this, VAO_ImageFromVideoActivity.class);
            intent3.putExtra("filepath", uri.getPath());
            startActivityForResult(intent3, 123);
        } else if (MyApplication.selectedTool.equalsIgnoreCase(MyApplication.TOOL_AUDIO)) {
            Intent intent4 = new Intent(this, VAO_AudioFromVideoActivity.class);
            intent4.putExtra("filepath", uri.getPath());
            startActivityForResult(intent4, 123);
        } else if (MyApplication.selectedTool.equalsIgnoreCase(MyApplication.TOOL_FAST_MOTION)) {
            Intent intent5 = new Intent(this, VAO_FastMotionVideoActivity.class);
            intent5.putExtra("filepath", uri.getPath());
            startActivityForResult(intent5, 123);
        } else if (MyApplication.selectedTool.equalsIgnoreCase(MyApplication.TOOL_SLOW_MOTION)) {
            Intent intent6 = new Intent(this, VAO_SlowMotionVideoActivity.class);
            intent6.putExtra("filepath", uri.getPath());
            startActivityForResult(intent6, 123);
        } else if (MyApplication.selectedTool.equalsIgnoreCase(MyApplication.TOOL_REVERSE)) {
            Intent intent7 = new Intent(this, VAO_ReverseVideoActivity.class);
            intent7.putExtra("filepath", uri.getPath());
            startActivityForResult(intent7, 123);
        } else if (MyApplication.selectedTool.equalsIgnoreCase(MyApplication.TOOL_FADE)) {
            Intent intent8 = new Intent(this, VAO_FadeInOutVideoActivity.class);
            intent8.putExtra("filepath", uri.getPath());
            startActivityForResult(intent8, 123);
        } else if (MyApplication.selectedTool.equalsIgnoreCase(MyApplication.TOOL_MIXER)) {
            Intent intent9 = new Intent(this, VAO_AudioVideoMixerActivity.class);
            intent9.putExtra("filepath", uri.getPath());
            startActivityForResult(intent9, 123);
        } else if (MyApplication.selectedTool.equalsIgnoreCase(MyApplication.TOOL_STICKER)) {
            Intent intent10 = new Intent(this, VAO_StickerTextVideoActivity.class);
            intent10.putExtra("filepath", uri.getPath());
            startActivityForResult(intent10, 123);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_trimmer);
        Intent intent = getIntent();
        // Stays empty when there is no launching intent.
        String videoPath = "";
        if (intent != null) {
            videoPath = intent.getStringExtra("Get_First_Video");
        }
        MediaPlayer mediaPlayer = MediaPlayer.create(this, Uri.parse(videoPath));
        // Milliseconds become whole seconds by integer division, for example 95500 ms gives 95.
        // The player is released right away because only the length is needed.
        int duration = mediaPlayer.getDuration() / 1000;
        mediaPlayer.release();
        this.progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while trimming runs, and only the
        // callbacks close it.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(getString(R.string.trimming_progress));
        this.videoTrimmer = findViewById(R.id.timeLine);
        // All trimmer setup is skipped if the layout has no timeLine view.
        if (this.videoTrimmer != null) {
            this.videoTrimmer.setOnTrimVideoListener(this);
            this.videoTrimmer.setOnK4LVideoListener(this);
            this.videoTrimmer.setVideoURI(Uri.parse(videoPath));
            this.videoTrimmer.setVideoInformationVisibility(true);
            // The full clip length in whole seconds is passed as the maximum.
            this.videoTrimmer.setMaxDuration(duration);
        }
    }

    @Override
    public void onLoadStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onTrimStarted() {
        // Shown for the whole trim until onTrimFinished, onCancel or onError dismisses it.
        this.progressDialog.show();
    }

}
