// Stand-in for the Android FFmpeg wrapper library, whose ffmpeg programs only run on Android:
// this replacement hands each command to the ffmpeg program of the machine it runs on.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class FFmpegRunner {
    private static FFmpegRunner instance;
    private volatile boolean running;

    public static synchronized FFmpegRunner getInstance(Context context) throws UnsupportedDeviceException {
        if (instance == null) {
            instance = new FFmpegRunner();
        }
        return instance;
    }

    /**
     * Checks that "ffmpeg -version" runs here; calls onFailure when it doesn't.
     */
    public void loadBinary(LoadCallback callback) {
        try {
            Process process = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (process.waitFor() != 0) {
                callback.onFailure();
            }
        } catch (Exception e) {
            callback.onFailure();
        }
    }

    /**
     * Runs ffmpeg with exactly these arguments on a thread of its own; every callback runs on the
     * main thread.
     */
    public void execute(final String[] args, final CompressionCallback callback) throws FFmpegException {
        if (running) {
            throw new FFmpegException("An ffmpeg command is already running");
        }
        running = true;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final String[] command = new String[args.length + 1];
        command[0] = "ffmpeg";
        System.arraycopy(args, 0, command, 1, args.length);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exitCode;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true)
                            .redirectInput(new File("/dev/null")).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progressLine = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progressLine);
                            }
                        });
                    }
                    exitCode = process.waitFor();
                } catch (Exception e) {
                    output.append(e).append('\n');
                    exitCode = -1;
                }
                final boolean success = exitCode == 0;
                running = false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMessage(output.toString());
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(output.toString());
                        }
                    }
                });
            }
        }).start();
    }
}
