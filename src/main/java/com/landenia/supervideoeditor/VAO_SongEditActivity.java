/*
 * Song picker that lists the .mp3 files found directly in the public Music folder, sorted. It
 * returns the tapped song through static fields of MediaUtils rather than through the result
 * intent, and the caller reads those fields after RESULT_OK.
 */
package com.landenia.supervideoeditor;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

import unnamed.BaseActivity;
import unnamed.MediaUtils;

/**
 * Lists the mp3 songs of the Music folder. A tap hands the song back through MediaUtils.filePath
 * and MediaUtils.fileName.
 */
public class VAO_SongEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_song_edit);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The match is case-sensitive and doesn't look into sub-folders, so "song.MP3" and
                // files in sub-folders are left out.
                return name.endsWith(".mp3");
            }
        });
        // listFiles gives null when the folder is missing or can't be read. The empty array then
        // shows an empty list.
        final File[] songs = files == null ? new File[0] : files;
        // Sorting happens before the names are built, so names and songs share one order and a
        // list position indexes songs directly.
        Arrays.sort(songs);
        String[] names = new String[songs.length];
        for (int i = 0; i < songs.length; i++) {
            names[i] = songs[i].getName();
        }
        ListView songList = findViewById(R.id.song_list);
        songList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaUtils.filePath = songs[position].getPath();
                MediaUtils.fileName = songs[position].getName();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
