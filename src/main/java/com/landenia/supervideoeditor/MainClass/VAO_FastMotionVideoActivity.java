/*
 * Lets the user preview a video and export a sped-up copy (2x, 4x, 6x or 8x) by running an FFmpeg
 * command, then hands the result on to a sticker or share screen. onCreate loads the FFmpeg
 * binary, starts ads when online, starts playback of the path passed in the "filepath" extra, and
 * wires the controls. The speed radio group rewrites the videoFilter and audioFilter fields, and
 * the done button reads them to build the command. A success callback opens a dialog whose two
 * buttons start the next screen with request code 123, and an OK result from it finishes this
 * screen too. A main-thread Handler drives the seek bar and time labels every 100 ms while
 * playback runs.
 */
package com.landenia.supervideoeditor.MainClass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.landenia.supervideoeditor.FirstStartActivity;
import com.landenia.supervideoeditor.R;
import com.landenia.supervideoeditor.VAO_ShareVideoActivity;
import com.landenia.supervideoeditor.application.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.CompressionCallback;
import unnamed.FFmpegException;
import unnamed.FFmpegRunner;
import unnamed.LoadCallback;
import unnamed.MediaUtils;
import unnamed.UnsupportedDeviceException;

/**
 * Preview-and-export screen for fast motion. It keeps playback position, the chosen filters and
 * the output file in fields shared by the click handlers and FFmpeg callbacks.
 */
public class VAO_FastMotionVideoActivity extends BaseActivity {

    /**
     * Log tag built from the simple class name and used by the ad and media log calls.
     */
    private final static String TAG = VAO_FastMotionVideoActivity.class.getSimpleName();


    /**
     * Playback position in milliseconds, saved on pause and on onPause, and used for the next seek
     * made by togglePlayback.
     */
    int savedPosition = 0;
    /**
     * True until togglePlayback first resumes playback, so that resume seeks to savedPosition
     * once.
     */
    boolean firstPlay = true;

    ImageView playPauseButton;

    Uri videoUri;

    ImageView cancelButton;
    VideoView videoView;

    /**
     * Source file length in bytes. It is read only while it is still 0, so a 0-byte or missing
     * file is measured again on each load.
     */
    long fileSize;
    LinearLayout doneButton;

    ProgressDialog progressDialog;

    SeekBar seekBar;
    TextView currentTimeText;
    TextView endTimeText;

    private RadioGroup speedGroup;
    /**
     * Filter fragments spliced into -filter_complex on export. The video part is completed with
     * "*PTS", so "setpts=0.5" becomes setpts=0.5*PTS.
     */
    private String videoFilter, audioFilter;
    /**
     * Obtained in initProcessor before any export. executeFfmpeg relies on it being set.
     */
    private FFmpegRunner processor;
    private File outputFolder;
    private String filePath;
    /**
     * Timestamp-named export target, set on each done press and passed to the next screen.
     */
    private File outputFile;
    private String outputName;

    private Dialog watermarkDialog;

    private AdView bannerAdView;

    private NativeAd nativeAd;
    private LinearLayout nativeAdView;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adChoicesContainer;
    private AdChoicesView adChoicesView;

    private String pendingPath;

