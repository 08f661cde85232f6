/*
 * An Android screen where the user types text and styles it with a font from the bundled "font"
 * assets, a text colour, a background colour, a toggled drop shadow and an opacity level. When the
 * share button is tapped, the styled text is rendered into a bitmap trimmed to its visible pixels.
 * onCreate binds the views, loads the colour arrays and wires the grids and tabs, and setupTabs
 * keeps one style panel open at a time. A successful share stores the text and bitmap in the
 * static fields enteredText and previewBitmap, then finishes with RESULT_OK and no result Intent.
 * When a network connection exists, a banner ad is requested and a loading dialog is shown for
 * about two seconds.
 */
package com.landenia.supervideoeditor.MainClass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.landenia.supervideoeditor.R;

import java.io.IOException;

import unnamed.ColorGridAdapter;
import unnamed.FontGridAdapter;
import unnamed.BgColorGridAdapter;
import unnamed.BaseActivity;

public class VAO_TextEditingActivity extends BaseActivity {

    public GridView fontGrid;
    public GridView colorGrid;
    public GridView bgGrid;
    public ImageView shareButton;
    public EditText editText;
    public View homeButton;

    public LinearLayout fontTab;
    public LinearLayout colorTab;
    public LinearLayout shadowTab;
    public LinearLayout bgTab;
    public LinearLayout opacityTab;
    public LinearLayout bgPanel;
    public LinearLayout opacityPanel;
    /**
     * Set to true once a font is picked from the grid; nothing in this class resets it.
     */
    public boolean fontChanged;
    /**
     * True means the next shadow-tab tap adds the shadow; it starts true, so the first tap turns
     * the shadow on.
     */
    public boolean shadowEnabled = true;
    /**
     * Static, so every instance shares it and setupFontGrid overwrites it; entries hold full asset
     * paths such as "font/x.ttf".
     */
    public static String fontFiles[];

    public LinearLayout fontPanel;

    public LinearLayout colorPanel;
    public SeekBar opacitySeekBar;
    /**
     * Written only by the share button, just before the activity finishes.
     */
    public static String enteredText;

    /**
     * The cropped render of the styled text, also set only on share; it stays null when the text
     * has no visible pixels.
     */
    public static Bitmap previewBitmap;
    public int rainbowColors[];
    /**
     * Both the colour grid and the background grid use this array, so the same grid position picks
     * the same colour in either.
     */
    public int textColors[];

    public int selectedFontIndex;
    public ImageView shadowIcon;

    public AdView adView;

    public static final String TAG = VAO_TextEditingActivity.class.getSimpleName();

    /**
     * If nothing has focus, a throwaway View is used so the call still has a view to take a window
     * token from, rather than dereferencing null.
     */
    public static void hideKeyboard(final Activity activity) {
        final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }

