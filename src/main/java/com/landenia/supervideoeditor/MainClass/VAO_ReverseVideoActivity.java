/*
 * Supplies a single ffmpeg command to the shared tool screen, which runs it on Done and opens the
 * share screen with the result.
 */
package com.landenia.supervideoeditor.MainClass;

/**
 * Plays picture and sound backwards, then shares the result.
 */
public class VAO_ReverseVideoActivity extends VAO_VideoToolActivity {

    @Override
    protected String[] command(String output) {
        return new String[]{"-y", "-i", filePath, "-vf", "reverse", "-af", "areverse", output};
    }
}
