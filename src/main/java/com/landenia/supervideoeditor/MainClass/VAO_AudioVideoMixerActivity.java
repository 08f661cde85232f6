/*
 * Previews a video passed in the "filepath" extra and lets the user lay a picked song over it. The
 * song picker is started for result, and its choice is read back from shared MediaUtils statics.
 * An ffmpeg command then writes a new file that pairs the video's picture with the song's sound,
 * and that file replaces the preview. Done copies the mixed file into the app's folder on a
 * background task and opens the share screen, whose return closes this screen. A Handler loop
 * keeps the seek bar and time labels in step with playback while it runs.
 */
package com.landenia.supervideoeditor.MainClass;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.landenia.supervideoeditor.R;
import com.landenia.supervideoeditor.VAO_ShareVideoActivity;
import com.landenia.supervideoeditor.VAO_SongEditActivity;
import com.landenia.supervideoeditor.application.MyApplication;

import java.io.File;

import unnamed.MediaUtils;
import unnamed.CompressionCallback;
import unnamed.FFmpegRunner;
import unnamed.BaseActivity;
import unnamed.LoadCallback;
import unnamed.FFmpegException;
import unnamed.UnsupportedDeviceException;

@SuppressWarnings("ALL")
public class VAO_AudioVideoMixerActivity extends BaseActivity {
    /**
     * Created with the activity on the main thread, so progressUpdater runs there and may touch
     * views.
     */
    private final Handler progressHandler = new Handler();
    AdView bannerAdView;
    ImageView cancelImage;
    ImageView doneImage;
    TextView currentTimeText;
    TextView endTimeText;
    private Uri videoUri;
    private VideoView videoView;
    boolean firstPlay = true;
    LinearLayout addMusicLayout;
    Button changeMusicButton;
    Button deleteMusicButton;
    private ImageView playPauseImage;
    private RelativeLayout musicControlsLayout;
    /**
     * outputDir and outputFileName together name the mixed file. They stay null until a song has
     * been mixed, and back, delete and export all build the path from them.
     */
    File outputDir;
    private File outputFile;
    /**
     * Non-null while a picked song is in use; the delete button resets it to null.
     */
    private String songPath;
    private String outputFileName;
    private long sourceLength;
    private FFmpegRunner commandRunner;
    ProgressDialog progressDialog;
    TextView musicNameText;
    File appDir;
    SeekBar seekBar;

