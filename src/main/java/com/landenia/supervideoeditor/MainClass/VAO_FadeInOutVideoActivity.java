/*
 * Previews the video passed in the "filepath" extra and exports a copy with a five-second fade in
 * and fade out, run through FFmpegRunner. onCreate loads the runner, stores the path in the shared
 * MediaUtils.currentPath and starts playback. A Handler-driven runnable keeps the seek bar and
 * time labels in step with the VideoView. Tapping done builds the filter command from the
 * preview's duration. On success the input file is deleted, and a dialog sends the new file to the
 * sticker/text screen or the share screen under request code 123, whose RESULT_OK is passed back
 * to this screen's caller. Banner and native ads load alongside and are destroyed in onDestroy.
 */
package com.landenia.supervideoeditor.MainClass;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class VAO_FadeInOutVideoActivity extends BaseActivity
{
    private static final String TAG = VAO_FadeInOutVideoActivity.class.getSimpleName();
    private ImageView playPauseButton;
    private VideoView videoView;
    private TextView currentTimeView;
    private TextView endTimeView;
    private SeekBar previewSeekBar;
    private Uri videoUri;
    private ImageView cancelButton;
    private long fileSize;
    /**
     * Playback position in milliseconds, saved on every pause, whether from the toggle or from
     * onPause. It is used only by togglePlayback's first start.
     */
    private int resumePosition = 0;
    /**
     * Cleared on the first start through togglePlayback, so the seek to resumePosition happens
     * once.
     */
    private boolean firstPlay = true;
    /**
     * Created with the activity, so it is bound to the main thread's looper and progressUpdater
     * runs where views may be touched.
     */
    private final Handler handler = new Handler();
    /**
     * Set in setupCompressor. If getInstance throws, it stays unset and the unsupported dialog
     * ends the screen.
     */
    private FFmpegRunner compressor;
    private LinearLayout doneButton;
    private ProgressDialog progressDialog;

    /**
     * Chosen anew on each done tap. outputFile is read later by the dialog buttons to hand the
     * result on.
     */
    private String outputName;
    private File outputFile;
    private File outputDir;
    /**
     * Source path from the launching intent. The file is deleted on back or cancel, and after a
     * successful export.
     */
    private String inputPath;

    private Dialog watermarkDialog;

    private AdView bannerAdView;

    private LinearLayout nativeAdView;
    private NativeAd nativeAd;
    private LinearLayout adChoicesContainer;
    private AdChoicesView adChoicesView;
    private NativeAdLayout nativeAdLayout;

    /**
     * Non-cancelable alert whose only button finishes the activity. It is used when the runner's
     * binary can't load or the device is unsupported.
     */
    private void showUnsupportedDialog()
    {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                })
                .create().show();
    }

    /**
     * Shown after a successful export. It can't be dismissed by back or an outside touch, so the
     * user leaves it only through one of its two choices, and each choice opens another screen
     * with the exported path.
     */
    private void showWatermarkDialog()
    {
        watermarkDialog = new Dialog(this);
        watermarkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        watermarkDialog.setContentView(R.layout.watermark_dialog);
        watermarkDialog.setCancelable(false);
        watermarkDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        watermarkDialog.getWindow().setGravity(Gravity.CENTER);
        watermarkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        watermarkDialog.show();

        // Fills the dialog's native_ad_container now. The ad content appears only when its load
        // callback fires.
        loadNativeAd(watermarkDialog);

        TextView tvYes = watermarkDialog.findViewById(R.id.tvYes);
        TextView tvNo = watermarkDialog.findViewById(R.id.tvNo);

        tvYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(VAO_FadeInOutVideoActivity.this, VAO_StickerTextVideoActivity.class);
                intent.putExtra("filepath", String.valueOf(outputFile));
                // Request code 123 is matched in onActivityResult, so a RESULT_OK from the opened
                // screen also closes this one.
                startActivityForResult(intent, 123);
                watermarkDialog.cancel();
            }
        });

        tvNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(VAO_FadeInOutVideoActivity.this, VAO_ShareVideoActivity.class);
                intent.putExtra("filepath", String.valueOf(outputFile));
                startActivityForResult(intent, 123);
                watermarkDialog.cancel();
            }
        });
    }

    /**
     * Every 100 ms, copies the VideoView position and duration into the seek bar and both time
     * labels, then posts itself again. The loop stops only through removeCallbacks, on a seek-bar
     * touch or in onDestroy.
     */
    Runnable progressUpdater = new Runnable()
    {
        public void run()
        {
            previewSeekBar.setProgress(videoView.getCurrentPosition());
            previewSeekBar.setMax(videoView.getDuration());
            // The current-time label reads the seek bar's progress, not the player, and formatTime
            // takes the millisecond count as a string.
            currentTimeView.setText(MediaUtils.formatTime("" + previewSeekBar.getProgress()));
            endTimeView.setText(MediaUtils.formatTime("" + videoView.getDuration()));
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Starts the update loop after a 100 ms delay. Called from startPlayback and after a seek.
     */
    private void scheduleProgressUpdate()
    {
        handler.postDelayed(progressUpdater, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 123)
        {
            if (resultCode == RESULT_OK)
            {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        File file = new File(inputPath);
        file.delete();

        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fade_in_out_video);

        // Loads the runner first. A failure shows the unsupported dialog, which ends the activity.
        setupCompressor();

        TextView tvFullAd = findViewById(R.id.full_ad);

        // Only when a connection exists: a wait dialog is shown and closed after a two-second
        // sleep on a worker thread, and the banner ad starts loading meanwhile.
        if (isNetworkAvailable())
        {
            ProgressDialog mProgressDialog = ProgressDialog.show(VAO_FadeInOutVideoActivity.this, "Loading Data", "Please Wait a second....", true);
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Thread.sleep(2000);
                        mProgressDialog.dismiss();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }).start();

            loadBannerAd();
        }

        tvFullAd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Uses the interstitial held statically by FirstStartActivity. When it isn't
                    // loaded yet, a load is requested and show is still called. Any exception here
                    // is caught and printed.
                    if (FirstStartActivity.fullInterstitialAd != null && FirstStartActivity.fullInterstitialAd.isAdLoaded()){
                        FirstStartActivity.fullInterstitialAd.show();
                    }
                    else {
                        if (!FirstStartActivity.fullInterstitialAd.isAdLoaded()){
                            FirstStartActivity.fullInterstitialAd.loadAd();
                        }
                        FirstStartActivity.fullInterstitialAd.show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // MediaUtils holds shared static state. The prefix is reset and currentPath set before the
        // video is loaded from it.
        MediaUtils.prefix = "";

        videoView = findViewById(R.id.fad_in_out_act_video_loader);
        playPauseButton = findViewById(R.id.fad_in_out_act_play_pause);
        cancelButton = findViewById(R.id.fad_in_out_act_video_cancel);
        doneButton = findViewById(R.id.fad_in_out_act_video_done);
        currentTimeView = findViewById(R.id.fad_in_out_act_current_time);
        endTimeView = findViewById(R.id.fad_in_out_act_end_time);

        // The caller must pass the source path as "filepath". It serves as the preview source, the
        // command's input and the file deleted later.
        inputPath = getIntent().getStringExtra("filepath");

        MediaUtils.currentPath = inputPath;

        // Uri.parse on a plain path yields a Uri with no scheme whose getPath is that same path,
        // which loadVideo uses to read the file size.
        loadVideo(Uri.parse(MediaUtils.currentPath));

        previewSeekBar = findViewById(R.id.fad_in_out_act_preview_seekbar);

        File rootDirectory = Environment.getExternalStorageDirectory();
        // Output goes to <external storage>/<app_name>/<MyApplication.folderName>/. mkdirs also creates any
        // missing parent folders.
        outputDir = new File(rootDirectory.toString() + "/" + getResources().getString(R.string.app_name) + "/"+ MyApplication.folderName +"/");

        if(!outputDir.exists())
        {
            outputDir.mkdirs();
        }

        previewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            // Stops the updater while the thumb is dragged, so it doesn't pull the thumb back to
            // the playing position.
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                handler.removeCallbacks(progressUpdater);
            }

            // removeCallbacks drops any pending post of the updater, so after the seek only the
            // newly scheduled one runs.
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                handler.removeCallbacks(progressUpdater);
                videoView.seekTo(previewSeekBar.getProgress());
                scheduleProgressUpdate();
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            public void onPrepared(MediaPlayer mp)
            {
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                togglePlayback();
            }
        });

        // Each tap names a new output by the current time in milliseconds, so earlier exports are
        // not overwritten.
        doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                outputName = System.currentTimeMillis() + ".mp4";
                outputFile = new File(outputDir, outputName);

                // The fade-out start is in whole seconds by integer division: 23456 ms gives 23 -
                // 5 = 18, so the filter ends with fade=t=out:st=18:d=5. A non-positive duration
                // also gives 0. The -y flag overwrites the output without prompting.
                videoView.pause();
                // Fade in over the first 5 seconds and out over the last 5, copying the audio as is.
                // A clip shorter than 5 seconds fades out from its start.
                String[] commands = {"-y", "-i", inputPath, "-acodec",
                        "copy", "-vf", "fade=t=in:st=0:d=5,fade=t=out:st="+ String.valueOf(Math.max(0, (videoView.getDuration()/1000)-5))
                        +":d=5", outputFile.getAbsolutePath()};

                // The outcome arrives through the callback set up in runCompression.
                runCompression(commands);
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Takes the same discard path as the back key.
                onBackPressed();
            }
        });

    }

    @Override
    public void onPause()
    {
        super.onPause();
        resumePosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void onDestroy()
    {
        // Stops the updater so it no longer posts against this activity's views, and releases each
        // ad that was created.
        super.onDestroy();
        handler.removeCallbacks(progressUpdater);
        if (bannerAdView != null)
        {
            bannerAdView.destroy();
        }
        if (nativeAd != null)
        {
            nativeAd.destroy();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which counts as offline
     * here.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Adds a 50dp-high banner to bannerAdContainer and loads it. A load error is only logged, so
     * the screen works without the ad.
     */
    private void loadBannerAd()
    {
        RelativeLayout bannerAdContainer = findViewById(R.id.bannerAdContainer);

        bannerAdView = new AdView(this, getResources().getString(R.string.banner_id13), AdSize.BANNER_HEIGHT_50);
        Log.e(TAG + " Banner 13 "," "+ getResources().getString(R.string.banner_id13));

        bannerAdContainer.addView(bannerAdView);

        AdListener adListener = new AdListener()
        {
            @Override
            public void onError(Ad ad, AdError adError)
            {
                Log.e(TAG + " Banner 13 ", "Banner ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
            }

            @Override
            public void onAdClicked(Ad ad)
            {
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
            }
        };

        bannerAdView.setAdListener(adListener);
        bannerAdView.loadAd();
    }

    /**
     * getInstance throws UnsupportedDeviceException on devices it can't serve, and loadBinary
     * reports a failed load through onFailure. Both paths end in the dialog that finishes the
     * activity.
     */
    private void setupCompressor()
    {
        try
        {
            compressor = FFmpegRunner.getInstance(this);
            compressor.loadBinary(new LoadCallback()
            {
                @Override
                public void onFailure()
                {
                    showUnsupportedDialog();
                }
            });
        }
        catch (UnsupportedDeviceException e)
        {
            showUnsupportedDialog();
        }
    }

    /**
     * Pausing records the position and shows the play icon. Starting shows the pause icon and
     * restarts the update loop.
     */
    private void togglePlayback()
    {
        if (videoView.isPlaying())
        {
            resumePosition = videoView.getCurrentPosition();
            videoView.pause();
            playPauseButton.setImageResource(R.drawable.play);
        }
        else
        {
            // The one-time seek to where playback was paused runs only on the first start through
            // this toggle. loadVideo has already started playback, so the first tap normally pauses.
            if (firstPlay)
            {
                firstPlay = false;
                videoView.seekTo(resumePosition);
            }

            playPauseButton.setImageResource(R.drawable.pause);
            startPlayback();
        }
    }

    /**
     * Starts the video and the progress loop together. togglePlayback sets the same pause icon
     * just before calling this.
     */
    private void startPlayback()
    {
        videoView.start();
        scheduleProgressUpdate();
        playPauseButton.setImageResource(R.drawable.pause);
    }

    /**
     * The file size is read only while fileSize is still 0, so later loads keep the first value.
     * VideoView holds a start request until the file is prepared, so calling start right after
     * setVideoURI begins playback on its own.
     */
    public void loadVideo(Uri videoURI)
    {
        videoUri = videoURI;

        if (fileSize == 0)
        {
            fileSize = new File(videoUri.getPath()).length();
        }

        videoView.setVideoURI(videoUri);
        videoView.requestFocus();

        startPlayback();
    }

    private void runCompression(String[] commands)
    {
        // Not cancelable, so the screen can't be left while the export runs. It is shown from
        // onStart and dismissed when the command ends.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Compress Video...");

        try
        {
            // onStart shows the dialog and onProgress shows each progress string. onSuccess
            // removes the source and offers the next step, onFailure toasts, and onMessage is
            // ignored.
            compressor.execute(commands, new CompressionCallback()
            {
                @Override
                public void onProgress(String progress)
                {
                    progressDialog.setMessage("Processing\n" + progress);
                }

                @Override
                public void onSuccess()
                {
                    progressDialog.dismiss();

                    // The source is removed only after a successful run. On failure it is kept, so
                    // another export can be tried from the same preview.
                    File file = new File(inputPath);
                    file.delete();

                    showWatermarkDialog();
                }

                @Override
                public void onFailure(String error)
                {
                    progressDialog.dismiss();
                    Toast.makeText(VAO_FadeInOutVideoActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart()
                {
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }

                @Override
                public void onMessage(String message)
                {

                }
            });
        }
        catch (FFmpegException e)
        {
            // An FFmpegException thrown by execute shows the same toast as a failed run.
            e.printStackTrace();
            Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inflates native_ad_layout into the dialog's container right away and starts the load, and
     * onAdLoaded fills the views. The dialog is passed in so the lookup searches its view tree,
     * not the activity's.
     */
    public void loadNativeAd(Dialog dialog)
    {
        nativeAdLayout = dialog.findViewById(R.id.native_ad_container);
        nativeAdView = (LinearLayout) getLayoutInflater().inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        nativeAdLayout.setVisibility(View.VISIBLE);

        nativeAd = new NativeAd(getApplicationContext(), getResources().getString(R.string.native_id4));
        Log.e(TAG + " Native 4 ", " " + getResources().getString(R.string.native_id4));

        NativeAdListener listener = new NativeAdListener()
        {
            @Override
            public void onMediaDownloaded(Ad ad)
            {

            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                Log.e(TAG + " Native 4 ", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                // Ignores callbacks for any ad other than the current one, such as an earlier
                // NativeAd replaced by a later call to this method.
                if (nativeAd == null || nativeAd != ad)
                {
                    return;
                }

                if (nativeAdView == null)
                {
                    return;
                }

                // Clears any earlier registration before bindNativeAdViews registers the views
                // again.
                nativeAd.unregisterView();

                nativeAdLayout.setVisibility(View.VISIBLE);
                try
                {
                    // The AdChoices icon is optional: any failure while adding it is printed and
                    // binding continues.
                    adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
                    adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                bindNativeAdViews(nativeAd, nativeAdView, getApplicationContext());

                // Returns false, so touches are only logged and the ad's own click handling still
                // receives them.
                nativeAd.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            int id = view.getId();

                            if (id == R.id.native_ad_call_to_action)
                            {
                                Log.d(TAG, "Call to action button clicked");
                            } else if (id == R.id.native_ad_media)
                            {
                                Log.d(TAG, "Main image clicked");
                            } else
                            {
                                Log.d(TAG, "Other ad component clicked");
                            }
                        }

                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }
        };

        nativeAd.setAdListener(listener);
        nativeAd.loadAd();
    }

    /**
     * Static, taking everything as arguments; the context parameter is not read. Fills the text
     * fields from the ad, registers the icon, media and call-to-action as the clickable parts, and
     * tags each component for the ads library.
     */
    public static void bindNativeAdViews(NativeAd nativeAd, View nativeAdView, Context context)
    {
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);

        // Logs media view events only and changes no state.
        nativeAdMedia.setListener(new MediaViewListener()
        {
            @Override
            public void onVolumeChange(MediaView mediaView, float v)
            {
                Log.i(VAO_FadeInOutVideoActivity.class.toString(), "MediaViewEvent: Volume " + v);
            }

            @Override
            public void onPause(MediaView mediaView)
            {
                Log.i(VAO_FadeInOutVideoActivity.class.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView)
            {
                Log.i(VAO_FadeInOutVideoActivity.class.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onComplete(MediaView mediaView)
            {
                Log.i(VAO_FadeInOutVideoActivity.class.toString(), "MediaViewEvent: Completed");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView)
            {
                Log.i(VAO_FadeInOutVideoActivity.class.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView)
            {
                Log.i(VAO_FadeInOutVideoActivity.class.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView)
            {
                Log.i(VAO_FadeInOutVideoActivity.class.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView)
            {
                Log.i(VAO_FadeInOutVideoActivity.class.toString(), "MediaViewEvent: FullscreenForeground");
            }
        });

        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE, not GONE, keeps the button's space in the layout when the ad has no call to
        // action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Title, body and social text are left out of this list, so taps on them don't count as ad
        // clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }
}
