package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Gives the colour of a colour resource id.
 */
public class ColorCompat {
    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
