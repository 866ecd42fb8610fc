/*
 * Lets the user type a caption, style it, and turn the styled preview into a bitmap. onCreate
 * finds the views, opens the text-entry dialog, and fills three horizontal lists: fonts listed
 * from the assets folder "fonts", color resources, and tiled pattern images. The four option
 * buttons each show one of four panels (style, size, color, background) and hide the rest. The
 * text confirmed in the dialog is kept in inputText and written back to previewText whenever a
 * color or pattern is picked. Done draws previewText into the static resultBitmap, sets result 5
 * and finishes. Back and Cancel leave without a bitmap.
 */
package com.alberio.editor.newyearphotoframe.newyearphotoeditor.sticker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alberio.editor.newyearphotoframe.newyearphotoeditor.activities.R;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.SelectionState;
import unnamed.PatternAdapter;
import unnamed.ColorAdapter;
import unnamed.RecyclerItemClickSupport;
import unnamed.FontAdapter;

public class Edit_Text extends Activity {
    
    public LinearLayout  backgroundLayout;
    public LinearLayout  backButton;
    public RecyclerView  fontRecycler;
    public LinearLayout  addButton;
    public DisplayMetrics  displayMetrics;
    public LinearLayout  styleLayout;
    public LinearLayout  colorButton;
    public LinearLayout  doneButton;
    public LinearLayout  styleButton;
    public FirebaseAnalytics  analytics;
    public LinearLayout  colorLayout;
    public LinearLayout  backgroundButton;
    public LinearLayout  workLayout;
    public SeekBar  sizeSeekBar;
    public TextView  previewText;
    public int  screenHeight;
    public LinearLayout  sizeLayout;
    public LinearLayout  sizeButton;
    /**
     * Decoded copies of patternIds in the same order, so a list position from the pattern list
     * picks the matching bitmap here.
     */
    public ArrayList<Bitmap>  patternBitmaps;
    public RecyclerView  backgroundRecycler;
    public RecyclerView  colorRecycler;
    /**
     * Last text confirmed in the dialog; null until OK is first pressed with non-empty text.
     */
    public String  inputText;
    /**
     * Static, so the rendered caption outlives this activity instance; it is assigned only by
     * saveTextAsImage.
     */
    public static Bitmap resultBitmap;
    /**
     * Each showInputDialog call replaces this with a new Dialog, so only the most recent one can
     * be dismissed through this field.
     */
    public Dialog  inputDialog;

    /**
     * Filled from the asset listing in onCreate; stays null if that listing throws IOException.
     */
    public String[]  fontNames;
    /**
     * A click at position p in the color list applies colorIds[p].
     */
    public int[]  colorIds = {R.color.c_1, R.color.c_2, R.color.c_3, R.color.c_4, R.color.c_5, R.color.c_6, R.color.c_7, R.color.c_8, R.color.c_9, R.color.c_10, R.color.c_11, R.color.c_12, R.color.c_13, R.color.c_14, R.color.c_15, R.color.c_16, R.color.c_17, R.color.c_18, R.color.c_19, R.color.c_20, R.color.c_21, R.color.c_22, R.color.c_23, R.color.c_24, R.color.c_25, R.color.c_26, R.color.c_27, R.color.c_28, R.color.c_29, R.color.c_30, R.color.c_31, R.color.c_32, R.color.c_33, R.color.c_34, R.color.c_35, R.color.c_36, R.color.c_37, R.color.c_38, R.color.c_39, R.color.c_40, R.color.c_41, R.color.c_42, R.color.c_43, R.color.c_44, R.color.c_45, R.color.c_46, R.color.c_47, R.color.c_48, R.color.c_49, R.color.c_50, R.color.c_51, R.color.c_52, R.color.c_53, R.color.c_54, R.color.c_55, R.color.c_56, R.color.c_57, R.color.c_58, R.color.c_59, R.color.c_60, R.color.c_61, R.color.c_62, R.color.c_63, R.color.c_64, R.color.c_65, R.color.c_66, R.color.c_67, R.color.c_68, R.color.c_69, R.color.c_70, R.color.c_71, R.color.c_72, R.color.c_73, R.color.c_74, R.color.c_75, R.color.c_76, R.color.c_77, R.color.c_78, R.color.c_79, R.color.c_80};
    public int  screenWidth;
    public int[]  patternIds = {R.drawable.pattern_00, R.drawable.pattern_01, R.drawable.pattern_03, R.drawable.pattern_04, R.drawable.pattern_05, R.drawable.pattern_06, R.drawable.pattern_07, R.drawable.pattern_08, R.drawable.pattern_09, R.drawable.pattern_10, R.drawable.pattern_11, R.drawable.pattern_12, R.drawable.pattern_13, R.drawable.pattern_14};
    public LinearLayout  textLayout;
    public LinearLayout  textOptionLayout;


