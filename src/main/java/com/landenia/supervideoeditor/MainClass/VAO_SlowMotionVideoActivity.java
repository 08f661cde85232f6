/*
 * Supplies the shared tool screen's command. setpts=2.0*PTS doubles each frame's timestamp and
 * atempo=0.5 halves the sound's tempo, so a 10 s input gives 20 s.
 */
package com.landenia.supervideoeditor.MainClass;

/**
 * Plays picture and sound at half speed, so the result lasts twice as long, then shares it.
 */
public class VAO_SlowMotionVideoActivity extends VAO_VideoToolActivity {

    @Override
    protected String[] command(String output) {
        return new String[]{"-y", "-i", filePath, "-filter_complex", "[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]", "-map", "[v]", "-map", "[a]", output};
    }
}