    /**
     * Created with no arguments on the main thread, so posted runnables run on the UI thread after
     * onCreate returns. This is why seekBar, assigned after loadVideo, is already set when the
     * first update runs.
     */
    private final Handler handler = new Handler();
    /**
     * Copies the player position and duration into the seek bar and both labels, then reposts
     * itself every 100 ms until removed.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(videoView.getCurrentPosition());

            // Max is reset on each tick because getDuration is only known once the player has
            // prepared.
            seekBar.setMax(videoView.getDuration());

            currentTimeText.setText(MediaUtils.formatTime("" + seekBar.getProgress()));

            endTimeText.setText(MediaUtils.formatTime("" + videoView.getDuration()));
            handler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_motion);

        // Started first so the binary is loading while the rest of the screen is built. On failure
        // the user only gets a dialog that closes the screen.
        initProcessor();

        final TextView add_full = findViewById(R.id.full_ad);

        // Ads and the loading dialog only run when a connected network is reported.
        if (isNetworkAvailable()) {
            // Indeterminate loading dialog. A worker thread sleeps 2000 ms and then dismisses it,
            // and if that sleep is interrupted the dismiss is skipped.
            final ProgressDialog progress = ProgressDialog.show(this, "Loading Data",
                    "Please Wait a second....", true);
            // To dismiss the dialog
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(2000);
                        progress.dismiss();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            loadBannerAd();
            showInterstitialAd();

        }

        // The full_ad view shows the shared interstitial, asking it to load first when it has not
        // loaded. Any exception is printed and swallowed, so a tap never closes the screen.
        add_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (FirstStartActivity.fullInterstitialAd != null && FirstStartActivity.fullInterstitialAd.isAdLoaded()) {
                        FirstStartActivity.fullInterstitialAd.show();
                    } else {
                        if (!FirstStartActivity.fullInterstitialAd.isAdLoaded()) {
                            FirstStartActivity.fullInterstitialAd.loadAd();
                        }
                        FirstStartActivity.fullInterstitialAd.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Resets static fields of MediaUtils, and currentPath below records the source path there
        // as well.
        MediaUtils.prefix = "";
        videoView = findViewById(R.id.fst_mo_act_video_loader);
        playPauseButton = findViewById(R.id.fst_mo_act_play_pause);
        cancelButton = findViewById(R.id.fst_mo_act_video_cancel);
        doneButton = findViewById(R.id.fst_mo_act_video_done);

        currentTimeText = findViewById(R.id.fst_mo_act_current_time);
        endTimeText = findViewById(R.id.fst_mo_act_end_time);
        speedGroup = findViewById(R.id.first_button_layout);
        speedGroup.clearCheck();


        // The source path passed by the caller. It is parsed as a Uri for playback and also passed
        // raw to FFmpeg as the -i input.
        filePath = getIntent().getStringExtra("filepath");

        MediaUtils.currentPath = filePath;

        // Starts playback at once, before the seek bar is looked up; the first progress tick is
        // only posted, not run, so the order is still fine.
        loadVideo(Uri.parse(filePath));

        seekBar = findViewById(R.id.fst_mo_act_preview_seekbar);


        // Defaults match the 2x option, so exporting without touching the radio group gives double
        // speed. With the cleared check, no button shows as selected.
        videoFilter = "setpts=0.50";
        audioFilter = "atempo=2.0";

        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch sets both filters together so picture and sound change speed as one.
                // A setpts factor f gives 1/f speed (0.5 gives 2x), while chained atempo stages
                // multiply. Concatenating a double yields text such as "2.0" or "1.5", which
                // FFmpeg reads as a decimal.
                if (checkedId == R.id.two_mul){
                    videoFilter = "setpts=0.5";
                    audioFilter= "atempo="+2.0+"";
                }else if (checkedId == R.id.four_mul){
                    videoFilter = "setpts=0.25";
                    audioFilter= "atempo="+2.0+",atempo="+2.0+"";
                }else if (checkedId == R.id.six_mul){
                    // 1/6 keeps a sixth of the duration, 6x. The audio chain gives 2.0 * 2.0 * 1.5
                    // = 6.0x.
                    videoFilter = "setpts=1/6";
                    audioFilter= "atempo="+2.0+",atempo="+2.0+",atempo="+1.5+"";
                }else if (checkedId == R.id.eight_mul){
                    // 0.125 keeps an eighth of the duration, 8x. The audio chain gives 2.0 * 2.0
                    // * 2.0 = 8.0x. Speeds above 2.0 are built as chains because a single
                    // atempo stage is limited to 2.0 in many FFmpeg builds.
                    videoFilter = "setpts=0.125";
                    audioFilter= "atempo="+2.0+",atempo="+2.0+",atempo="+2.0+"";
                }
            }
        });


        // Exports go to <external storage>/<app name>/<MyApplication.folderName>/, created on
        // first use.
        outputFolder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/" + MyApplication.folderName + "/");


        if (!outputFolder.exists()) outputFolder.mkdirs();


        // Dragging stops the periodic updates so the thumb is not pulled back to the player
        // position. On release the player seeks to the chosen millisecond and updates restart.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressRunnable);

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressRunnable);
                videoView.seekTo(seekBar.getProgress());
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

        // Each press names the output by the current time in milliseconds. With -y, a second
        // export in the same millisecond would overwrite the first.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outputName = System.currentTimeMillis() + ".mp4";
                outputFile = new File(outputFolder, outputName);

                videoView.pause();

                // The video branch scales timestamps and the audio branch runs the atempo chain.
                // Example: a 60 s clip at 4x gives setpts=0.25*PTS, about 15 s of output. The
                // output is forced to 60 fps and encoded as MPEG-4 at the given bitrate, so faster
                // speeds have frames dropped down to that rate.
                String[] ffmpegCommand = new String[]{
                       "-y",
                        "-i", filePath,
                        "-filter_complex", "[0:v]" + videoFilter + "*PTS[v];[0:a]" + audioFilter + "[a]",
                        "-map", "[v]",
                        "-map", "[a]", "-b:v", "2097k", "-r", "60",
                        "-vcodec", "mpeg4",
                        outputFile.getAbsolutePath()
                };


                // Runs asynchronously; the dialog and the next screen are driven by the callbacks.
                executeFfmpeg(ffmpegCommand);


            }
        });
        // Cancel goes through onBackPressed, so it also returns RESULT_OK to the caller.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position before pausing so a later resume through togglePlayback can seek back
        // to it.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting progress runnable so it no longer touches this screen's views
        // after destruction.
        handler.removeCallbacks(progressRunnable);
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the interstitial shared through FirstStartActivity, calling loadAd first if it has not
     * loaded. Any exception is printed and swallowed, so an ad problem never stops the screen.
     */
    public void showInterstitialAd(){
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
     * Returns false when there is no active network, since getActiveNetworkInfo gives null then,
     * or when it is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Adds a 50 dp banner to bannerAdContainer and requests it. Load errors are only logged, so
     * the container stays empty.
     */
    private void loadBannerAd(){
        // Find the Ad Container
        RelativeLayout adContainer = findViewById(R.id.bannerAdContainer);

        bannerAdView = new AdView(this, getResources().getString(R.string.banner_id8), AdSize.BANNER_HEIGHT_50);
        Log.e(TAG + " Banner 8 ", " " + getResources().getString(R.string.banner_id8));
        // Add the ad view to your activity layout
        adContainer.addView(bannerAdView);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad arg0) {
            }

            @Override
            public void onAdLoaded(Ad arg0) {
            }

            @Override
            public void onError(Ad arg0, AdError arg1) {
                Log.e(TAG + " Banner 8 ", "Banner ad failed to load: " + arg1.getErrorMessage());
            }

            @Override
            public void onLoggingImpression(Ad arg0) {
            }
        });

        // request a new ad
        bannerAdView.loadAd();
    }

    /**
     * Gets the shared runner and loads its binary. Both the load failure callback and
     * UnsupportedDeviceException lead to the same dialog.
     */
    private void initProcessor() {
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
     * Non-cancelable alert whose only button finishes the activity, so the user cannot stay on a
     * screen that cannot export.
     */
    private void showUnsupportedDialog() {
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
                })
                .create()
                .show();
    }
    /**
     * Starts the player, posts the next progress tick and switches the button to the pause icon.
     */
    private void startPlayback() {
        videoView.start();

        scheduleProgressUpdate();

        playPauseButton.setImageResource(R.drawable.pause);
    }

    private void scheduleProgressUpdate() {

        handler.postDelayed(progressRunnable, 100);
    }



    /**
     * Remembers the Uri, measures the file once through its path part, and starts playing at once.
     * The Uri path must be a local file path for fileSize to be non-zero.
     */
    public void loadVideo(Uri uri) {
        videoUri = uri;

        if (fileSize == 0) {
            File file = new File(videoUri.getPath());
            fileSize = file.length();
        }

        videoView.setVideoURI(videoUri);
        videoView.requestFocus();

        startPlayback();
    }
    /**
     * Both branches behave the same. Pausing saves the position and shows the play icon, and
     * playing seeks once to savedPosition while firstPlay holds, then starts playback.
     */
    private void togglePlayback() {
        if (pendingPath != null) {

            if (videoView.isPlaying()){
                savedPosition = videoView.getCurrentPosition();
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play);
            } else {
                // Only the first play after loading seeks to savedPosition, where the video was
                // paused. Later plays resume wherever the video paused.
                if (firstPlay) {
                    firstPlay = false;
                    videoView.seekTo(savedPosition);
                }
                playPauseButton.setImageResource(R.drawable.pause);
                startPlayback();
            }
        } else {
            if (videoView.isPlaying()){
                savedPosition = videoView.getCurrentPosition();
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.play);
            } else {
                if (firstPlay){
                    firstPlay = false;
                    videoView.seekTo(savedPosition);
                }
                playPauseButton.setImageResource(R.drawable.pause);
                startPlayback();
            }
        }
    }

    /**
     * Shows progress through the runner callbacks. onProgress puts FFmpeg's output line under
     * "Processing", and on failure the dialog closes with a toast.
     */
    private void executeFfmpeg(String[] ffmpegCommand) {


        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the dialog while encoding runs. It is
        // dismissed when the command ends.
        progressDialog.setCancelable(false);
       // Title stays fixed while the message is replaced by each progress line.
       progressDialog.setTitle("Fast Motion...");

        try {
          processor.execute(ffmpegCommand, new CompressionCallback() {
                @Override
                public void onProgress(String message) {
                    progressDialog.setMessage("Processing\n" + message);
                }

                @Override
                public void onFailure(String message) {
                    progressDialog.dismiss();
                    Toast.makeText(VAO_FastMotionVideoActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {

                    progressDialog.setMessage("Processing...");
                    // The dialog is shown from onStart. If execute throws FFmpegException first,
                    // no dialog appears and a toast says the export failed.
                    progressDialog.show();
                }

                @Override
                public void onSuccess() {

                    // After a successful export the file at the input path is deleted, and the
                    // user picks what to do with the new file.
                    progressDialog.dismiss();
                    new File(filePath).delete();

                    showWatermarkDialog();

                }

                @Override
                public void onMessage(String message) {


                }
            });
        } catch (FFmpegException e) {

            e.printStackTrace();
            Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Full-width, non-cancelable dialog with a transparent background, so the user must choose one
     * of the two buttons. A native ad is loaded into it once it is shown.
     */
    private void showWatermarkDialog() {
        watermarkDialog = new Dialog(this);
        watermarkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        watermarkDialog.setContentView(R.layout.watermark_dialog);
        watermarkDialog.setCancelable(false);
        watermarkDialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        watermarkDialog.getWindow().setGravity(Gravity.CENTER);
        watermarkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        watermarkDialog.show();

        // Called after show so that the dialog's content view, including the ad container, already
        // exists for findViewById.
        loadNativeAd(watermarkDialog);

        TextView yes = watermarkDialog.findViewById(R.id.tvYes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Yes opens the sticker/text editor on the exported file. String.valueOf of a File
                // gives its path.
                Intent stickerIntent = new Intent(VAO_FastMotionVideoActivity.this, VAO_StickerTextVideoActivity.class);
                stickerIntent.putExtra("filepath", String.valueOf(outputFile));
                startActivityForResult(stickerIntent, 123);

                watermarkDialog.cancel();
            }
        });

        TextView no = watermarkDialog.findViewById(R.id.tvNo);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No opens the share screen on the same file. Both use request code 123, checked
                // in onActivityResult.
                Intent intent = new Intent(VAO_FastMotionVideoActivity.this, VAO_ShareVideoActivity.class);
                intent.putExtra("filepath", String.valueOf(outputFile));
                startActivityForResult(intent, 123);

                watermarkDialog.cancel();
            }
        });


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result from either follow-up screen is passed back to this screen's caller and
        // closes this screen, so the flow unwinds in one step.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back and cancel always report RESULT_OK, whether or not an export was made.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /*------------code for native ads ------*/

    void loadNativeAd(Dialog dialog){

        // Inflates the ad layout into the dialog's container with attachToRoot false, then adds it
        // by hand so it is attached once.
        nativeAdLayout = dialog.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = getLayoutInflater();
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        nativeAdLayout.setVisibility(View.VISIBLE);

        nativeAd = new NativeAd(getApplicationContext(),getResources().getString(R.string.native_id5));
        Log.e(TAG + " Native 5 ", " " + getResources().getString(R.string.native_id5));

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG + " Native 5 ","Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Race condition, load() called again before last ad was displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (nativeAdView == null) {
                    return;
                }
                // Unregister last ad
                nativeAd.unregisterView();
                nativeAdLayout.setVisibility(View.VISIBLE);

                // Add the AdChoices icon
                try {
                    adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
                    adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Inflate Native Ad into Container
                bindNativeAdView(nativeAd, nativeAdView,getApplicationContext());

                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Check if the user clicked on the ad
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // Get the view where the user clicked
                            int viewId = view.getId();
                            if (viewId == R.id.native_ad_call_to_action) {
                                // User clicked on the call to action button
                                Log.d(TAG, "Call to action button clicked");
                            } else if (viewId == R.id.native_ad_media) {
                                // User clicked on the main image
                                Log.d(TAG, "Main image clicked");
                            } else {
                                // User clicked on another part of the ad
                                Log.d(TAG, "Other ad component clicked");
                            }
                        }
                        // Returning false lets the touch go on to the SDK's own click handling.
                        // This listener only logs which part was pressed.
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad was clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Fills the inflated layout with the ad's texts, registers icon, media and call-to-action as
     * the clickable parts, and tags each view with its component type. Static, so it only uses its
     * arguments.
     */
    private static void bindNativeAdView(NativeAd nativeAd, View nativeAdView, Context context) {
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);

        // Listener only logs media events. It does not change playback or layout.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.i(VAO_FastMotionVideoActivity.class.toString(), "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.i(VAO_FastMotionVideoActivity.class.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.i(VAO_FastMotionVideoActivity.class.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.i(VAO_FastMotionVideoActivity.class.toString(), "MediaViewEvent: Completed");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.i(VAO_FastMotionVideoActivity.class.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.i(VAO_FastMotionVideoActivity.class.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.i(VAO_FastMotionVideoActivity.class.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.i(VAO_FastMotionVideoActivity.class.toString(), "MediaViewEvent: FullscreenForeground");
            }
        });

        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        // Icon, media and call-to-action are the clickable views. Title, body and social context
        // are shown but do not respond to clicks.
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);

        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAd.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAd.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAd.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAd.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAd.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /*--------------end here for native ads ------*/
}
