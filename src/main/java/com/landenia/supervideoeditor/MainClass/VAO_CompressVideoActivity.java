/*
 * Supplies the compress command to the shared tool screen. A 1280x720 input comes out at 640x360,
 * and the sound is copied as it is rather than re-encoded.
 */
package com.landenia.supervideoeditor.MainClass;

/**
 * Re-encodes the video at half its width and height and 300 kb/s, keeping the sound, then shares it.
 */
public class VAO_CompressVideoActivity extends VAO_VideoToolActivity {

    @Override
    protected String[] command(String output) {
        return new String[]{"-y", "-i", filePath, "-c:v", "mpeg4", "-b:v", "300k", "-vf", "scale=iw/2:ih/2", "-c:a", "copy", output};
    }
}