    /**
     * Rebuilds the list on each call and decodes every pattern up front, so the pattern click
     * handler can build a shader without decoding anything.
     */
    public void loadPatternBitmaps() {
        this.patternBitmaps = new ArrayList<>();
        this.patternBitmaps.clear();
        for (int id : this.patternIds) {
            this.patternBitmaps.add(BitmapFactory.decodeResource(getResources(), id));
        }
    }

    /**
     * Precondition: previewText has already been laid out with a non-zero size, because
     * Bitmap.createBitmap rejects zero or negative dimensions. The current measured size is pinned
     * into the layout params so the later layout() call uses those same dimensions.
     */
    public void saveTextAsImage() {
        TextView tv = this.previewText;
        tv.clearComposingText();
        int height = tv.getHeight();
        int width = tv.getWidth();
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) tv.getLayoutParams();
        params.width = width;
        params.height = height;
        tv.setLayoutParams(params);
        // The bitmap matches the view's pixel size, so the text is captured 1:1 with no scaling.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Lays the view out at the origin so draw() paints from the bitmap's top-left corner
        // rather than at the view's on-screen offset.
        tv.layout(0, 0, width, height);
        tv.draw(canvas);
        if (bitmap != null) {
            resultBitmap = bitmap;
            // Result code 5 marks a successful render; the back paths report 0 instead.
            setResult(5);
            finish();
        }
    }

    /**
     * Resets both SelectionState positions to -1 and dismisses any open input dialog before
     * returning result 0.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SelectionState.lastPosition = -1;
        SelectionState.position = -1;
        if (this.inputDialog != null && this.inputDialog.isShowing()) {
            this.inputDialog.dismiss();
        }
        setResult(0);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_text);
        this.analytics = FirebaseAnalytics.getInstance(this);
        this.displayMetrics = getResources().getDisplayMetrics();
        this.screenHeight = this.displayMetrics.heightPixels;
        this.screenWidth = this.displayMetrics.widthPixels;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.fontRecycler = (RecyclerView) findViewById(R.id.rcv_style);
        this.colorRecycler = (RecyclerView) findViewById(R.id.rcv_color);
        this.backgroundRecycler = findViewById(R.id.background_recyclerView);
        this.textLayout = (LinearLayout) findViewById(R.id.layout_text);
        this.sizeSeekBar = (SeekBar) findViewById(R.id.seekbar_size);
        this.previewText = (TextView) findViewById(R.id.tv_text);
        this.backButton = (LinearLayout) findViewById(R.id.img_back);
        this.doneButton = (LinearLayout) findViewById(R.id.img_done);
        this.addButton = (LinearLayout) findViewById(R.id.img_add);
        this.colorButton = (LinearLayout) findViewById(R.id.img_font_color);
        this.styleButton = (LinearLayout) findViewById(R.id.img_font_style);
        this.backgroundButton = (LinearLayout) findViewById(R.id.img_font_background);
        this.sizeButton = (LinearLayout) findViewById(R.id.img_font_size);
        this.workLayout = (LinearLayout) findViewById(R.id.relative_work);
        this.textOptionLayout = (LinearLayout) findViewById(R.id.relative_text);
        this.sizeLayout = (LinearLayout) findViewById(R.id.relative_size);
        this.colorLayout = (LinearLayout) findViewById(R.id.relative_color);
        this.backgroundLayout = (LinearLayout) findViewById(R.id.relative_bg);
        this.styleLayout = (LinearLayout) findViewById(R.id.relative_style);
        // The bar runs 0 to 70, but the listener below clamps anything at or under 25, so the
        // usable text size is 26 to 70 sp, with 25 as the floor. Starting the bar at progress 25
        // and the text at 25 keeps them in step.
        this.sizeSeekBar.setMax(70);
        this.sizeSeekBar.setProgress(25);
        this.previewText.setTextSize(25.0f);
        showInputDialog();
        try {
            // Only bare file names are returned; applyFont later prefixes "fonts/" to rebuild the
            // asset path.
            this.fontNames = getAssets().list("fonts");
        } catch (IOException ignored) {
        }
        this.fontRecycler.setAdapter(new FontAdapter(this, this.fontNames));
        // Orientation 0 is horizontal, and false keeps the normal item order.
        this.fontRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.colorRecycler.setAdapter(new ColorAdapter(this, this.colorIds));
        this.colorRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        RecyclerItemClickSupport.addTo(this.colorRecycler).setOnItemClickListener(new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                // A shader on the paint takes precedence over the text color, so any pattern must
                // be cleared first or the new color would not show.
                previewText.getPaint().setShader(null);
                // Setting the text again refreshes the view. If no text was ever confirmed,
                // inputText is null and the preview is emptied.
                previewText.setText(inputText);
                previewText.setTextColor(ContextCompat.getColor(Edit_Text.this, colorIds[position]));
            }
        });
        // Must run before any pattern click can arrive, since the pattern handler indexes
        // patternBitmaps by list position.
        loadPatternBitmaps();
        // Looks up the same view already stored in backgroundRecycler a few lines above.
        this.backgroundRecycler = findViewById(R.id.background_recyclerView);
        // Built with the application context instead of the activity; orientation 0 makes the list
        // horizontal.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(0);
        this.backgroundRecycler.setLayoutManager(linearLayoutManager);
        this.backgroundRecycler.setAdapter(new PatternAdapter(this, this.patternIds));
        RecyclerItemClickSupport.addTo(this.backgroundRecycler).setOnItemClickListener(new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                // The shader replaces the text color and tiles the pattern across the glyphs.
                // patternBitmaps.get(position) relies on patternBitmaps having the same order and
                // length as patternIds, which feeds the adapter.
                previewText.getPaint().setShader(new BitmapShader(patternBitmaps.get(position), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                previewText.setText(inputText);
            }
        });
        // Opens a fresh entry dialog and collapses all four option panels, so the user returns to
        // a plain preview.
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("ny_addtxt_btn", "txt_addtxt_btn");
                analytics.logEvent("ny_txt_addtxt", bundle);
                showInputDialog();
                styleLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
            }
        });
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("ny_save_btn", "txt_save_btn");
                analytics.logEvent("ny_txt_save", bundle);
                // The regex "" matches only an empty string, so text such as "  " counts as
                // present and is still saved.
                if (previewText.getText().toString().matches("")) {
                    Toast.makeText(Edit_Text.this, getResources().getString(R.string.add_text_first), 0).show();
                    return;
                }
                saveTextAsImage();
            }
        });
        // Does the same as onBackPressed: resets the selection positions, closes the dialog and
        // reports result 0.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectionState.lastPosition = -1;
                SelectionState.position = -1;
                if (inputDialog != null && inputDialog.isShowing()) {
                    inputDialog.dismiss();
                }
                setResult(0);
                finish();
            }
        });
        this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, dragging to 40 sets the text to 40 sp; dragging to 10 forces the
                // bar back to 25 and the text to 25 sp. Setting the bar to the value it already
                // has does not call the listener again, so this clamp does not loop.
                if (progress > 25) {
                    previewText.setTextSize((float) progress);
                    return;
                }
                // Sizes at or below 25 snap back to the minimum
                sizeSeekBar.setProgress(25);
                previewText.setTextSize(25.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Unlike the style, background and size buttons, this one opens its panel even when there
        // is no text yet.
        this.colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("ny_clr_btn", "txt_clr_btn");
                analytics.logEvent("ny_txt_clr", bundle);
                styleLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.VISIBLE);
            }
        });
        this.styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("ny_style_btn", "txt_style_btn");
                analytics.logEvent("ny_txt_style", bundle);
                if (previewText.getText().toString().matches("")) {
                    Toast.makeText(Edit_Text.this, getResources().getString(R.string.add_text_first), 0).show();
                    return;
                }
                styleLayout.setVisibility(View.VISIBLE);
                sizeLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                // A new adapter is built on every open, so the font list starts from fresh adapter
                // state each time.
                fontRecycler.setAdapter(new FontAdapter(Edit_Text.this, fontNames));
                fontRecycler.setLayoutManager(new LinearLayoutManager(Edit_Text.this, 0, false));
            }
        });
        this.backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("ny_bg_btn", "txt_bg_btn");
                analytics.logEvent("ny_txt_bg", bundle);
                if (previewText.getText().toString().matches("")) {
                    Toast.makeText(Edit_Text.this, getResources().getString(R.string.add_text_first), 0).show();
                    return;
                }
                styleLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.VISIBLE);
                // A new pattern adapter is built on every open. The click listener attached in
                // onCreate stays on the RecyclerView, so clicks still index patternBitmaps.
                backgroundRecycler.setAdapter(new PatternAdapter(Edit_Text.this, patternIds));
                backgroundRecycler.setLayoutManager(new LinearLayoutManager(Edit_Text.this, 0, false));
            }
        });
        this.sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("ny_size_btn", "txt_size_btn");
                analytics.logEvent("ny_txt_size", bundle);
                if (previewText.getText().toString().matches("")) {
                    Toast.makeText(Edit_Text.this, getResources().getString(R.string.add_text_first), 0).show();
                    return;
                }
                styleLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Dismisses the dialog so its window does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.inputDialog != null && this.inputDialog.isShowing()) {
            this.inputDialog.dismiss();
        }
    }

    /**
     * The dialog is dismissed on every pause, so after the user comes back they have to reopen it
     * with the add button.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.inputDialog != null && this.inputDialog.isShowing()) {
            this.inputDialog.dismiss();
        }
    }

    /**
     * fontIndex indexes fontNames, and the asset path is built as "fonts/" plus the listed name.
     * Nothing is applied while the preview is empty.
     */
    public void applyFont(int fontIndex) {
        if (this.previewText.getText().toString().matches("")) {
            Toast.makeText(this, getResources().getString(R.string.add_text_first), 0).show();
            return;
        }
        // fontIndex must lie within fontNames; the typeface is loaded from assets again on every
        // call, with no caching.
        this.previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + this.fontNames[fontIndex]));
    }

    /**
     * Builds a new dialog on each call. It cannot be cancelled, so only OK or Cancel closes it.
     * The EditText is sized against a 1080x1920 reference: on a 720x1440 screen the width is
     * 720*641/1080 = 427 px after integer truncation, and the height is 1440*128/1920 = 96 px.
     */
    public void showInputDialog() {
        this.inputDialog = new Dialog(this);
        this.inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Colour value 0 is fully transparent, so only the dialog layout's own background shows.
        this.inputDialog.getWindow().getDecorView().setBackgroundColor(0);
        this.inputDialog.setCancelable(false);
        this.inputDialog.setContentView(R.layout.dialog_add_text);
        LinearLayout mainLayout = (LinearLayout) this.inputDialog.findViewById(R.id.main);
        LinearLayout bottomLayout = (LinearLayout) this.inputDialog.findViewById(R.id.layout_bottom);
        LinearLayout okButton = (LinearLayout) this.inputDialog.findViewById(R.id.img_ok);
        LinearLayout cancelButton = (LinearLayout) this.inputDialog.findViewById(R.id.img_cancel);
        final EditText editText = (EditText) this.inputDialog.findViewById(R.id.et_add);
        android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) editText.getLayoutParams();
        layoutParams.width = (this.screenWidth * 641) / 1080;
        layoutParams.height = (this.screenHeight * 128) / 1920;
        layoutParams.gravity = Gravity.CENTER;
        editText.setLayoutParams(layoutParams);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input keeps the dialog open with a toast. Otherwise the dialog closes and
                // the text becomes both inputText and the preview content.
                if (editText.getText().toString().matches("")) {
                    Toast.makeText(Edit_Text.this, getResources().getString(R.string.add_text_first), 0).show();
                    return;
                }
                inputDialog.dismiss();
                inputText = editText.getText().toString();
                previewText.setText(inputText);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the whole activity without calling setResult or resetting
                // SelectionState, so the result stays at the framework default of RESULT_CANCELED.
                inputDialog.dismiss();
                finish();
            }
        });
        this.inputDialog.show();
    }

    /**
     * Returns the given activity's analytics instance, which is null until that activity's
     * onCreate has run.
     */
    public static FirebaseAnalytics getAnalytics(Edit_Text activity) {
        return activity.analytics;
    }
}
