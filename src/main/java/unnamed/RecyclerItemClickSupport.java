/*
 * Attaches one shared click listener to every child the RecyclerView attaches, and on a click
 * turns the child view into its adapter position before calling the registered
 * OnItemClickListener. addTo looks for an instance in the view's tag before it makes one, so
 * repeated calls return the same support and setOnItemClickListener replaces the listener.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alberio.editor.newyearphotoframe.newyearphotoeditor.activities.R;

/**
 * Reports taps on the items of a RecyclerView, with the adapter position of the item tapped.
 * A RecyclerView has one support, kept in its tag, so listeners never stack.
 */
public class RecyclerItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    /**
     * Clicks are ignored when no listener is set, or when the child has no adapter position, such
     * as a child whose item is being removed.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = recyclerView.getChildAdapterPosition(view);
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClicked(recyclerView, position, view);
            }
        }
    };

    private RecyclerItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Stored under the item_click_support key, which addTo reads back.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // This is set on every attach, so recycled views that are attached again get it
                // too; it replaces any click listener the adapter gave the child.
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static RecyclerItemClickSupport addTo(RecyclerView recyclerView) {
        RecyclerItemClickSupport support = (RecyclerItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        return support != null ? support : new RecyclerItemClickSupport(recyclerView);
    }

    public RecyclerItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        // Returns this so the call can be chained after addTo.
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View view);
    }
}
