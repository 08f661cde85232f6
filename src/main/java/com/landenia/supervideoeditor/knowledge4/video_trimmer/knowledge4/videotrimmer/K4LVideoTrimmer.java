/*
 * Custom view with a preview and two seek bars, both ranged over the video's duration in
 * milliseconds once the video is prepared. The bar listener keeps the two bars in order and within
 * the limit, and seeks the preview to the start. Save reads both bars, then builds the trimmed mp4
 * with mp4parser on a worker thread and reports back on the main thread through the trim listener.
 * The cut is snapped to sync samples and every track is clipped by sample index. Both listeners
 * must be set before setVideoURI is called or a button is tapped.
 */
package com.landenia.supervideoeditor.knowledge4.video_trimmer.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.landenia.supervideoeditor.R;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.MediaUtils;
import unnamed.OnK4LVideoListener;
import unnamed.OnTrimVideoListener;

/**
 * The trim timeline: a preview of the video, a start and an end bar in milliseconds, and Save,
 * which writes the part between them as a new mp4 without re-encoding.
 */
public class K4LVideoTrimmer extends FrameLayout {
    private VideoView mVideoView;
    private TextView mInfo;
    private SeekBar mStartBar;
    private SeekBar mEndBar;
    /**
     * save turns this Uri's path into a File, so it must be a Uri whose path is a file system
     * path, such as a file Uri.
     */
    private Uri mSrc;
    // The longest part that can be kept, in milliseconds
    private int mMaxDuration = Integer.MAX_VALUE;
    private OnTrimVideoListener mOnTrimVideoListener;
    private OnK4LVideoListener mOnK4LVideoListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        mVideoView = findViewById(R.id.trimPreview);
        mInfo = findViewById(R.id.trimInfo);
        mStartBar = findViewById(R.id.trimStart);
        mEndBar = findViewById(R.id.trimEnd);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The bars span the whole video; the part first runs from 0 to the longest allowed
                mStartBar.setMax(mVideoView.getDuration());
                mEndBar.setMax(mVideoView.getDuration());
                // With setMaxDuration(5) and a 12000 ms video the end starts at 5000; with the
                // default limit it starts at 12000. setMaxDuration must be called before the video
                // is prepared for this to count.
                mEndBar.setProgress(Math.min(mVideoView.getDuration(), mMaxDuration));
                updateInfo();
            }
        });
        SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The other bar follows so that start <= end and end - start <= mMaxDuration
                if (seekBar == mStartBar) {
                    int end = Math.max(progress, mEndBar.getProgress());
                    // Example with a 5000 ms limit: end at 9000 and start dragged to 2000 gives
                    // 7000 > 5000, so end becomes 7000. The end bar's listener then runs with
                    // those values and leaves start as it is. With the default limit the
                    // difference can never exceed Integer.MAX_VALUE, so progress + mMaxDuration is
                    // never computed.
                    mEndBar.setProgress(end - progress > mMaxDuration ? progress + mMaxDuration : end);
                    // The preview seeks whenever the start bar changes, including when the end bar
                    // pushes it. A move of the end bar alone doesn't seek.
                    mVideoView.seekTo(progress);
                } else {
                    int start = Math.min(progress, mStartBar.getProgress());
                    mStartBar.setProgress(progress - start > mMaxDuration ? progress - mMaxDuration : start);
                }
                updateInfo();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mStartBar.setOnSeekBarChangeListener(barListener);
        mEndBar.setOnSeekBarChangeListener(barListener);
        findViewById(R.id.trimSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.trimCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnTrimVideoListener.onCancel();
            }
        });
    }

    public void setVideoURI(Uri uri) {
        mSrc = uri;
        mVideoView.setVideoURI(uri);
        mOnK4LVideoListener.onLoadStarted();
    }

    public void setMaxDuration(int seconds) {
        // Takes seconds and stores milliseconds, the unit of the bars, so 5 becomes 5000.
        mMaxDuration = seconds * 1000;
    }

    public void setVideoInformationVisibility(boolean visible) {
        mInfo.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        mOnTrimVideoListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        mOnK4LVideoListener = listener;
    }

    public void destroy() {
        mVideoView.stopPlayback();
    }

    private void updateInfo() {
        int start = mStartBar.getProgress();
        int end = mEndBar.getProgress();
        // Example: start 2000 and end 7000 ms show the two times, then the 5000 ms length in
        // brackets.
        mInfo.setText(MediaUtils.formatTime(String.valueOf(start)) + " - " + MediaUtils.formatTime(String.valueOf(end))
                + " (" + MediaUtils.formatTime(String.valueOf(end - start)) + ")");
    }

    // Cuts on a worker thread and reports on the main thread
    private void save() {
        mOnTrimVideoListener.onTrimStarted();
        final File src = new File(mSrc.getPath());
        // The output goes to the root of external storage under a time-based name, not beside the
        // source.
        final File dst = new File(Environment.getExternalStorageDirectory(), "trim_" + System.currentTimeMillis() + ".mp4");
        // The bar values are read here on the main thread and handed to the worker as seconds, so
        // 2500 ms becomes 2.5.
        final double start = mStartBar.getProgress() / 1000.0;
        final double end = mEndBar.getProgress() / 1000.0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    trim(src, dst, start, end);
                    // View.post runs the callback on the main thread. Any exception during
                    // trimming gives onError with the trim_failed string instead.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mOnTrimVideoListener.onTrimFinished(Uri.fromFile(dst));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mOnTrimVideoListener.onError(getContext().getString(R.string.trim_failed));
                        }
                    });
                }
            }
        }).start();
    }

    // Copies the samples from start to end (seconds) of every track; the cut moves to the video's
    // sync samples, the start back and the end forward, so that the part begins with a key frame.
    private static void trim(File src, File dst, double start, double end) throws IOException {
        Movie movie = MovieCreator.build(src.getPath());
        List<Track> tracks = movie.getTracks();
        // The tracks are taken out and added back one at a time as clipped copies, so the written
        // movie holds only the clipped tracks.
        movie.setTracks(new ArrayList<Track>());
        for (Track track : tracks) {
            // Only the first track that lists sync samples sets the cut, and every track is then
            // clipped at those same times.
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                start = syncTime(track, start, false);
                end = syncTime(track, end, true);
                break;
            }
        }
        for (Track track : tracks) {
            long[] durations = track.getSampleDurations();
            double timescale = track.getTrackMetaData().getTimescale();
            double time = 0;
            int from = -1;
            int to = durations.length;
            for (int i = 0; i < durations.length; i++) {
                // Example with 500 ms samples (times 0, 0.5, 1.0, 1.5) and a cut from 0.5 to 1.5:
                // from is 1 and to is 3. An end past the track leaves to at the sample count.
                if (from < 0 && time >= start) {
                    from = i;
                }
                if (time >= end) {
                    to = i;
                    break;
                }
                time += durations[i] / timescale;
            }
            movie.addTrack(new ClippedTrack(track, from, to));
        }
        // The stream is closed in finally even when writing fails.
        Container out = new DefaultMp4Builder().build(movie);
        FileOutputStream fos = new FileOutputStream(dst);
        try {
            out.writeContainer(fos.getChannel());
        } finally {
            fos.close();
        }
    }

    // The time of the last sync sample at or before cut, or with next, of the first one after it
    // (the track's end when there is none)
    private static double syncTime(Track track, double cut, boolean next) {
        long[] sync = track.getSyncSamples();
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        double time = 0;
        double previous = 0;
        int s = 0;
        for (int i = 0; i < durations.length; i++) {
            // Sync sample numbers start at 1
            if (s < sync.length && sync[s] == i + 1) {
                // Example with 500 ms samples, sync samples 1 and 3 at 0 and 1.0 s, and a cut at
                // 0.5: the start snaps back to 0 and the end forward to 1.0. A sync exactly at the
                // cut counts as at or before it, so a start stays there and an end moves on to the
                // next sync.
                if (time > cut) {
                    return next ? time : previous;
                }
                previous = time;
                s++;
            }
            time += durations[i] / timescale;
        }
        // No sync sample lies after the cut: the start gets the last sync and the end gets the
        // track's total length.
        return next ? time : previous;
    }
}
