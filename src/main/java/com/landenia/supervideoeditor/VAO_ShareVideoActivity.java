/*
 * Plays the video whose path arrives in the "filepath" extra, keeps a seek bar and time labels in
 * step with it, and offers sharing, gallery registration and closing. onCreate wires every button,
 * then setVideoUri starts playback at once, which posts progressUpdater on the main-thread
 * handler, and that runnable reposts itself every 100 ms. togglePlayPause, onPause and the
 * seek-bar listener share savedPosition and firstPlayPending to pause, resume and reposition the
 * video. The banner ad is created only when a network is connected, so bannerAdView may stay null.
 * Each share button builds the same ACTION_SEND intent, and they differ only in the target
 * package.
 */
package com.landenia.supervideoeditor;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;

import unnamed.MediaUtils;
import unnamed.BaseActivity;

/**
 * Previews the video passed in the "filepath" extra, shares it to a chosen app, and can register
 * it in the MediaStore. Both Done and Back finish with RESULT_OK, so the screen that started this
 * one closes as well.
 */
public class VAO_ShareVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag prefix used by loadBannerAd for its messages.
     */
    public static final String TAG = VAO_ShareVideoActivity.class.getSimpleName();
    public ImageView playPauseButton;
    public TextView currentTimeText;
    // Refreshes the seek bar and time labels every 100 ms while playback runs
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Values are in milliseconds from VideoView, and formatTime receives them as decimal
            // strings, for example a position of 65000 is passed as "65000".
            previewSeekBar.setProgress(videoView.getCurrentPosition());
            previewSeekBar.setMax(videoView.getDuration());
            currentTimeText.setText(MediaUtils.formatTime("" + previewSeekBar.getProgress()));
            endTimeText.setText(MediaUtils.formatTime("" + videoView.getDuration()));

            // The chain keeps reposting itself until it is removed from the handler. The
            // seek-bar listener and onDestroy remove it.
            handler.postDelayed(this, 100);
        }
    };

    public VideoView videoView;
    public String filePath;
    public TextView endTimeText;
    public Uri videoUri;
    /**
     * Size in bytes of the file, read once by setVideoUri while it is still 0. File.length gives 0
     * for a missing file, so a later call would read it again.
     */
    public long videoSize;
    public AdView bannerAdView;
    /**
     * Playback position in milliseconds, saved on a pause press or in onPause. togglePlayPause
     * seeks back to it only on the first resume.
     */
    public int savedPosition = 0;
    public SeekBar previewSeekBar;
    /**
     * Created in the constructor, so it posts to the thread that built the activity, the main
     * thread, where view updates are allowed.
     */
    public final Handler handler;
    /**
     * Pausing stores the position and shows the play icon. Resuming seeks to savedPosition only
     * while firstPlayPending is true and then clears the flag, so later resumes continue from
     * where VideoView paused. Example: playback starts by itself, the first press pauses at 4200
     * ms, and the second press seeks to 4200 and starts. A third and a fourth press no longer
     * seek.
     */
    public final void togglePlayPause() {
        if (videoView.isPlaying()) {
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
            playPauseButton.setImageResource(R.drawable.play);
        } else {
            if (firstPlayPending) {
                firstPlayPending = false;
                videoView.seekTo(savedPosition);
            }
            playPauseButton.setImageResource(R.drawable.pause);
            startPlayback();
        }
    }
    public VAO_ShareVideoActivity() {
        this.handler = new Handler();
        // Stays true until the first resume through togglePlayPause.
        this.firstPlayPending = true;
    }
    public boolean firstPlayPending;

    public Uri shareUri;
    public ImageView doneButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 123 with RESULT_OK passes success up the chain and closes this screen.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public ImageView moreButton;

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK. The trimmer treats that as a signal to finish as well.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        // The intent is built on every click, including Done and unknown views, before the switch
        // picks the target. EXTRA_TEXT carries the app name and its store link.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The authority string must match a FileProvider declared for this package, and the
            // file must lie under one of that provider's configured paths, or getUriForFile throws
            // IllegalArgumentException.
            this.shareUri = FileProvider.getUriForFile(this, "com.landenia.supervideoeditor.provider", new File(this.filePath));
        } else {
            this.shareUri = Uri.fromFile(new File(this.filePath));
        }
        intent.putExtra(Intent.EXTRA_STREAM, this.shareUri);
        switch (view.getId()) {
            case R.id.ivFacebook:
                // Naming a package makes startActivity throw if that app is absent. The catch
                // turns this into a long toast.
                try {
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivInsta:
                try {
                    // Same pattern as Facebook: a missing app ends in a toast instead of a crash.
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivMore:
                // No package is set here, so the system chooser lets the user pick any app that
                // accepts the intent.
                startActivity(Intent.createChooser(intent, "Share Image using"));
                return;
            case R.id.ivTwitter:
                try {
                    intent.setPackage("com.twitter.android");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivWhatsapp:
                try {
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.video_done:
                // Done reuses the Back path and its RESULT_OK.
                onBackPressed();
                return;
            default:
                return;
        }
    }

    public ImageView facebookButton;

    public ImageView instagramButton;
    public ImageView whatsappButton;
    public ImageView twitterButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share);
        // The dialog and the banner appear only with an active connection. Offline, the ad is
        // never created and bannerAdView stays null.
        if (isNetworkAvailable()) {
            ProgressDialog loadingDialog = ProgressDialog.show(this, "Loading Data", "Please Wait a second....", true);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The thread only waits two seconds and then dismisses the dialog. The dialog
                    // does not follow any real loading.
                    try {
                        Thread.sleep(2000);
                        loadingDialog.dismiss();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            loadBannerAd();
        }
        this.videoView = findViewById(R.id.video_loader);
        this.playPauseButton = findViewById(R.id.play_pause);
        this.doneButton = findViewById(R.id.video_done);
        this.doneButton.setOnClickListener(this);
        this.moreButton = findViewById(R.id.ivMore);
        this.moreButton.setOnClickListener(this);
        this.facebookButton = findViewById(R.id.ivFacebook);
        this.facebookButton.setOnClickListener(this);
        this.instagramButton = findViewById(R.id.ivInsta);
        this.instagramButton.setOnClickListener(this);
        this.whatsappButton = findViewById(R.id.ivWhatsapp);
        this.whatsappButton.setOnClickListener(this);
        this.twitterButton = findViewById(R.id.ivTwitter);
        this.twitterButton.setOnClickListener(this);
        this.currentTimeText = findViewById(R.id.current_time);
        this.endTimeText = findViewById(R.id.end_time);
        // The extra is a plain file path. Uri.parse gives a scheme-less Uri whose getPath()
        // returns that same path, which setVideoUri uses to read the size.
        this.filePath = getIntent().getStringExtra("filepath");
        // setVideoUri starts playback and posts the first progress tick before previewSeekBar is
        // looked up. This works because the tick is delayed 100 ms and runs on the main thread
        // only after onCreate returns.
        setVideoUri(Uri.parse(this.filePath));
        this.previewSeekBar = findViewById(R.id.preview_seekbar);
        this.previewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the updater while dragging, so its setProgress calls do not move the thumb
                // under the finger.
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdater);
                // Progress is in milliseconds because the updater sets the max from getDuration,
                // so it maps straight to seekTo.
                videoView.seekTo(previewSeekBar.getProgress());
                // Updates restart even if the video is paused, and the labels then keep showing
                // the same position.
                startProgressUpdates();
            }
        });
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
            }
        });
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                togglePlayPause();
            }
        });
        findViewById(R.id.add_gallery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Registers the file in the MediaStore video table: the row points at filePath
                // through the _data column and has a fixed title and an mp4 MIME type. insert
                // returns null when no row is created.
                ContentValues contentValues = new ContentValues(3);
                contentValues.put("title", "My video title");
                contentValues.put("mime_type", "video/mp4");
                contentValues.put("_data", filePath);
                ContentResolver contentResolver = getContentResolver();
                if (contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues) == null) {
                    Toast.makeText(VAO_ShareVideoActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(VAO_ShareVideoActivity.this, "Video added to Gallery.....", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved before pausing, so a later play press through togglePlayPause can
        // seek back to it.
        this.savedPosition = this.videoView.getCurrentPosition();
        this.videoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending post of the self-reposting updater, so it stops touching this
        // activity's views after destruction.
        this.handler.removeCallbacks(this.progressUpdater);
        // Null when no network was available at creation.
        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
        }
    }
    public final boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    public final void loadBannerAd() {
        RelativeLayout relativeLayout = findViewById(R.id.bannerAdContainer);

        // The placement id comes from the banner_id5 string resource. The view is added to the
        // container before loadAd, so it can display once the ad arrives.
        this.bannerAdView = new AdView(this, getResources().getString(R.string.banner_id5), AdSize.BANNER_HEIGHT_50);
        Log.e(TAG + " Banner 5 ", " " + getResources().getString(R.string.banner_id5));
        relativeLayout.addView(this.bannerAdView);

        // Only failures are acted on, by logging the error message. The other callbacks are empty.
        this.bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG + " Banner 5 ", "Banner ad failed to load: " + adError.getErrorMessage());
            }
        });
        this.bannerAdView.loadAd();
    }

    public final void startProgressUpdates() {
        // Each call posts a new tick, and progressUpdater then keeps itself going.
        this.handler.postDelayed(this.progressUpdater, 100);
    }

    public final void startPlayback() {
        // Called from onCreate through setVideoUri and from togglePlayPause. It always shows the
        // pause icon and schedules progress updates.
        this.videoView.start();
        startProgressUpdates();
        this.playPauseButton.setImageResource(R.drawable.pause);
    }

    public void setVideoUri(Uri uri) {
        this.videoUri = uri;
        if (this.videoSize == 0) {
            this.videoSize = new File(this.videoUri.getPath()).length();
        }
        this.videoView.setVideoURI(this.videoUri);
        this.videoView.requestFocus();
        startPlayback();
    }
}
