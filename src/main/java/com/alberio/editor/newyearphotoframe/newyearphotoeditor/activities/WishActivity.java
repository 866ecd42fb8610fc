/*
 * An editing screen that shows one drawable resource, passed in the launching intent, as a
 * fixed-ratio picture and lets the user layer emoji and text stickers over it. On start it
 * measures the display, scales the image, then sizes the frame views to match. Sticker views go
 * into one sticker layer and are tracked in two lists, one for text and one for emoji, with one
 * sticker at a time put in edit mode. Saving turns edit mode off, draws the frame view into a
 * bitmap, writes it as a JPEG on external storage and opens the share screen, where an
 * interstitial ad may be shown.
 */
package com.alberio.editor.newyearphotoframe.newyearphotoeditor.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alberio.editor.newyearphotoframe.newyearphotoeditor.sticker.Edit_Text;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.AppConfig;
import unnamed.EmojiAdapter;
import unnamed.InterstitialAd;
import unnamed.RecyclerItemClickSupport;
import unnamed.StickerView;

public class WishActivity extends Activity {
    /**
     * Starts as the decoded resource from the intent; scaleImageToFit then replaces it with the
     * resized copy that is shown and later fitted.
     */
    public Bitmap sourceBitmap;
    public ImageView frameImage, saveButton;
    public RelativeLayout frame;
    public ArrayList<View> stickers;
    public RelativeLayout stickerLayer;
    public LinearLayout backLayout;
    public StickerView activeSticker, selectedSticker;
    public StickerView baseSticker;
    /**
     * Static, so the text-sticker list belongs to the class rather than to one screen; onCreate
     * replaces it with a new empty list each time.
     */
    public static ArrayList<View> stickerViews;
    public int screenWidth, screenHeight;
    public int displayWidth, displayHeight;
    public int density;
    public FrameLayout imageFrame;
    public RecyclerView stickerList;
    /**
     * Adapter positions from the sticker picker index straight into this array, so its order must
     * match what EmojiAdapter shows.
     */
    public int[] emojiResources = {
            R.drawable.emoji1, R.drawable.emoji2, R.drawable.emoji3, R.drawable.emoji4, R.drawable.emoji5,
            R.drawable.emoji6, R.drawable.emoji7, R.drawable.emoji8, R.drawable.emoji9, R.drawable.emoji10,
            R.drawable.emoji11, R.drawable.emoji12, R.drawable.emoji13, R.drawable.emoji14, R.drawable.emoji15,
            R.drawable.emoji16, R.drawable.emoji17, R.drawable.emoji18, R.drawable.emoji19, R.drawable.emoji20,
            R.drawable.emoji21, R.drawable.emoji22, R.drawable.emoji23, R.drawable.emoji24
    };
    public Point displaySize;
    /**
     * Start at 2160 by 3000 in scaleImageToFit and keep that ratio, give or take integer
     * truncation, whatever shape the source image has.
     */
    public int targetWidth, targetHeight;
    public Bitmap workingBitmap;
    public Bitmap overlayBitmap;
    public Bitmap scaledBitmap;
    public android.graphics.Canvas canvas;
    public FirebaseAnalytics mFirebaseAnalytics;
    public InterstitialAd mInterstitialAd;

    /**
     * Static accessor used by the anonymous click listeners in onCreate to reach the analytics
     * instance.
     */
    public static FirebaseAnalytics getAnalytics(WishActivity wishActivity) {
        return wishActivity.mFirebaseAnalytics;
    }

