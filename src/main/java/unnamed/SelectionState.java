/*
 * Static fields, so all FontAdapter instances share the marking and it outlives any one adapter.
 */
package unnamed;

/**
 * The font panel's chosen item: position is the one marked now and lastPosition the one marked
 * before it. Edit_Text resets both to -1 when it is left, so the next visit starts unmarked.
 */
public class SelectionState {
    public static int position = -1;
    public static int lastPosition = -1;
}
