package com.landenia.supervideoeditor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.system.Os;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Shows BackDialogFragment for the "path" extra of the received broadcast.
 */
public class VideoMusicReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UUID.randomUUID();
        String stringExtra = intent.getStringExtra("path");
        System.currentTimeMillis();
        // A null or empty path returns without showing any dialog.
        if (TextUtils.isEmpty(stringExtra)) {
            Os.getppid();
            ActivityUtils.getActivity(context);
            Os.geteuid();
            return;
        }
        Environment.getRootDirectory();
        Environment.getDataDirectory();
        Environment.getExternalStorageDirectory();
        // Shows the dialog for the path that came with the broadcast
        BackDialogFragment.showDialog(context, intent.getStringExtra("path"));
        System.currentTimeMillis();
    }
}
