/*
 * Start screen that maps each tool button to a tool name and stores the tapped tool in
 * MyApplication.selectedTool. It then asks the system for a video and opens the trimmer with the
 * picked file's path under the "Get_First_Video" extra. It also creates two interstitial ads,
 * starts loading them, and keeps them in static fields.
 */
package com.landenia.supervideoeditor;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.ads.InterstitialAd;
import com.landenia.supervideoeditor.application.MyApplication;

import unnamed.BaseActivity;

/**
 * The start screen: one button a tool. A tap asks for a video and opens the trimmer with it.
 */
public class FirstStartActivity extends BaseActivity {
    /**
     * These fields are static, so other code can reach the ads once this screen has created them.
     * Both stay null until onCreate runs.
     */
    public static InterstitialAd fullInterstitialAd;
    public static InterstitialAd interstitialAd;

    private static final int PICK_VIDEO = 200;
    /**
     * Parallel to TOOLS: the button at index i selects the tool at the same index. Both arrays
     * must keep the same order, and TOOLS must be at least as long.
     */
    private static final int[] TOOL_BUTTONS = {R.id.btn_compress, R.id.btn_share, R.id.btn_image, R.id.btn_audio,
            R.id.btn_fast_motion, R.id.btn_slow_motion, R.id.btn_reverse, R.id.btn_fade, R.id.btn_mixer, R.id.btn_sticker};
    private static final String[] TOOLS = {MyApplication.TOOL_COMPRESS, MyApplication.TOOL_SHARE, MyApplication.TOOL_IMAGE,
            MyApplication.TOOL_AUDIO, MyApplication.TOOL_FAST_MOTION, MyApplication.TOOL_SLOW_MOTION, MyApplication.TOOL_REVERSE,
            MyApplication.TOOL_FADE, MyApplication.TOOL_MIXER, MyApplication.TOOL_STICKER};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_start);

        fullInterstitialAd = new InterstitialAd(this, getString(R.string.interstitial_id));
        fullInterstitialAd.loadAd();
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_id));
        interstitialAd.loadAd();

        for (int i = 0; i < TOOL_BUTTONS.length; i++) {
            // The tool is copied into a final local so each listener keeps its own value. For
            // example, tapping btn_fade, at index 7, stores "fade".
            final String tool = TOOLS[i];
            findViewById(TOOL_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.selectedTool = tool;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    startActivityForResult(intent, PICK_VIDEO);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick gives no RESULT_OK, and some pickers return no Uri. In either case this
        // screen stays as it is.
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, VAO_TrimmerVideoActivity.class);
            intent.putExtra("Get_First_Video", getPath(data.getData()));
            startActivity(intent);
        }
    }

    /**
     * The plain file path of a picked video: a file Uri's path, or a content Uri's _data column.
     */
    private String getPath(Uri uri) {
        // Two cases fall through to the Uri's own path: any scheme other than content, and a
        // content Uri whose query gives no cursor or no row.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }
}