    /**
     * Recycles the bitmaps from any earlier call before building new ones, so it can be called
     * again without keeping the old pixel buffers alive.
     */
    public void updateFrameLayout() {
        if (this.scaledBitmap != null) {
            this.scaledBitmap.recycle();
            this.scaledBitmap = null;
        }
        if (this.overlayBitmap != null) {
            this.overlayBitmap.recycle();
            this.overlayBitmap = null;
        }
        this.canvas = null;
        this.scaledBitmap = createFittedBitmap();
        // A mutable ARGB_8888 copy is drawn onto a new blank bitmap of the same size, so
        // overlayBitmap and canvas always share the size of the fitted image.
        this.workingBitmap = this.scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.overlayBitmap = Bitmap.createBitmap(this.workingBitmap.getWidth(), this.workingBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.canvas = new android.graphics.Canvas(this.overlayBitmap);
        this.canvas.drawBitmap(this.workingBitmap, 0.0f, 0.0f, null);
        // The frame and the image view take the exact pixel size of the fitted bitmap; the frame
        // is re-fetched to add 3 by 5 pixel margins and centring.
        this.frame.setLayoutParams(new FrameLayout.LayoutParams(this.overlayBitmap.getWidth(), this.overlayBitmap.getHeight()));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.frame.getLayoutParams();
        layoutParams.setMargins(3, 5, 3, 5);
        layoutParams.gravity = Gravity.CENTER;
        this.frame.setLayoutParams(layoutParams);
        this.frameImage.setLayoutParams(new RelativeLayout.LayoutParams(this.overlayBitmap.getWidth(), this.overlayBitmap.getHeight()));
    }

    /**
     * Fits the source into the display on one axis: the display width for landscape sources, the
     * display height for square or portrait ones, keeping the aspect ratio.
     */
    public Bitmap createFittedBitmap() {
        float fittedHeight;
        float fittedWidth;
        float width = this.sourceBitmap.getWidth();
        float height = this.sourceBitmap.getHeight();
        // A source 2000 wide and 1000 high on a 1080 display width gives 1080 by 540; a 1031 by
        // 1433 source uses the height branch instead.
        if (width > height) {
            fittedHeight = (height * this.displayWidth) / width;
            fittedWidth = this.displayWidth;
        } else {
            fittedWidth = (width * this.displayHeight) / height;
            fittedHeight = this.displayHeight;
        }
        // Only downscaling happens: if fitting would enlarge either side the source object itself
        // is returned, e.g. 1031 by 1433 on a 2340 display height gives a width of about 1683,
        // above 1031.
        if (fittedWidth > width || fittedHeight > height) {
            return this.sourceBitmap;
        }
        Bitmap fittedBitmap = Bitmap.createBitmap((int) fittedWidth, (int) fittedHeight, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas fittedCanvas = new android.graphics.Canvas(fittedBitmap);
        float scale = fittedWidth / width;
        // height*scale equals fittedHeight up to float rounding, so this vertical offset is about
        // zero.
        float offsetY = (fittedHeight - (height * scale)) / 2.0f;
        Matrix matrix = new Matrix();
        matrix.postTranslate(0.0f, offsetY);
        // preScale applies before the translation, so the image is scaled first and then shifted
        // by the vertical offset.
        matrix.preScale(scale, scale);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        fittedCanvas.drawBitmap(this.sourceBitmap, matrix, paint);
        return fittedBitmap;
    }

    /**
     * Must run before scaleImageToFit, because createFittedBitmap reads displayWidth and
     * displayHeight set here.
     */
    public void measureDisplay() {
        this.displaySize = new Point();
        getWindowManager().getDefaultDisplay().getSize(this.displaySize);
        // The cast drops the fraction of the density, so 2.75 becomes 2.
        this.density = (int) getResources().getDisplayMetrics().density;
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        this.displayWidth = this.displaySize.x;
        this.displayHeight = this.displaySize.y;
    }

    /**
     * Resizes the source to a fixed-ratio size that fits the screen, minus one density unit in
     * width and 60 density units in height, then shows it and refreshes the frame layout.
     */
    public void scaleImageToFit() {
        Bitmap bitmap = this.sourceBitmap;
        this.targetWidth = 2160;
        this.targetHeight = 3000;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        // With a 1080 by 2340 screen at density 3, the limits are 1077 by 2160.
        int maxWidth = this.screenWidth - ((int) (getResources().getDisplayMetrics().density * 1.0f));
        int maxHeight = this.screenHeight - ((int) (getResources().getDisplayMetrics().density * 60.0f));
        // The growing branch is taken only when the screen is wider than the 2160 start and taller
        // than 3000. Growth stops before a 10% step would pass the width or height limit.
        if (this.targetWidth < maxWidth && this.targetHeight < maxHeight) {
            while (true) {
                if ((int) (this.targetWidth * 1.1d) <= maxWidth && (int) (this.targetHeight * 1.1d) <= maxHeight) {
                    this.targetWidth = (int) (this.targetWidth * 1.1d);
                    this.targetHeight = (int) (this.targetHeight * 1.1d);
                } else {
                    bitmap = Bitmap.createScaledBitmap(bitmap, this.targetWidth, this.targetHeight, true);
                    break;
                }
            }
        } else {
            // Shrinks both sides by 10% per step, truncating each time, until both fit; with the
            // 1077 by 2160 limits above, seven steps give 1031 by 1433.
            while (true) {
                if (this.targetWidth <= maxWidth && this.targetHeight <= maxHeight) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, this.targetWidth, this.targetHeight, true);
                    break;
                } else {
                    this.targetWidth = (int) (this.targetWidth * 0.9d);
                    this.targetHeight = (int) (this.targetHeight * 0.9d);
                }
            }
        }
        // Replaces the source with the scaled copy, so the later fitting and display use the
        // resized image.
        this.sourceBitmap = bitmap;
        this.frameImage.setImageBitmap(this.sourceBitmap);
        updateFrameLayout();
    }

