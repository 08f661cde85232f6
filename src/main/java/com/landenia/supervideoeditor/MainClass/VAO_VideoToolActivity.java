/*
 * Base screen for tools that are a single ffmpeg command. onCreate loads the ffmpeg binary, starts
 * playing the video and creates the output folder. A handler tick every 100 ms keeps the seek bar
 * and time labels in step with playback. Done pauses playback, picks a new output file, asks the
 * subclass for the command with that path, and runs it behind a progress dialog that can't be
 * cancelled. On success onDone runs, which by default opens the share screen for a result.
 * Subclasses read filePath, videoView and outputFile.
 */
package com.landenia.supervideoeditor.MainClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.landenia.supervideoeditor.R;
import com.landenia.supervideoeditor.VAO_ShareVideoActivity;
import com.landenia.supervideoeditor.application.MyApplication;

import java.io.File;

import unnamed.BaseActivity;
import unnamed.CompressionCallback;
import unnamed.FFmpegException;
import unnamed.FFmpegRunner;
import unnamed.LoadCallback;
import unnamed.MediaUtils;
import unnamed.UnsupportedDeviceException;

/**
 * Preview screen shared by the one-command tools: plays the video at "filepath" and, on Done, runs
 * the tool's ffmpeg command into the app's output folder under a millisecond-based name.
 */
public abstract class VAO_VideoToolActivity extends BaseActivity {

    /**
     * The handler is created with the activity on the main thread, so the ticks also run there and
     * may touch the views.
     */
    private final Handler handler = new Handler();
    protected VideoView videoView;
    protected String filePath;
    /**
     * Set anew on each Done tap, before command() is asked for arguments, so command() and onDone
     * both see the file of the latest run.
     */
    protected File outputFile;
    private ImageView playPauseButton;
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView endTimeText;
    private File outputFolder;
    private FFmpegRunner processor;
    private ProgressDialog progressDialog;

    /**
     * Self-rescheduling tick. Each run sets the bar's range to the duration and its position to
     * the playback position, both in milliseconds, then posts itself again 100 ms later. It stops
     * only when it is removed from the handler.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            seekBar.setMax(videoView.getDuration());
            seekBar.setProgress(videoView.getCurrentPosition());
            currentTimeText.setText(MediaUtils.formatTime("" + seekBar.getProgress()));
            endTimeText.setText(MediaUtils.formatTime("" + videoView.getDuration()));
            handler.postDelayed(this, 100);
        }
    };

    /** The ffmpeg arguments that write this tool's result from filePath into output. */
    protected abstract String[] command(String output);

    /** The file name ending of this tool's result. */
    protected String extension() {
        return ".mp4";
    }

    /** Runs once the result is written: by default, shares it. */
    protected void onDone() {
        // Request code 123 is matched in onActivityResult, which closes this screen when the share
        // screen answers RESULT_OK.
        Intent intent = new Intent(this, VAO_ShareVideoActivity.class);
        intent.putExtra("filepath", outputFile.getPath());
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_tool);

        // A load failure comes either as an UnsupportedDeviceException thrown at once or later
        // through onFailure. Both end in the same dialog, whose OK button finishes the screen.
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

        videoView = findViewById(R.id.video_tool_video);
        playPauseButton = findViewById(R.id.video_tool_play_pause);
        seekBar = findViewById(R.id.video_tool_seekbar);
        currentTimeText = findViewById(R.id.video_tool_current_time);
        endTimeText = findViewById(R.id.video_tool_end_time);

        // The path comes from the "filepath" extra, and subclass commands pass it straight to
        // ffmpeg's -i.
        filePath = getIntent().getStringExtra("filepath");
        videoView.setVideoPath(filePath);
        videoView.requestFocus();
        startPlayback();

        // mkdirs also creates the app folder above it when missing. It just returns false when the
        // folder already exists.
        outputFolder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + MyApplication.folderName);
        outputFolder.mkdirs();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the ticks while dragging so they can't pull the thumb back.
                handler.removeCallbacks(progressRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar's range is the duration in milliseconds, so its progress is a seek
                // position as it stands. The ticks restart only after the seek.
                videoView.seekTo(seekBar.getProgress());
                scheduleProgressUpdate();
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
            }
        });
        findViewById(R.id.video_tool_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlayback();
                // The name is the current time in milliseconds plus the tool's extension, so
                // repeated runs write different files.
                outputFile = new File(outputFolder, System.currentTimeMillis() + extension());
                executeFfmpeg(command(outputFile.getPath()));
            }
        });
        findViewById(R.id.video_tool_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through onBackPressed, so it also reports RESULT_OK to the caller.
                onBackPressed();
            }
        });
    }

    private void startPlayback() {
        videoView.start();
        playPauseButton.setImageResource(R.drawable.pause);
        // Starting playback restarts the tick loop; pausing leaves the loop running.
        scheduleProgressUpdate();
    }

    private void pausePlayback() {
        videoView.pause();
        playPauseButton.setImageResource(R.drawable.play);
    }

    private void scheduleProgressUpdate() {
        // Removes a pending tick first so only one update loop runs.
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, 100);
    }

    private void executeFfmpeg(String[] ffmpegCommand) {
        // A new dialog is made for each run. It can't be cancelled, so the user waits until
        // onSuccess or onFailure dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing...");
        try {
            processor.execute(ffmpegCommand, new CompressionCallback() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onProgress(String line) {
                    // Each progress line replaces the one before, so the dialog shows only
                    // ffmpeg's latest line.
                    progressDialog.setMessage("Processing\n" + line);
                }

                @Override
                public void onMessage(String output) {
                }

                @Override
                public void onSuccess() {
                    progressDialog.dismiss();
                    // The dialog is dismissed before onDone, so it doesn't cover the share screen
                    // or toast that follows.
                    onDone();
                }

                @Override
                public void onFailure(String output) {
                    progressDialog.dismiss();
                    Toast.makeText(VAO_VideoToolActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (FFmpegException e) {
            e.printStackTrace();
        }
    }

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

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses the video, and the play icon is shown on return. The tick loop
        // keeps running until onDestroy.
        pausePlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so the handler stops calling into the views of a destroyed
        // screen.
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the share screen closes this one and the screens before it.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back, and Cancel through it, always answer RESULT_OK, the same code the share path
        // sends.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