    /**
     * Must run after loadColors, because textColors is null until then. The hint is coloured as
     * well, so an empty field still previews the chosen colour.
     */
    public final void setupColorGrid() {
        final ColorGridAdapter gridAdapter = new ColorGridAdapter(this, textColors);
        colorGrid.setAdapter(gridAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                editText.setTextColor(textColors[arg2]);
                editText.setHintTextColor(textColors[arg2]);
            }
        });

    }

    /**
     * Colour, background and opacity panels start hidden, which leaves the font panel as the
     * default. Each tab only acts when its panel is hidden: it shows that panel and hides the
     * others, so tapping an open tab does nothing.
     */
    public final void setupTabs() {
        this.colorPanel.setVisibility(View.GONE);
        this.bgPanel.setVisibility(View.GONE);
        this.opacityPanel.setVisibility(View.GONE);
        this.fontTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(VAO_TextEditingActivity.this);
                if (fontPanel.getVisibility() == View.GONE) {
                    fontPanel.setVisibility(View.VISIBLE);
                    colorPanel.setVisibility(View.GONE);
                    bgPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                }
            }
        });

        this.colorTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideKeyboard(VAO_TextEditingActivity.this);
                if (colorPanel.getVisibility() == View.GONE) {
                    colorGrid.setVisibility(View.GONE);
                    colorGrid.setVisibility(View.VISIBLE);
                    colorPanel.setVisibility(View.VISIBLE);
                    fontPanel.setVisibility(View.GONE);
                    bgPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                }
            }
        });

        this.bgTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideKeyboard(VAO_TextEditingActivity.this);
                if (bgPanel.getVisibility() == View.GONE) {
                    bgPanel.setVisibility(View.VISIBLE);
                    fontPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    opacityPanel.setVisibility(View.GONE);
                }
            }
        });

        this.shadowTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideKeyboard(VAO_TextEditingActivity.this);
                // Adds a black shadow with radius 3, offset one pixel left and one down, and swaps
                // the tab icon to its filled form.
                if (shadowEnabled) {
                    editText.setShadowLayer(3.0f, -1.0f, 1.0f, getResources().getColor(R.color.Black));
                    shadowIcon.setImageResource(R.drawable.ic_shadow_fill);
                    shadowEnabled = false;

                } else {
                    shadowIcon.setImageResource(R.drawable.ic_shadow);
                    // A radius of 0 removes the shadow layer, so the colour passed here has no
                    // visible effect.
                    editText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                    shadowEnabled = true;
                }

            }
        });

        this.opacityTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideKeyboard(VAO_TextEditingActivity.this);
                if (opacityPanel.getVisibility() == View.GONE) {
                    opacityPanel.setVisibility(View.VISIBLE);
                    fontPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    bgPanel.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editing);
        // Both the timed dialog and the ad request run only when a network is connected, so adView
        // stays null offline.
        if (isNetworkAvailable()) {
            final ProgressDialog activityProgressDialog = ProgressDialog.show(VAO_TextEditingActivity.this, "Loading Data", "Please Wait a second....", true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A background thread dismisses the dialog after a fixed 2000 ms sleep,
                        // whether or not the ad has loaded.
                        Thread.sleep(2000);
                        activityProgressDialog.dismiss();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            loadBannerAd();
        }
        // Every view has to be bound before the setup calls below, which read these fields.
        opacitySeekBar = findViewById(R.id.seek_opacity);

        fontGrid = findViewById(R.id.fontGV);

        homeButton = findViewById(R.id.btn_home);

        colorGrid = findViewById(R.id.colorGV);

        bgGrid = findViewById(R.id.bgGV);

        editText = findViewById(R.id.edittext);

        fontPanel = findViewById(R.id.textfontLL);

        colorPanel = findViewById(R.id.textcolorLL);

        bgPanel = findViewById(R.id.textbgLL);

        opacityPanel = findViewById(R.id.textopacityLL);

        fontTab = findViewById(R.id.text_font);

        colorTab = findViewById(R.id.text_color);

        shadowTab = findViewById(R.id.text_shadow);

        bgTab = findViewById(R.id.text_bg);

        opacityTab = findViewById(R.id.text_opacity);

        shadowIcon = findViewById(R.id.ic_shadow);

        shareButton = findViewById(R.id.btn_share);

        // loadColors comes first because both setupColorGrid and setupBgGrid index textColors.
        loadColors();
        setupColorGrid();

        setupFontGrid();

        setupBgGrid();

        setupTabs();

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });

        opacityTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideKeyboard(VAO_TextEditingActivity.this);
                if (opacityPanel.getVisibility() == View.GONE) {
                    opacityPanel.setVisibility(View.VISIBLE);
                    fontPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    bgPanel.setVisibility(View.GONE);
                }
            }
        });

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress is scaled by 255 into the 0..1 alpha range, so 255 is fully opaque and
                // 128 gives about 0.50. captureView later reads this alpha back.
                editText.setAlpha(progress / 255f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Reads two colour array resources into int arrays. getColor(i, 0) turns any entry that is not
     * a colour into 0, which is fully transparent. Each TypedArray is recycled before the variable
     * is reused for the next array.
     */
    public void loadColors() {
        TypedArray colorTypedArray = getApplication().getResources().obtainTypedArray(R.array.rainbow);
        rainbowColors = new int[colorTypedArray.length()];
        for (int i = 0; i < colorTypedArray.length(); i++) {
            rainbowColors[i] = colorTypedArray.getColor(i, 0);
        }
        colorTypedArray.recycle();
        colorTypedArray = getApplication().getResources().obtainTypedArray(R.array.textcolorarr);
        textColors = new int[colorTypedArray.length()];
        for (int i = 0; i < colorTypedArray.length(); i++) {
            textColors[i] = colorTypedArray.getColor(i, 0);
        }
        colorTypedArray.recycle();
    }

    /**
     * Returns false when there is no active network at all, since getActiveNetworkInfo then gives
     * null, and also when a network exists but is not connected.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds a 50dp-high banner from the id in the string resources and adds it to the container
     * before requesting it. Load errors are only logged, and the other callbacks do nothing.
     */
    public final void loadBannerAd() {

        RelativeLayout adContainer = findViewById(R.id.bannerAdContainer);

        adView = new AdView(this, getResources().getString(R.string.banner_id17), AdSize.BANNER_HEIGHT_50);

        Log.e(TAG + " Banner 17 ", " " + getResources().getString(R.string.banner_id17));

        adContainer.addView(adView);


        // Set the listener for the ad
        adView.setAdListener(new AdListener() {
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG + " Banner 17 ", "Banner ad failed to load: " + adError.getErrorMessage());
            }

            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Request an ad
        adView.loadAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView is null when loadBannerAd never ran because no network was found.
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Sets up the background grid and also wires the share button.
     */
    public final void setupBgGrid() {
        BgColorGridAdapter bgGridAdapter = new BgColorGridAdapter(this, textColors);
        bgGrid.setAdapter(bgGridAdapter);
        bgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                editText.setBackgroundColor(textColors[i]);

            }
        });

        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only an exactly empty string is caught here; text of only spaces gets through
                // and is caught after cropping.
                if ("".equals(editText.getText().toString())) {
                    Toast.makeText(VAO_TextEditingActivity.this, "PLASE ENTER TEXT", Toast.LENGTH_SHORT).show();
                    return;
                }

                enteredText = editText.getText().toString();
                // The background is cleared and the cursor hidden before capture so neither
                // appears in the bitmap. The chosen background colour is not restored afterwards.
                editText.setBackgroundColor(Color.TRANSPARENT);
                editText.setCursorVisible(false);
                previewBitmap = captureView(editText);
                previewBitmap = cropTransparent(previewBitmap);
                // Text of only spaces leaves no visible pixel, and so no bitmap to hand back.
                if (previewBitmap == null) {
                    Toast.makeText(VAO_TextEditingActivity.this, "PLASE ENTER TEXT", Toast.LENGTH_SHORT).show();
                    return;
                }

                // No data Intent is attached; the text and image are left in the static fields.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * AssetManager.list returns names relative to "font", so each one gets the "font/" prefix that
     * createFromAsset needs, e.g. "a.ttf" becomes "font/a.ttf". If listing throws on the first
     * run, fontFiles stays null and the grid gets no adapter.
     */
    public final void setupFontGrid() {
        try {
            fontFiles = getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fontFiles != null) {
            for (int i = 0; i < fontFiles.length; i++) {
                fontFiles[i] = "font/" + fontFiles[i];
            }
            FontGridAdapter fontGridAdapter = new FontGridAdapter(this, fontFiles);

            fontGrid.setAdapter(fontGridAdapter);

            fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A new Typeface is loaded from the asset on every tap. The index is kept in
                    // selectedFontIndex.
                    editText.setTypeface(Typeface.createFromAsset(getAssets(), fontFiles[i]));

                    fontChanged = true;
                    selectedFontIndex = i;
                }
            });
        }
    }

    /**
     * The bitmap takes the view's current size, so the view must already be laid out; createBitmap
     * rejects a width or height of 0.
     */
    public static Bitmap captureView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // draw() leaves out the view's own alpha (the opacity bar), so a layer applies it
        c.saveLayerAlpha(null, Math.round(view.getAlpha() * 255));
        view.draw(c);
        c.restore();
        return b;
    }

    /**
     * Scans every pixel and records the inclusive bounding box of the pixels whose alpha is above
     * 0. The bounds start outside the image (left = width, right = -1), so the first visible pixel
     * sets all four. If no pixel is visible, right stays below left and null is returned. Example:
     * a 100x40 bitmap with visible pixels in x 10..59 and y 5..24 is cropped to 50x20 starting at
     * (10, 5).
     */
    public Bitmap cropTransparent(Bitmap source) {
        int left = source.getWidth(), top = source.getHeight(), right = -1, bottom = -1;
        for (int y = 0; y < source.getHeight(); ++y) {
            for (int x = 0; x < source.getWidth(); ++x) {
                // Shifting right by 24 takes the alpha byte of the ARGB int; the mask with 255
                // drops the sign bits that the signed shift copies in.
                int alpha = source.getPixel(x, y) >> 24 & 255;
                if (alpha > 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }

        if ((right < left) || (bottom < top)) {
            // No visible pixel found.
            return null;
        } else {
            // One is added to each size because right and bottom are inclusive pixel positions.
            return Bitmap.createBitmap(source, left, top, (right - left) + 1, (bottom - top) + 1);
        }
    }
}