    /**
     * Checks the result code 5, not the request code, to decide that the text editor produced a
     * sticker bitmap to add.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 5) {
            addTextSticker();
        }
    }

    /**
     * The order matters: display metrics are read before scaleImageToFit, and frameImage and frame
     * are looked up before it, since it resizes both.
     */
    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wish);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initAds(this);
        loadAd();
        // display related
        measureDisplay();
        // image view
        this.frameImage = (ImageView) findViewById(R.id.iv_frame);
        this.saveButton = (ImageView) findViewById(R.id.btn_save);
        this.frame = (RelativeLayout) findViewById(R.id.frm);
        this.imageFrame = (FrameLayout) findViewById(R.id.ly_imageframe);
        // A missing "image" extra gives resource id 0 to the decoder.
        this.sourceBitmap = BitmapFactory.decodeResource(getResources(), getIntent().getIntExtra("image", 0));
        scaleImageToFit();
        this.backLayout = (LinearLayout) findViewById(R.id.ly_back);

        new ArrayList();
        this.stickerList = (RecyclerView) findViewById(R.id.rv_sticker);
        // save button
        this.saveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("ny_save_btn", "wish_frame_btn");
                getAnalytics(WishActivity.this).logEvent("ny_wish_save", bundle);
                saveImage();
            }
        });
        // The back area behaves like the system back key.
        this.backLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Hides the emoji picker row and opens Edit_Text with request code 5; the result returns
        // through onActivityResult.
        findViewById(R.id.text_sticker).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("ny_txtsticker_btn", "wish_txtsticker_btn");
                getAnalytics(WishActivity.this).logEvent("ny_wish_txtsticker", bundle);
                try {
                    findViewById(R.id.ll_rv_layout).setVisibility(View.GONE);
                    startActivityForResult(new Intent(WishActivity.this, Edit_Text.class), 5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.stickerLayer = (RelativeLayout) findViewById(R.id.relative_sticker);
        // Created here before any sticker can be added, since both add methods append to these
        // lists.
        stickerViews = new ArrayList<>();
        new ArrayList();
        stickers = new ArrayList<>();
        // Tapping the frame itself turns off edit mode on both tracked stickers.
        this.frame.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (WishActivity.this.activeSticker != null) {
                    WishActivity.this.activeSticker.setInEdit(false);
                }
                if (WishActivity.this.selectedSticker != null) {
                    WishActivity.this.selectedSticker.setInEdit(false);
                }
            }
        });
        // Each tap shows the picker row and attaches a fresh horizontal layout manager and
        // EmojiAdapter to the list.
        findViewById(R.id.sticker).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("ny_sticker_btn", "wish_sticker_btn");
                getAnalytics(WishActivity.this).logEvent("ny_wish_sticker", bundle);
                WishActivity.this.findViewById(R.id.ll_rv_layout).setVisibility(View.VISIBLE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WishActivity.this.getApplicationContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                WishActivity.this.stickerList.setLayoutManager(linearLayoutManager);
                EmojiAdapter emojiAdapter = new EmojiAdapter(WishActivity.this, WishActivity.this.emojiResources);
                WishActivity.this.stickerList.setAdapter(emojiAdapter);
                // Picker taps pass the adapter position on; exceptions from adding are printed and
                // otherwise ignored.
                RecyclerItemClickSupport.addTo(WishActivity.this.stickerList).setOnItemClickListener(new RecyclerItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                        try {
                            onEmojiSelected(WishActivity.this,position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
            }
        });
    }
    /**
     * Static bridge from the item-click callback to addEmojiSticker.
     */
    public static void onEmojiSelected(WishActivity wishActivity, int position) {

        wishActivity.addEmojiSticker(position);
    }
    /**
     * Turns off edit mode on the active, base and selected stickers before capture, with a
     * progress dialog showing while the file is written.
     */
    @SuppressLint("WrongConstant")
    public void saveImage() {
        if (this.activeSticker != null) {
            this.activeSticker.setInEdit(false);
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Saving...");
        progressDialog.setMessage("Please Wait!!!");
        progressDialog.setProgressStyle(1);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.show();
        if (this.baseSticker != null) {
            this.baseSticker.setInEdit(false);
        }
        if (this.selectedSticker != null) {
            this.selectedSticker.setInEdit(false);
        }
        // Saving needs external storage in the mounted state; otherwise the dialog closes and a
        // toast is shown.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            // A failed mkdirs only shows a toast; the code still goes on to write into the folder.
            File folder = new File(Environment.getExternalStorageDirectory().toString(), "/" + AppConfig.folderName);
            String folderPath = folder.getAbsolutePath();
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    Toast.makeText(this, "Folder is not created,,Please try again!!!", 0).show();
                }
            }
            // Names come from the save time in milliseconds, so a later save keeps the earlier ones.
            final String fileName = "Image-" + System.currentTimeMillis() + ".jpg";
            final String filePath = folderPath + "/" + fileName;
            final File imageFile = new File(folder, fileName);
            // Removes any file already at the generated path so the new JPEG takes its place.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            // Captures the frame view as drawn on screen at its current size, so the saved image
            // has the on-screen pixel size, not the fitted bitmap's.
            Bitmap snapshot = Bitmap.createBitmap(this.frame.getWidth(), this.frame.getHeight(), Bitmap.Config.ARGB_8888);
            this.frame.draw(new android.graphics.Canvas(snapshot));
            // The stream is closed by try-with-resources as well as explicitly; it is written at
            // JPEG quality 95.
            try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                snapshot.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                progressDialog.dismiss();
                // Announces the file both by the media-scan broadcast and through
                // MediaScannerConnection.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(imageFile)));
                MediaScannerConnection.scanFile(this, new String[]{filePath}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                    public void onMediaScannerConnected() {
                    }

                    // Stores the content Uri from the scan in AppConfig for use elsewhere.
                    public void onScanCompleted(String scannedPath, Uri uri) {
                        AppConfig.lastScannedUri = uri;
                    }
                });
                // Opens the share screen with the file path, then shows an ad if one has loaded.
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("IMAGE_PATH", imageFile.toString());
                startActivity(intent);
                showAd();
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast toast = Toast.makeText(this, "Saving Failed!!.Please Try Again!!!", 0);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // The failure path also opens the share screen with the same path and shows the ad
                // after the toast.
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("IMAGE_PATH", imageFile.toString());
                startActivity(intent);
                showAd();
            }
        } else {
            progressDialog.dismiss();
            Toast toast = Toast.makeText(this, "Select Storage SDcard!!", 0);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    /**
     * Wraps the bitmap left by Edit_Text in a sticker, adds it to the layer filling the parent,
     * tracks it in stickerViews and makes it the active one.
     */
    public final void addTextSticker() {
        try {
            StickerView sticker = new StickerView(this);
            sticker.setStickerBitmap(Edit_Text.resultBitmap);
            sticker.setOperationListener(new StickerView.StickerOperationListener() {
                public void onStickerRemoved() {
                    // Removing a sticker drops it from both the list and the layer.
                    stickerViews.remove(sticker);
                    stickerLayer.removeView(sticker);
                }

                // Switches edit mode from the old active sticker to the one the user touched.
                public void onStickerSelected(StickerView stickerView) {
                    activeSticker.setInEdit(false);
                    activeSticker = stickerView;
                    stickerView.setInEdit(true);
                }

                // Moves the sticker to the end of the list; only the list order changes, and the
                // view keeps its place in stickerLayer.
                public void onStickerMoveToTop(StickerView stickerView) {
                    View moved = stickerViews.remove(stickerViews.indexOf(stickerView));
                    stickerViews.add(stickerViews.size(), moved);
                }
            });
            stickerLayer.addView(sticker, new RelativeLayout.LayoutParams(-1, -1));
            stickerViews.add(sticker);
            setActiveSticker(sticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Keeps only one sticker in edit mode: the previous active one is turned off before the new
     * one is set and turned on.
     */
    public final void setActiveSticker(StickerView stickerView) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = stickerView;
        stickerView.setInEdit(true);
    }


    /**
     * Builds an emoji sticker from the resource at the picker position; a position outside the
     * array throws and is caught, adding nothing.
     */
    public final void addEmojiSticker(int emojiIndex) {
        try {
            StickerView stickerView = new StickerView(getApplicationContext());
            stickerView.setImageResource(emojiResources[emojiIndex]);

            stickerView.setOperationListener(new StickerView.StickerOperationListener() {
                public void onStickerRemoved() {
                    // Emoji stickers are tracked in stickers, separate from the text stickers in
                    // stickerViews.
                    stickers.remove(stickerView);
                    stickerLayer.removeView(stickerView);
                }

                // Records the sticker as selected and makes it active, so both fields refer to it
                // and the frame tap clears it.
                public void onStickerSelected(StickerView selected) {
                    selectedSticker = selected;
                    setActiveSticker(selected);
                    selectedSticker.setInEdit(true);
                }

                // Skips the move when the sticker is already last; otherwise it goes to the end of
                // the list.
                public void onStickerMoveToTop(StickerView moved) {
                    int index = stickers.indexOf(moved);
                    if (index != stickers.size() - 1) {
                        View removed = stickers.remove(index);
                        stickers.add(stickers.size(), removed);
                    }
                }
            });

            stickerLayer.addView(stickerView, new RelativeLayout.LayoutParams(-1, -1));
            stickers.add(stickerView);
            setActiveSticker(stickerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the interstitial with the ad unit from resources; must run before loadAd and showAd,
     * which do nothing while it is null.
     */
    public final void initAds(Context context) {
        this.mInterstitialAd = new InterstitialAd(context);
        this.mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        this.mInterstitialAd.setAdListener(new AdEventListener() {
            // Loads a new ad once one is closed, so a later save can show another.
            public void onAdClosed() {
                super.onAdClosed();
                WishActivity.this.loadAd();
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdOpened() {
                super.onAdOpened();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
            }

            public void onAdClicked() {
                super.onAdClicked();
            }

            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    /**
     * Shows the ad only when one has finished loading; otherwise the call does nothing.
     */
    public final void showAd() {
        if (this.mInterstitialAd != null && this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
        }
    }

    /**
     * Starts loading with a new default request; called in onCreate and after each close.
     */
    public final void loadAd() {
        if (this.mInterstitialAd != null) {
            this.mInterstitialAd.loadAd(new AdRequest.AdRequestBuilder().build());
        }
    }
    
}
