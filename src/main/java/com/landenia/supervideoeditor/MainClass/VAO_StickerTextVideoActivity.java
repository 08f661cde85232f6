/*
 * Lets the user place asset stickers, gallery images and rendered text over a playing video, then
 * runs an ffmpeg command that overlays an image onto that video. onCreate wires the controls.
 * Every chosen bitmap goes through addSticker into a container of StickerViews. The done button
 * captures that container to a PNG in saveStickerAndOverlay, which records the video length
 * through formatDuration and passes an overlay command to runFfmpeg. On success the source video
 * is deleted and the share screen opens, and an OK result from it finishes this activity too. A
 * Handler polls the VideoView every 100 ms to drive the seek bar and time labels.
 */
package com.landenia.supervideoeditor.MainClass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.landenia.supervideoeditor.FirstStartActivity;
import com.landenia.supervideoeditor.R;
import com.landenia.supervideoeditor.VAO_ShareVideoActivity;
import com.landenia.supervideoeditor.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Pattern;

import unnamed.BaseActivity;
import unnamed.CompressionCallback;
import unnamed.FFmpegException;
import unnamed.FFmpegRunner;
import unnamed.LoadCallback;
import unnamed.MediaUtils;
import unnamed.StickerAdapter;
import unnamed.StickerView;
import unnamed.UnsupportedDeviceException;

public class VAO_StickerTextVideoActivity extends BaseActivity {
    /**
     * Obtained and loaded in initHelper, which onCreate calls first, so it is ready before
     * runFfmpeg executes a command.
     */
    private FFmpegRunner processor;

    /**
     * Static, so it is shared by all instances. formatDuration writes it, and runFfmpeg's progress
     * callback divides by it to compute a percentage. Zero turns the percentage off.
     */
    static long stickerDurationSeconds = 0;

    private String filePath;
    /**
     * Size in bytes of the file at the video Uri's path, measured only while the field is still
     * zero.
     */
    private long videoSize;

    private RelativeLayout surfaceLayout;
    private ImageView playPauseButton;

    private LinearLayout doneButton;
    private ImageView closeButton;
    private ProgressDialog progressDialog;

    private Uri videoUri;
    private VideoView videoView;

    private TextView currentTimeView;
    private TextView endTimeView;

    private String sourcePath;
    private SeekBar progressSeekBar;

    /**
     * Main-thread handler that carries the repeating progressRunnable.
     */
    private final Handler handler = new Handler();

    private FrameLayout stickerContainer;
    private StickerView activeSticker;
    String[] stickerAssets;
    /**
     * Holds the sticker views in stacking order: the last element is the one most recently brought
     * to the front.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * Request code for the gallery image picker. It must differ from 123 (share screen) and 124
     * (text editor), which onActivityResult also dispatches on.
     */
    private int pickImageRequestCode = 104;
    /**
     * Used for registerFile on the saved PNG and for getWatermarkPath, which becomes the second
     * ffmpeg input.
     */
    private MyApplication application;

    private LinearLayout stickerButton;
    private LinearLayout textButton;

    private String stickerPath;
    private File outputFile;
    private String outputName;
    private File outputDir;

    private static final String TAG = VAO_CompressVideoActivity.class.getSimpleName();

