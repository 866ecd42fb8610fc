/*
 * Reuses EmojiAdapter unchanged, so patterns get the same 48dp squares and resource thumbnails.
 */
package unnamed;

import android.content.Context;

/**
 * A thumbnail per pattern drawable: the emoji strip's items, given the pattern ids.
 */
public class PatternAdapter extends EmojiAdapter {
    public PatternAdapter(Context context, int[] patternIds) {
        super(context, patternIds);
    }
}
