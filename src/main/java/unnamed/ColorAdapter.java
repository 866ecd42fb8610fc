/*
 * Keeps EmojiAdapter's square ImageView items but binds a ColorDrawable instead of an image; the
 * ids are colour resource ids, resolved against the adapter's context each time an item is bound.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A swatch per colour id, in the square items of the emoji strip.
 */
public class ColorAdapter extends EmojiAdapter {
    public ColorAdapter(Context context, int[] colorIds) {
        super(context, colorIds);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageDrawable(new ColorDrawable(ContextCompat.getColor(context, ids[position])));
    }
}
