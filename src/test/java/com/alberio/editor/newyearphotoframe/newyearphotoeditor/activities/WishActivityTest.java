/*
 * Robolectric tests of the wish screen, reached as a user would reach it, through the launcher's
 * intent. Each test starts in startFromTheLauncher; the helpers drive the screen by clicks and by
 * touch events dispatched into frame, and the tests read results from drawn pixels, files on
 * external storage and started intents. AppConfig holds static state, so the share test resets
 * lastScannedUri when it ends.
 */
package com.alberio.editor.newyearphotoframe.newyearphotoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alberio.editor.newyearphotoframe.newyearphotoeditor.sticker.Edit_Text;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppConfig;

/** A 1080x2340 screen at density 3, the example of scaleImageToFit's comment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class WishActivityTest {
    private Activity launcher;
    private WishActivity wish;
    /** The middle of the sticker layer, where a sticker starts, and half an emoji's side. */
    private float cx, cy, r;

    @Before
    public void startFromTheLauncher() {
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // Building from the launcher's intent carries the "image" extra, as on a device.
        wish = Robolectric.buildActivity(WishActivity.class, intent).setup().get();
        // Layout must run before the sticker layer's size is read below.
        idle();
        // New stickers are centred on the sticker layer, so (cx, cy) is where a new sticker's
        // middle lands.
        cx = wish.stickerLayer.getWidth() / 2f;
        cy = wish.stickerLayer.getHeight() / 2f;
        // At density 3, r is 96px.
        r = 32 * wish.getResources().getDisplayMetrics().density;
    }

    /**
     * Runs the main looper's queued tasks, such as posted work and layout passes.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addEmoji(int position) {
        wish.findViewById(R.id.sticker).performClick();
        // Without this idle the strip has no view holders yet, and
        // findViewHolderForAdapterPosition would return null.
        idle();
        ((RecyclerView) wish.findViewById(R.id.rv_sticker)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private void drag(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // Events go to frame, which dispatches them to the stickers on top first, as on a device.
        wish.frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // A single MOVE carries the whole displacement, so a sticker applies its move, or its
        // scale and turn, in one step.
        wish.frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        wish.frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    private void tap(float x, float y) {
        // A drag of length zero changes no placement, but its DOWN still selects a sticker or
        // presses a delete handle.
        drag(x, y, x, y);
    }

    private static boolean isRed(int pixel) {
        // Loose thresholds allow for anti-aliasing and bitmap filtering around the handle.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    private Bitmap frameShot() {
        Bitmap shot = Bitmap.createBitmap(wish.frame.getWidth(), wish.frame.getHeight(), Bitmap.Config.ARGB_8888);
        wish.frame.draw(new Canvas(shot));
        return shot;
    }

    /**
     * Whether the red delete handle of a sticker in edit mode is drawn at x, y of the frame: it is
     * read a little off its middle, clear of its white cross and of the sticker's border.
     */
    private boolean deleteHandleAt(float x, float y) {
        Bitmap shot = frameShot();
        // handle is 36px at density 3, so the pixel read is 19.8px right of and 9px above the
        // handle's centre, well inside its circle.
        float handle = 12 * wish.getResources().getDisplayMetrics().density;
        return isRed(shot.getPixel((int) (x + 0.55f * handle), (int) (y - 0.25f * handle)));
    }

    @Test
    public void launcherOpensTheWishScreenWithTheCardLaidOut() {
        // The launcher finishes right after starting the wish screen.
        assertTrue(launcher.isFinishing());
        assertEquals(R.drawable.card, wish.getIntent().getIntExtra("image", 0));
        assertNotNull(wish.frameImage.getDrawable());
        assertTrue(wish.frame.getWidth() > 0 && wish.frame.getHeight() > 0);
    }

    @Test
    public void cardIsScaledToFitAndTheFrameTakesItsSize() {
        // The card is expected at 1031x1433 on this screen, and frame takes exactly that size.
        assertEquals(1031, wish.sourceBitmap.getWidth());
        assertEquals(1433, wish.sourceBitmap.getHeight());
        assertEquals(1031, wish.frame.getWidth());
        assertEquals(1433, wish.frame.getHeight());
    }

    @Test
    public void tappedEmojiBecomesTheStickerInEdit() {
        addEmoji(1);
        // Tapping the sticker button shows the strip with its 24 emoji.
        assertEquals(View.VISIBLE, wish.findViewById(R.id.ll_rv_layout).getVisibility());
        assertEquals(24, ((RecyclerView) wish.findViewById(R.id.rv_sticker)).getAdapter().getItemCount());
        assertEquals(1, wish.stickerLayer.getChildCount());
        // A new sticker is centred and in edit mode, its delete handle at its top-left corner (cx
        // - r, cy - r).
        assertTrue(deleteHandleAt(cx - r, cy - r));
        addEmoji(2);
        // The strip's listener is set again on each tap of the button: it must not stack.
        assertEquals(2, wish.stickerLayer.getChildCount());
        // The sticker added last is the active one.
        assertEquals(wish.stickerLayer.getChildAt(1), wish.activeSticker);
    }

    @Test
    public void stickersMoveScaleTurnSelectAndDelete() {
        addEmoji(1);
        // A 200px drag on the body moves the sticker, and its delete handle with it.
        drag(cx, cy, cx + 200, cy);
        assertTrue(deleteHandleAt(cx + 200 - r, cy - r));
        // The bottom-right handle, dragged from (r, r) to (-2r, 2r) off the middle: twice the size,
        // turned a quarter clockwise, so the delete handle goes from (-r, -r) to (2r, -2r).
        drag(cx + 200 + r, cy + r, cx + 200 - 2 * r, cy + 2 * r);
        assertTrue(deleteHandleAt(cx + 200 + 2 * r, cy - 2 * r));

        // The new sticker is centred and in edit mode, and the first one leaves edit mode, so its
        // handle is no longer drawn.
        addEmoji(2);
        assertFalse(deleteHandleAt(cx + 200 + 2 * r, cy - 2 * r));
        assertTrue(deleteHandleAt(cx - r, cy - r));
        // 1.5r right of the first sticker's middle, inside its turned 4r square; the second
        // sticker, on top, spans only cx ± r, so it declines the touch and the first sticker takes
        // it and is put back in edit mode.
        tap(cx + 200 + 1.5f * r, cy);
        assertTrue(deleteHandleAt(cx + 200 + 2 * r, cy - 2 * r));
        assertFalse(deleteHandleAt(cx - r, cy - r));
        // A tap away from every sticker is expected to leave none of them in edit mode.
        tap(20, 20);
        assertFalse(deleteHandleAt(cx + 200 + 2 * r, cy - 2 * r));

        tap(cx + 200 + 1.5f * r, cy);
        // Selects the first sticker again and taps its delete handle; both the view and the
        // screen's list lose it.
        tap(cx + 200 + 2 * r, cy - 2 * r);
        assertEquals(1, wish.stickerLayer.getChildCount());
        assertEquals(1, wish.stickers.size());
    }

    @Test
    public void textStickerComesBackFromTheTextScreen() {
        wish.findViewById(R.id.text_sticker).performClick();
        // The text button hides the strip and starts Edit_Text for a result.
        assertEquals(View.GONE, wish.findViewById(R.id.ll_rv_layout).getVisibility());
        Intent intent = shadowOf(wish).getNextStartedActivityForResult().intent;
        assertEquals(Edit_Text.class.getName(), intent.getComponent().getClassName());

        // The text comes back through the static Edit_Text.resultBitmap, not through the result
        // intent.
        Edit_Text.resultBitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        Edit_Text.resultBitmap.eraseColor(Color.GREEN);
        // Result code 5 with no data is what Edit_Text sends when it is done, as EditTextTest
        // checks.
        shadowOf(wish).receiveResult(intent, 5, null);
        idle();
        assertEquals(1, wish.stickerLayer.getChildCount());
        // The 300x100 green bitmap, centred as every new sticker is, covers the middle of the
        // frame.
        assertEquals(Color.GREEN, frameShot().getPixel((int) cx, (int) cy));
    }

    @Test
    public void backClosesTheScreen() {
        wish.findViewById(R.id.ly_back).performClick();
        assertTrue(wish.isFinishing());
    }

    @Test
    public void saveWritesTheFrameAsAJpegAndOpensTheShareScreen() {
        // Saving needs mounted external storage; saveWithoutStorageWritesNothing runs without this
        // line.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        addEmoji(1);
        wish.saveButton.performClick();

        File[] saved = new File(Environment.getExternalStorageDirectory(), AppConfig.folderName).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Image-\\d+\\.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // The JPEG has the frame's pixel size, not the screen's.
        assertEquals(wish.frame.getWidth(), jpeg.getWidth());
        assertEquals(wish.frame.getHeight(), jpeg.getHeight());
        // The red delete handle of the sticker in edit mode is not in the saved image.
        assertFalse(isRed(jpeg.getPixel((int) (cx - r), (int) (cy - r))));
        // The saved file is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        Intent share = shadowOf(wish).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the saved file's path under "IMAGE_PATH".
        assertEquals(saved[0].getPath(), share.getStringExtra("IMAGE_PATH"));
    }

    @Test
    public void saveKeepsTheCardsSavedBefore() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), AppConfig.folderName);
        // The folder is made here, so the save below has to work with a folder that already
        // exists.
        assertTrue(folder.mkdirs());
        // Earlier cards under every name from Image-0 to Image-999.
        for (int i = 0; i < 1000; i++) {
            assertTrue(new File(folder, "Image-" + i + ".jpg").createNewFile());
        }
        wish.saveButton.performClick();
        // With every name from Image-0 to Image-999 taken, the save still adds one file and keeps
        // all 1000 earlier ones.
        assertEquals(1001, folder.listFiles().length);
    }

    @Test
    public void saveWithoutStorageWritesNothing() {
        // External storage is not mounted here, so the save is refused with a toast and no folder
        // is made.
        wish.saveButton.performClick();
        assertEquals("Select Storage SDcard!!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), AppConfig.folderName).exists());
    }

    @Test
    public void shareScreenShowsTheCardAndSendsIt() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Image-7.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the card at quality 95 to its own file, so the share screen has a real JPEG
            // to decode.
            wish.sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Intent start = new Intent(wish, ShareActivity.class).putExtra("IMAGE_PATH", file.getPath());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, start).setup().get();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_share)).getDrawable();
        // The preview is decoded at full size, 1031 pixels wide.
        assertEquals(1031, shown.getBitmap().getWidth());

        Uri scanned = Uri.parse("content://media/external/images/media/7");
        // First with no scanned Uri, where the file's own Uri is expected, then with the scanned
        // content Uri, which takes precedence.
        for (Uri expected : new Uri[]{Uri.fromFile(file), scanned}) {
            AppConfig.lastScannedUri = expected == scanned ? scanned : null;
            share.findViewById(R.id.btn_share).performClick();
            // The chooser carries the ACTION_SEND intent under EXTRA_INTENT.
            Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // The field is static, so it is cleared to keep it out of other tests.
        AppConfig.lastScannedUri = null;
    }
}
