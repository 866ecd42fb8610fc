/*
 * Binds each file name to a TextView item, loading its typeface from assets every time the item is
 * bound, and marks an item by comparing its position with the static SelectionState.position. A
 * tap writes the new position into SelectionState, rebinds every item so only that one is marked,
 * and then passes the position to Edit_Text.applyFont.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alberio.editor.newyearphotoframe.newyearphotoeditor.activities.R;
import com.alberio.editor.newyearphotoframe.newyearphotoeditor.sticker.Edit_Text;

/**
 * One item per font file of assets/fonts, showing its name in its own typeface. A tap applies the
 * font to the text screen's preview and marks the item through SelectionState.
 */
public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Edit_Text activity;
    private final String[] fontNames;

    public FontAdapter(Edit_Text activity, String[] fontNames) {
        this.activity = activity;
        this.fontNames = fontNames;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(activity);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        // 12dp of side padding, 36px at density 3; the height follows the strip through
        // MATCH_PARENT.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        textView.setTextSize(18);
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        String name = fontNames[position];
        // Drops the last dot and everything after it: "DejaVuSansMono.ttf" shows as
        // "DejaVuSansMono", "a.b.ttf" as "a.b", and a name with no dot is shown whole.
        textView.setText(name.replaceFirst("\\.[^.]*$", ""));
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/" + name));
        // The mark comes from shared state, not from the holder, so a recycled view is marked
        // correctly after it is bound again.
        boolean chosen = position == SelectionState.position;
        textView.setBackgroundResource(chosen ? R.color.selected : android.R.color.transparent);
        textView.setTextColor(ContextCompat.getColor(activity, chosen ? R.color.panel : R.color.text_on_bar));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, because the position captured at bind time can
                // be stale after items are rebound.
                int chosenPosition = holder.getAdapterPosition();
                SelectionState.lastPosition = SelectionState.position;
                SelectionState.position = chosenPosition;
                // SelectionState is updated before this line, so the rebinding sees the new
                // position and the old item loses its mark.
                notifyDataSetChanged();
                activity.applyFont(chosenPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list.
        return fontNames == null ? 0 : fontNames.length;
    }
}
