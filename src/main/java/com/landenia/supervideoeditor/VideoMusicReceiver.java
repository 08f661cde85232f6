package com.landenia.supervideoeditor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shows BackDialogFragment for the "path" extra of the received broadcast.
 */
public class VideoMusicReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent.getStringExtra("path");
        // A null or empty path returns without showing any dialog.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Shows the dialog for the path that came with the broadcast
        BackDialogFragment.showDialog(context, path);
    }
}
