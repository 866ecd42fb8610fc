/*
 * Robolectric tests of Edit_Text, the text screen, built directly rather than through the wish
 * screen. The screen opens its input dialog at start; the helpers fill in and confirm that dialog,
 * tap panel items once layout has run, and check which panels are visible. The tests cover the
 * toast for actions that need text, the effects of fonts, patterns, colours and size on the
 * preview's paint, the bitmap handed back through Edit_Text.resultBitmap with result code 5, and
 * the reset of SelectionState on leaving.
 */
package com.alberio.editor.newyearphotoframe.newyearphotoeditor.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapShader;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alberio.editor.newyearphotoframe.newyearphotoeditor.activities.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SelectionState;

@RunWith(RobolectricTestRunner.class)
public class EditTextTest {
    private Edit_Text screen;
    private TextView preview;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Edit_Text.class).setup().get();
        preview = screen.findViewById(R.id.tv_text);
    }

    private Dialog dialog() {
        // Runs queued tasks first, so a dialog that is shown from posted work is already there.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private void enterText(String text) {
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.et_add)).setText(text);
        dialog.findViewById(R.id.img_ok).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapItem(int recyclerId, int position) {
        // Without layout the panel has no view holders, and findViewHolderForAdapterPosition would
        // return null.
        idle();
        ((RecyclerView) screen.findViewById(recyclerId)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void inputDialogOpensAtStartAndOkShowsTheText() {
        assertTrue(dialog().isShowing());
        // Empty text is refused with a toast and the dialog stays open.
        enterText("");
        assertEquals("Please add text first", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        enterText("Happy New Year");
        assertFalse(dialog().isShowing());
        assertEquals("Happy New Year", preview.getText().toString());
    }

    @Test
    public void cancelClosesTheScreen() {
        // Cancel in the opening dialog leaves the whole screen.
        dialog().findViewById(R.id.img_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addOpensTheDialogAgainAndHidesThePanels() {
        enterText("Hi");
        // A panel is opened first, so the check below shows that add hides it.
        screen.findViewById(R.id.img_font_color).performClick();
        screen.findViewById(R.id.img_add).performClick();
        assertTrue(dialog().isShowing());
        assertFalse(shown(R.id.relative_color) || shown(R.id.relative_style) || shown(R.id.relative_bg) || shown(R.id.relative_size));
    }

    @Test
    public void styleNeedsTextThenAppliesTheTappedFont() {
        screen.findViewById(R.id.img_font_style).performClick();
        // Before any text is given, the style button only shows the toast.
        assertEquals("Please add text first", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(R.id.relative_style));

        enterText("Hi");
        screen.findViewById(R.id.img_font_style).performClick();
        assertTrue(shown(R.id.relative_style));
        RecyclerView fonts = screen.findViewById(R.id.rcv_style);
        // Three font files are expected under assets/fonts.
        assertEquals(3, fonts.getAdapter().getItemCount());
        // The position is found by file name, so the test does not depend on the order of
        // fontNames.
        int mono = java.util.Arrays.asList(screen.fontNames).indexOf("DejaVuSansMono.ttf");
        tapItem(R.id.rcv_style, mono);
        assertEquals(mono, SelectionState.position);
        // Only a monospaced face gives these two the same width.
        assertEquals(preview.getPaint().measureText("iii"), preview.getPaint().measureText("WWW"), 0.01f);
    }

    @Test
    public void colourClearsAPatternAndColoursTheText() {
        enterText("Hi");
        screen.findViewById(R.id.img_font_background).performClick();
        assertTrue(shown(R.id.relative_bg));
        tapItem(R.id.background_recyclerView, 2);
        // A pattern item puts a BitmapShader on the preview's paint.
        assertTrue(preview.getPaint().getShader() instanceof BitmapShader);

        screen.findViewById(R.id.img_font_color).performClick();
        assertTrue(shown(R.id.relative_color) && !shown(R.id.relative_bg));
        tapItem(R.id.rcv_color, 3);
        // A colour tap removes the pattern's shader; item 3 is expected to be R.color.c_4.
        assertNull(preview.getPaint().getShader());
        assertEquals(screen.getColor(R.color.c_4), preview.getCurrentTextColor());
    }

    @Test
    public void sizeBarSetsTheSizeAndSnapsBackTo25() {
        enterText("Hi");
        screen.findViewById(R.id.img_font_size).performClick();
        assertTrue(shown(R.id.relative_size));
        SeekBar bar = screen.findViewById(R.id.seekbar_size);
        // Sizes are in sp, so the expected pixel size is the progress times scaledDensity: 70
        // gives 70sp.
        float density = screen.getResources().getDisplayMetrics().scaledDensity;
        bar.setProgress(70);
        assertEquals(70 * density, preview.getTextSize(), 0.01f);
        bar.setProgress(10);
        // A progress of 10 is put back to 25, and the text takes 25sp.
        assertEquals(25, bar.getProgress());
        assertEquals(25 * density, preview.getTextSize(), 0.01f);
    }

    @Test
    public void doneNeedsTextThenHandsBackThePreviewAsABitmap() {
        screen.findViewById(R.id.img_done).performClick();
        assertEquals("Please add text first", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        enterText("Hi");
        // Layout must give the preview a size before done turns it into a bitmap.
        idle();
        screen.findViewById(R.id.img_done).performClick();
        assertEquals(preview.getWidth(), Edit_Text.resultBitmap.getWidth());
        assertEquals(preview.getHeight(), Edit_Text.resultBitmap.getHeight());
        // Result code 5 is what WishActivityTest sends back to the wish screen as this screen's
        // result.
        assertEquals(5, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backAndSystemBackCloseWithResult0AndResetTheSelection() {
        for (boolean systemBack : new boolean[]{false, true}) {
            // A fresh screen for each way of leaving, because the first pass finishes the screen.
            setUp();
            // The selection is preset to values other than -1, so the reset on leaving shows.
            SelectionState.position = 1;
            SelectionState.lastPosition = 0;
            if (systemBack) {
                screen.onBackPressed();
            } else {
                screen.findViewById(R.id.img_back).performClick();
            }
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
            assertEquals(-1, SelectionState.position);
            assertEquals(-1, SelectionState.lastPosition);
            // The dialog opened at start is closed too when the screen is left.
            assertFalse(screen.inputDialog.isShowing());
            assertTrue(screen.isFinishing());
        }
    }
}
