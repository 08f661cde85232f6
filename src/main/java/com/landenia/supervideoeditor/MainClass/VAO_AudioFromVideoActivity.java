/*
 * Tool screen whose ffmpeg command drops the video stream (-vn) and encodes the sound with
 * libmp3lame into an .mp3 file. It overrides onDone to show a toast instead of opening the share
 * screen.
 */
package com.landenia.supervideoeditor.MainClass;

import android.widget.Toast;

/**
 * Saves the sound track as an MP3; the screen stays for more.
 */
public class VAO_AudioFromVideoActivity extends VAO_VideoToolActivity {

    @Override
    protected String extension() {
        return ".mp3";
    }

    @Override
    protected String[] command(String output) {
        return new String[]{"-y", "-i", filePath, "-vn", "-c:a", "libmp3lame", output};
    }

    @Override
    protected void onDone() {
        Toast.makeText(this, "Audio saved to " + outputFile.getPath(), Toast.LENGTH_LONG).show();
    }
}
