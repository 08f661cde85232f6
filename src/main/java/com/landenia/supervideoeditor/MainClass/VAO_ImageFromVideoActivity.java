/*
 * Grabs one frame with ffmpeg and shows a toast when it is saved. The seek option comes before -i,
 * so it applies to the input.
 */
package com.landenia.supervideoeditor.MainClass;

import android.widget.Toast;

/**
 * Saves the frame at the preview's position as a JPEG; the screen stays for more.
 */
public class VAO_ImageFromVideoActivity extends VAO_VideoToolActivity {

    @Override
    protected String extension() {
        return ".jpg";
    }

    @Override
    protected String[] command(String output) {
        // The position is read after Done has paused playback. For example, 12345 ms becomes "-ss
        // 12.345", and -frames:v 1 stops after that one frame.
        return new String[]{"-y", "-ss", videoView.getCurrentPosition() / 1000.0 + "", "-i", filePath, "-frames:v", "1", output};
    }

    @Override
    protected void onDone() {
        Toast.makeText(this, "Image saved to " + outputFile.getPath(), Toast.LENGTH_LONG).show();
    }
}