    //-------------------------------------
    static Bitmap stickerBitmap;
    LinearLayout imageButton;
    private AdView adView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_text_video);

        // Runs first so that an unsupported device sees the dialog that finishes the activity
        // before any editing starts.
        initHelper();
        final TextView fullAdButton = findViewById(R.id.full_ad);

        // With a network, a loading dialog is shown and a background thread dismisses it after two
        // seconds, while the banner and interstitial ads are requested.
        if(isNetworkAvailable()) {
            String youMsg = "Please Wait a second....";
            final ProgressDialog progressBar = ProgressDialog.show(this, "Loading Data", youMsg, true);
            Thread myThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        progressBar.dismiss();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            myThread.start();
            loadBannerAd();
            showInterstitialAd();
        }



        fullAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Shows the preloaded full-screen ad when it is ready. Otherwise it requests a
                    // load and still calls show, and any exception, including a null ad, is only
                    // printed.
                    if (FirstStartActivity.fullInterstitialAd != null && FirstStartActivity.fullInterstitialAd.isAdLoaded()) {
                        FirstStartActivity.fullInterstitialAd.show();
                    } else {
                        if (!FirstStartActivity.fullInterstitialAd.isAdLoaded()) {
                            FirstStartActivity.fullInterstitialAd.loadAd();
                        }
                        FirstStartActivity.fullInterstitialAd.show();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        });


        // MediaUtils keeps static state that other screens share, so the prefix is reset and
        // currentPath points at this video before editing begins.
        MediaUtils.prefix = "";

        surfaceLayout = findViewById(R.id.afv_act_layout_surface_view);

        // Tapping the video area outside a sticker takes the active sticker out of edit mode.
        surfaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerEdit();
            }
        });

        videoView = findViewById(R.id.afv_act_video_loader);
        stickerContainer = findViewById(R.id.sticker_view);

        playPauseButton = findViewById(R.id.afv_act_play_pause);
        closeButton = findViewById(R.id.afv_act_video_cancel);
        doneButton = findViewById(R.id.afv_act_video_done);
        currentTimeView = findViewById(R.id.afv_act_current_time);
        endTimeView = findViewById(R.id.afv_act_end_time);
        stickerButton = findViewById(R.id.ll_sticker);
        textButton = findViewById(R.id.ll_text);

        // The extra is parsed as a Uri but later also used as a plain file path: setVideoSource
        // measures it, formatDuration reads it, ffmpeg takes it as input and onSuccess deletes it.
        filePath = getIntent().getStringExtra("filepath");

        //SET VIDEO PATH
        MediaUtils.currentPath = filePath;
        // setVideoSource starts playback immediately, so the video is already playing when the
        // screen appears.
        setVideoSource(Uri.parse(filePath));

        application = new MyApplication();

        progressSeekBar = findViewById(R.id.afv_act_preview_seekbar);

        imageButton = findViewById(R.id.ll_image);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The result arrives in onActivityResult under pickImageRequestCode, where the
                // image is decoded and added as a sticker.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode);
            }
        });

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 124 makes onActivityResult read the static previewBitmap left by
                // the text editor and add it as a sticker.
                startActivityForResult(new Intent(VAO_StickerTextVideoActivity.this, VAO_TextEditingActivity.class), 124);
            }
        });


        AssetManager am = getAssets();
        try {
            // Lists the file names in the "sticker" asset folder, which the sticker grid shows and
            // indexes into. On failure the array stays null.
            stickerAssets = am.list("sticker");
        } catch (Exception e) {
        }


        // Output videos go to external storage under the app name and MyApplication.folderName,
        // and the folder is created when it is missing.
        outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.folderName + "/");

        if (!outputDir.exists())
            outputDir.mkdirs();

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling stops while the user drags, so progressRunnable does not overwrite the
                // thumb position.
                handler.removeCallbacks(progressRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressRunnable);
                // The seek bar's max is the duration in milliseconds, so its progress is a
                // millisecond position for seekTo. Polling restarts afterwards.
                videoView.seekTo(progressSeekBar.getProgress());

                scheduleProgressUpdate();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode first means the active sticker is drawn without its edit state
                // in the capture.
                clearStickerEdit();

                Bitmap bitmap = captureLayout(stickerContainer);
                saveStickerAndOverlay(bitmap);
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback pauses while the sticker picker dialog is open.
                videoView.pause();
                final Dialog dialog = new Dialog(VAO_StickerTextVideoActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.custom_dailog);
                GridView gridGallery = dialog.findViewById(R.id.s_grid);
                ImageView back = dialog.findViewById(R.id.btn_back);
                StickerAdapter adapter = new StickerAdapter(VAO_StickerTextVideoActivity.this, stickerAssets );
                gridGallery.setAdapter(adapter);
                dialog.show();

                gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Opens "sticker/<name>" for the tapped cell, since the grid position i
                        // indexes the same stickerAssets array the adapter was built from.
                        AssetManager assets = getAssets();
                        InputStream in = null;
                        try{
                            in = assets.open("sticker/" + stickerAssets[i]);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        Drawable drawable = Drawable.createFromStream(in,null);
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The decoded asset is kept in the static stickerBitmap and placed as a
                        // new selected sticker before the dialog closes.
                        stickerBitmap = ((BitmapDrawable) drawable).getBitmap();

                        addSticker(stickerBitmap);
                        dialog.dismiss();
                    }
                });

                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image is decoded at full size through the content resolver and added as a
        // sticker. A read failure is only printed.
        if (resultCode == RESULT_OK) {
            if (requestCode == pickImageRequestCode) {
                Uri uri = data.getData();
                try {
                    Bitmap b = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    addSticker(b);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        if (resultCode == RESULT_OK) {
            // The text editor hands its rendered text back through its static previewBitmap, not
            // through the result Intent.
            if (requestCode == 124)
                addSticker(VAO_TextEditingActivity.previewBitmap);
        }

        // 123 is the share screen started after a successful export. Its OK result ends this
        // activity with OK as well, so the caller sees the same outcome.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closing, whether by back or by the close button, always reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the position in milliseconds, which togglePlayback seeks to on the next play
        // while resumeFromStart is still set.
        resumePosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the 100 ms polling chain so it no longer runs against this activity's views once
        // destroyed.
        handler.removeCallbacks(progressRunnable);
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each call posts another progress update, then switches the button to the pause icon.
     */
    private void startPlayback() {
        videoView.start();
        scheduleProgressUpdate();
        playPauseButton.setImageResource(R.drawable.pause);
    }

    private void scheduleProgressUpdate() {
        this.handler.postDelayed(this.progressRunnable, 100L);
    }

    /**
     * Copies the VideoView's position and duration, both in milliseconds, into the seek bar,
     * formats both for the labels, then posts itself again. It keeps running every 100 ms until
     * callbacks are removed.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            progressSeekBar.setProgress(videoView.getCurrentPosition());
            progressSeekBar.setMax(videoView.getDuration());

            currentTimeView.setText(MediaUtils.formatTime("" + progressSeekBar.getProgress()));
            endTimeView.setText(MediaUtils.formatTime("" + videoView.getDuration()));
            handler.postDelayed(this, 100L);
        }
    };

    private int resumePosition = 0;
    private boolean resumeFromStart = true;

    /**
     * Toggles between pause and play. A pause saves the current position, and a play switches the
     * icon and calls startPlayback. The sourcePath check picks between two branches that behave
     * the same way.
     */
    private void togglePlayback() {

        if (sourcePath != null) {

            if (videoView.isPlaying()) {
                resumePosition = videoView.getCurrentPosition();
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play);
            } else {
                // The seek to resumePosition, where playback was paused, happens only on the first
                // play after the flag is set. Later plays resume from wherever the pause left off.
                if (resumeFromStart) {

                    resumeFromStart = false;

                    videoView.seekTo(resumePosition);
                }

                playPauseButton.setImageResource(R.drawable.pause);
                startPlayback();
            }
        }

        else {

            if (videoView.isPlaying()) {
                resumePosition = videoView.getCurrentPosition();
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play);
            } else {
                if (resumeFromStart) {

                    resumeFromStart = false;

                    videoView.seekTo(resumePosition);
                }

                playPauseButton.setImageResource(R.drawable.pause);
                startPlayback();
            }
        }

    }

    /**
     * The dialog cannot be cancelled, and its OK button finishes the activity, so editing cannot
     * go on without ffmpeg.
     */
    private void showUnsupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * getInstance throws UnsupportedDeviceException when the runner cannot be used, and loadBinary
     * reports failure through its callback. Both lead to the unsupported dialog.
     */
    private void initHelper() {
        try {
            processor = FFmpegRunner.getInstance(this);
            processor.loadBinary(new LoadCallback() {
                @Override
                public void onFailure() {
                    showUnsupportedDialog();
                }
            });
        } catch (UnsupportedDeviceException e) {
            showUnsupportedDialog();
        }
    }

    /**
     * Wraps the bitmap in a new StickerView, keeps it in stickerViews in step with the container,
     * and makes it the selected sticker.
     */
    private void addSticker(Bitmap stickerBitmap) {
        final StickerView view = new StickerView(this);
        view.setBitmap(stickerBitmap);
        view.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onRemove() {
                // Removal drops the view both from the list and from the container, so neither
                // keeps a stale entry.
                stickerViews.remove(view);
                stickerContainer.removeView(view);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {
                // The sticker moves to the end of the list and to the top of the container.
                int currentIndex = stickerViews.indexOf(stickerView);
                // Example: with [A, B, C], bringing A forward gives index 0, which is not 2, so A
                // is removed and appended, giving [B, C, A].
                stickerView.bringToFront();

                if (currentIndex != stickerViews.size() - 1) {
                    StickerView bringToFrontSticker = (StickerView) stickerViews.remove(currentIndex);
                    stickerViews.add(stickerViews.size(), bringToFrontSticker);
                }
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // activeSticker is already set here, because addSticker always calls
                // selectSticker. Only one sticker is in edit mode at a time.
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }
        });

        // Every sticker view covers the whole container and positions its bitmap inside it.
        stickerContainer.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The view is appended last, matching its place on top of the container.
        stickerViews.add(view);

        selectSticker(view);
    }

    /**
     * Clears edit mode on the previous selection before marking the new one, so at most one
     * sticker shows as being edited.
     */
    private void selectSticker(StickerView stickerView) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = stickerView;
        stickerView.setInEdit(true);
    }

    private void clearStickerEdit() {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
    }

    /**
     * Shows the interstitial preloaded elsewhere when it is ready. Otherwise it requests a load
     * and calls show anyway. Any exception is printed and ignored.
     */
    public void showInterstitialAd() {
        try {
            if (FirstStartActivity.interstitialAd != null && FirstStartActivity.interstitialAd.isAdLoaded()) {
                FirstStartActivity.interstitialAd.show();
            } else {
                if (!FirstStartActivity.interstitialAd.isAdLoaded()) {
                    FirstStartActivity.interstitialAd.loadAd();
                }
                FirstStartActivity.interstitialAd.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Reports true only when there is an active network and it is connected. A null NetworkInfo
     * counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Creates a 50 dp high banner from the resource ad id, adds it to the layout's container and
     * logs load errors. onDestroy destroys it.
     */
    private void loadBannerAd() {
        RelativeLayout adContainer = findViewById(R.id.bannerAdContainer);
        adView = new AdView(VAO_StickerTextVideoActivity.this, getResources().getString(R.string.banner_id14), AdSize.BANNER_HEIGHT_50);
        Log.e(TAG+" Banner 14 "," "+getResources().getString(R.string.banner_id14));

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG+" Banner 14 ", "Banner ad failed to load: " + adError.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        adView.setAdListener(listener);

        // Request an ad
        adView.loadAd();
    }

    /**
     * The size is measured only once, while videoSize is still zero. Setting the URI then starts
     * playback straight away.
     */
    public void setVideoSource(final Uri sourceUri) {
        this.videoUri = sourceUri;

        if (this.videoSize == 0)
            this.videoSize = new File(videoUri.getPath()).length();


        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        startPlayback();
    }

    /**
     * The progress dialog is shown only when the runner reports onStart. Its message later changes
     * to a percentage from onProgress.
     */
    private void runFfmpeg(String[] filtercmd) {
        progressDialog = new ProgressDialog(VAO_StickerTextVideoActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Watermark...");

        try {
            processor.execute(filtercmd, new CompressionCallback() {
                @Override
                public void onStart() {
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }

                @Override
                public void onMessage(String message) {

                }

                @Override
                public void onSuccess() {
                    // After a successful export the source video file is deleted, and the share
                    // screen opens with the new file under request code 123.
                    progressDialog.dismiss();

                    //DELETE OLD VIDEO
                    File toBeDeleted = new File(filePath);
                    toBeDeleted.delete();

                    Intent intent = new Intent(VAO_StickerTextVideoActivity.this, VAO_ShareVideoActivity.class);
                    intent.putExtra("filepath", String.valueOf(outputFile));
                    startActivityForResult(intent, 123);
                }

                @Override
                public void onFailure(String message) {
                    progressDialog.dismiss();
                    Toast.makeText(VAO_StickerTextVideoActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onProgress(String message) {
                    // Read the "time=" value from ffmpeg output to show a percentage
                    Scanner sc = new Scanner(message);
                    // Example: the line "time=00:01:04.00" yields "00:01:04.00", which splits into
                    // 0 h, 1 min and 4.0 s, or 64 s. With stickerDurationSeconds at 128, the
                    // message reads "Please Wait 50 %".
                    String match = sc.findWithinHorizon(Pattern.compile("(?<=time=)[\\d:.]*"), 0);
                    if (match != null) {
                        String[] matchSplit = match.split(":");
                        if (stickerDurationSeconds != 0) {
                            int percentage = (int) (((Integer.parseInt(matchSplit[0])) * 3600 + Integer.parseInt(matchSplit[1]) * 60 + Float.parseFloat(matchSplit[2])) / stickerDurationSeconds * 100);
                            progressDialog.setMessage("Please Wait " + String.valueOf(percentage) + " %");
                        }
                    }
                }
            });
        } catch (FFmpegException e) {
            // An exception thrown by execute itself, before any callback, is reported with the
            // same "Failed" toast.
            e.printStackTrace();
            Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the duration metadata in milliseconds and returns it as "mm:ss", or "hh:mm:ss" when
     * there is an hour part. It also stores an adjusted length in seconds in
     * stickerDurationSeconds. Any exception, including missing metadata, returns null and leaves
     * that field unchanged.
     */
    public static String formatDuration(File videoFile) {
        long dur;

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoFile.getPath());
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            dur = Long.parseLong(time);
            long seconds = (dur / 1000) % 60;
            long minutes = ((dur / 1000) / 60) % 60;
            // Hours wrap at 24 because of the modulo, so a duration of a day or more loses whole
            // days.
            long hours = (((dur / 1000) / 60) / 60) % 24;

            String formatted;

            if (hours == 0) {
                // Example: 125000 ms gives 125 s, which is 2 min 5 s, so the result is "02:05" and
                // stickerDurationSeconds becomes 120 + 5 + 3 = 128.
                stickerDurationSeconds = minutes * 60 + seconds + 3;
                formatted = String.format("%02d:%02d", minutes, seconds);
            } else {
                // Example: 3725000 ms gives 1 h 2 min 5 s, so the result is "01:02:05" and
                // stickerDurationSeconds becomes 3725 + 2 = 3727.
                stickerDurationSeconds = hours * 3600 + minutes * 60 + seconds + 2;
                formatted = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            }

            return formatted;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Draws the container into a new ARGB bitmap of its current size. This needs the container to
     * be laid out, since Bitmap.createBitmap throws for a zero width or height.
     */
    private Bitmap captureLayout(FrameLayout f) {
        Bitmap bmp = Bitmap.createBitmap(f.getWidth(), f.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        f.draw(c);
        return bmp;
    }

    /**
     * Writes the captured bitmap as stickerimage.png in MediaUtils.stickerDir, deleting any
     * earlier file of that name first. stickerPath ends as that file's absolute path.
     */
    private void saveStickerAndOverlay(Bitmap bitmap) {
        if (!MediaUtils.stickerDir.exists())
            MediaUtils.stickerDir.mkdirs();

        String fname = "stickerimage" + ".png";
        File file = new File(MediaUtils.stickerDir, fname);
        if (file.exists()) {
            file = new File(MediaUtils.stickerDir, fname);
            file.delete();
        }

        String oldName = "stickerimage" + ".png";
        File from = new File(MediaUtils.stickerDir, oldName);
        String newName = "stickerimage" + ".png";
        File to = new File(MediaUtils.stickerDir, newName);
        from.renameTo(to);

        stickerPath = MediaUtils.stickerDir.getAbsolutePath() + "/" + newName;

        stickerPath = null;

        file = to;
        stickerPath = to.getAbsolutePath();

        // PNG is lossless, so the quality value 100 has no effect. A write failure is only
        // printed, and the export below still runs.
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            // The saved image is announced to the media scanner and registered with MyApplication.
            MediaScannerConnection.scanFile(this, new String[]{stickerPath}, new String[]{"image/*"}, null);
            application.registerFile(stickerPath);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Called for its side effect: it sets stickerDurationSeconds, which the percentage in
        // runFfmpeg depends on.
        formatDuration(new File(filePath));

        // A millisecond timestamp name keeps successive exports in outputDir from colliding.
        outputName = System.currentTimeMillis() + ".mp4";
        outputFile = new File(outputDir, outputName);

        videoView.pause();

        // -y overwrites an existing output, the first input is the source video, and overlay=0:0
        // draws the second input, the path from getWatermarkPath, over the video with its top-left
        // corner at the frame's top-left.
        String command[] =
                {
                        "-y","-i",filePath, "-i",application.getWatermarkPath(),"-filter_complex",
                        "overlay=0:0", outputFile.getAbsolutePath()

                };
        runFfmpeg(command);

    }
}