    private static final String TAG = VAO_AudioVideoMixerActivity.class.getSimpleName();
    /**
     * Milliseconds where the video was last paused, written by onPause and togglePlayback.
     */
    private int playbackPosition = 0;
    /**
     * Reposts itself every 100 ms, copying the player's position and duration, both in
     * milliseconds, onto the seek bar and labels. For example, at 4500 ms into a 10000 ms video
     * the bar shows 4500 of max 10000. It stops only when its callbacks are removed, during a seek
     * drag or in onDestroy.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());
            currentTimeText.setText(MediaUtils.formatTime("" + seekBar.getProgress()));
            endTimeText.setText(MediaUtils.formatTime("" + videoView.getDuration()));
            progressHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 123 is the share screen started by ExportTask; returning from it ends this screen
        // too, reporting RESULT_OK.
        if (requestCode == 123) {
            setResult(RESULT_OK);
            finish();
        }
        // Code 1212 is the song picker. Its choice arrives through MediaUtils.filePath and
        // fileName, not through the data Intent.
        if (requestCode == 1212) {
            if (resultCode == RESULT_OK) {
                songPath = MediaUtils.filePath;
                if (songPath != null) {
                    outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + "Test Directory" + "/");

                    if (!outputDir.exists())
                        outputDir.mkdirs();

                    // A millisecond timestamp name gives each mix its own file instead of reusing
                    // an earlier name in the folder.
                    outputFileName = System.currentTimeMillis() + ".mp4";
                    // The command below overwrites any existing file (-y), copies streams without
                    // re-encoding (-c copy) and stops at the shorter of video and song
                    // (-shortest).
                    outputFile = new File(outputDir, outputFileName);
                    // Take the video stream of the source and the audio stream of the chosen song
                    String[] cmd = new String[]{"-y", "-i", MediaUtils.videoFilePath, "-i", MediaUtils.filePath, "-map", "0:v", "-map", "1:a", "-c", "copy", "-shortest", outputFile.getPath()};
                    // The controls switch to the chosen song's name before mixing starts. If the
                    // mix fails, the failure path switches them back.
                    musicControlsLayout.setVisibility(View.VISIBLE);
                    addMusicLayout.setVisibility(View.GONE);
                    musicNameText.setText(MediaUtils.fileName);
                    mixAudioVideo(cmd);
                }
            }
        }

    }


    @Override
    public void onBackPressed() {
        // Deletes the mixed file so an unexported mix does not stay in the folder; a copy already
        // exported to the app folder is a separate file.
        new File(outputDir + "/" + outputFileName).delete();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_preview);

        // The loading dialog and the banner appear only when a connected network is found.
        if (isNetworkAvailable()) {
            final ProgressDialog loadingdialog = ProgressDialog.show(this, "Loading Data",
                    "Please Wait a second....", true);

            // A background thread waits two seconds and then dismisses the loading dialog; the
            // rest of onCreate runs without waiting for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        loadingdialog.dismiss();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            loadBannerAd();
        }
        initCommandRunner();
        // Clears any song path left in the shared MediaUtils from earlier, so done keeps asking
        // for a song until one is picked on this screen.
        MediaUtils.filePath = "";
        addMusicLayout = findViewById(R.id.add_music);
        videoView = findViewById(R.id.video_loader);
        playPauseImage = findViewById(R.id.play_pause);
        musicControlsLayout = findViewById(R.id.music_name_change_delete);
        musicNameText = findViewById(R.id.music_name);
        changeMusicButton = findViewById(R.id.change_music);
        deleteMusicButton = findViewById(R.id.delete_music);
        cancelImage = findViewById(R.id.video_cancel);
        doneImage = findViewById(R.id.video_done);
        currentTimeText = findViewById(R.id.current_time);
        endTimeText = findViewById(R.id.end_time);

        // The source path is also stored in MediaUtils.videoFilePath, which the ffmpeg command and
        // the delete button read later. setVideoUri starts playback and posts progressUpdater,
        // which reads seekBar; that run comes 100 ms later, after seekBar below is assigned.
        String videoPath = getIntent().getStringExtra("filepath");
        MediaUtils.videoFilePath = videoPath;
        setVideoUri(Uri.parse(videoPath));

        seekBar = findViewById(R.id.preview_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Updates pause while the user drags, so the loop does not pull the thumb back to
                // the playing position.
                progressHandler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Removes any queued run before reposting, so this path leaves a single run
                // queued. It then seeks the player to the dragged position in milliseconds.
                progressHandler.removeCallbacks(progressUpdater);
                videoView.seekTo(VAO_AudioVideoMixerActivity.this.seekBar.getProgress());
                startProgressUpdates();
            }
        });

        addMusicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.gc();
                Intent intent = new Intent(VAO_AudioVideoMixerActivity.this, VAO_SongEditActivity.class);
                startActivityForResult(intent, 1212);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        playPauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        deleteMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the song deletes the mixed file and reloads the original video, which
                // starts playing again. With no song chosen, done asks for one.
                MediaUtils.fileName = "";
                MediaUtils.filePath = "";
                songPath = null;
                File file = new File(outputDir + "/" + outputFileName);
                file.delete();
                musicControlsLayout.setVisibility(View.GONE);
                addMusicLayout.setVisibility(View.VISIBLE);
                setVideoUri(Uri.parse(MediaUtils.videoFilePath));
            }
        });
        changeMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                Intent intent = new Intent(VAO_AudioVideoMixerActivity.this, VAO_SongEditActivity.class);
                startActivityForResult(intent, 1212);
            }
        });
        doneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MediaUtils.filePath is empty until the picker returns a song, and delete or a
                // failed mix empties it again.
                if (!MediaUtils.filePath.equalsIgnoreCase(""))
                    new ExportTask().execute();
                else
                    Toast.makeText(VAO_AudioVideoMixerActivity.this, "Please select mp3 Song...", Toast.LENGTH_SHORT).show();

            }
        });
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, and OK closes the screen because nothing can be mixed
     * without the ffmpeg binary.
     */
    private void showDeviceNotSupportedDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }
                )
                .create()
                .show();

    }

    /**
     * Only schedules the first run; progressUpdater reposts itself after that.
     */
    private void startProgressUpdates() {
        progressHandler.postDelayed(progressUpdater, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores the position so the first start through togglePlayback can seek back to it.
        playbackPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting updater so it does not keep running against the views of a
        // destroyed screen.
        progressHandler.removeCallbacks(progressUpdater);
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * True only when an active network exists and reports connected; a null active network counts
     * as none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadBannerAd() {
        final RelativeLayout adContainer = findViewById(R.id.bannerAdContainer);
        // The ad unit id comes from the banner_id7 string resource, and the view is added to its
        // container before loading.
        bannerAdView = new AdView(this, getResources().getString(R.string.banner_id7), AdSize.BANNER_HEIGHT_50);
        Log.e(TAG + " Banner 7 ", " " + getResources().getString(R.string.banner_id7));
        adContainer.addView(bannerAdView);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG + " Banner 7 ", "Banner ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        bannerAdView.loadAd();
    }

    /**
     * Gets the shared FFmpegRunner and loads its binary. A load failure reported through the
     * callback and an UnsupportedDeviceException both lead to the same dialog, which ends the
     * screen.
     */
    private void initCommandRunner() {
        try {
            commandRunner = FFmpegRunner.getInstance(this);
            commandRunner.loadBinary(new LoadCallback() {
                @Override
                public void onFailure() {
                    showDeviceNotSupportedDialog();
                }
            });
        } catch (UnsupportedDeviceException e) {
            showDeviceNotSupportedDialog();
        }

    }

    /**
     * The steps are the same whether songPath is null or set. A playing video is paused with its
     * position saved and the icon set to play; otherwise the video starts and the icon is set to
     * pause.
     */
    private void togglePlayback() {
        if (songPath == null) {
            if (videoView.isPlaying()) {
                playbackPosition = videoView.getCurrentPosition();
                videoView.pause();
                playPauseImage.setImageResource(R.drawable.play);
            } else {
                // The first start seeks once to playbackPosition (milliseconds), where the video
                // was paused. Later starts resume from where the video was paused.
                if (firstPlay) {
                    firstPlay = false;
                    videoView.seekTo(playbackPosition);
                }
                playPauseImage.setImageResource(R.drawable.pause);
                startPlayback();
            }
        } else {
            if (videoView.isPlaying()) {
                playbackPosition = videoView.getCurrentPosition();
                videoView.pause();
                playPauseImage.setImageResource(R.drawable.play);
            } else {
                if (firstPlay) {
                    firstPlay = false;
                    videoView.seekTo(playbackPosition);
                }
                playPauseImage.setImageResource(R.drawable.pause);
                startPlayback();
            }
        }
    }

    /**
     * Starts the player, schedules the progress loop and shows the pause icon.
     */
    private void startPlayback() {
        videoView.start();
        startProgressUpdates();
        playPauseImage.setImageResource(R.drawable.pause);
    }

    /**
     * Copies the mixed file on a worker thread while a dialog that cannot be cancelled blocks the
     * screen, then opens the share screen with the copy's path.
     */
    class ExportTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            // The destination is <external storage>/<app_name>/<MyApplication.folderName>/,
            // created if absent. appDir is a field so onPostExecute can build the share path from
            // it.
            appDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.folderName + "/");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            // Passes the mixed file's folder, its name and the destination folder; the share path
            // below expects the copy to keep the same name inside appDir.
            MediaUtils.copyFile(String.valueOf(outputDir), String.valueOf(outputFileName), String.valueOf(appDir));
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            videoView.pause();
            progressDialog = new ProgressDialog(VAO_AudioVideoMixerActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait ...");
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            Intent intent = new Intent(VAO_AudioVideoMixerActivity.this, VAO_ShareVideoActivity.class);
            intent.putExtra("filepath", appDir + "/" + outputFileName);
            // Request code 123 makes onActivityResult finish this screen when the share screen
            // returns.
            startActivityForResult(intent, 123);
        }
    }

    /**
     * Used for the original video and for each mixed result. sourceLength is read only once, from
     * the first file set, since it is filled only while still 0. Playback starts right away,
     * whatever the play button showed before.
     */
    public void setVideoUri(Uri uri) {
        videoUri = uri;
        if (sourceLength == 0) {
            sourceLength = new File(videoUri.getPath()).length();
        }
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        startPlayback();
    }

    /**
     * The progress dialog is shown from onStart, its text follows ffmpeg progress, and it is
     * dismissed when the command ends. On success the mixed output replaces the preview; on
     * failure the song is removed as by the delete button.
     */
    private void mixAudioVideo(String[] cmd) {
        // A fresh dialog for each mix, held in the field so the callbacks below can update and
        // dismiss it.
        progressDialog = new ProgressDialog(VAO_AudioVideoMixerActivity.this);
        progressDialog.setTitle("Please wait...");
        try {
            commandRunner.execute(cmd, new CompressionCallback() {
                @Override
                public void onSuccess() {
                    progressDialog.dismiss();
                    // The mixed file now plays in place of the original.
                    setVideoUri(Uri.fromFile(outputFile));
                }

                @Override
                public void onFailure(String errorMessage) {
                    progressDialog.dismiss();
                    // Reuses the delete button's handler to clear the song, remove the output file
                    // and reload the original video.
                    deleteMusicButton.performClick();
                    Toast.makeText(VAO_AudioVideoMixerActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onProgress(String progressMessage) {
                    progressDialog.setMessage("Processing\n" + progressMessage);
                }

                @Override
                public void onMessage(String logMessage) {

                }

                @Override
                public void onStart() {
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }
            });
        } catch (FFmpegException e) {
            e.printStackTrace();
            // Same cleanup as onFailure, for when the command throws FFmpegException instead of
            // reporting failure through the callback.
            deleteMusicButton.performClick();
            Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
        }
    }
}
