/*
 * Plugs an ItemMoveListener into ItemTouchHelper: getMovementFlags asks the listener whether the
 * touched row may move, and onMove asks again for the target row before letting the listener
 * perform the move. Since long press is off, a drag only begins when ItemTouchHelper.startDrag is
 * called; swiping is off altogether.
 */
package app.util;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a list reorder its rows by dragging them up or down. The drag is started by the list's own
 * drag handles (long press does not start it), and rows cannot be swiped away.
 */
public class DragItemCallback extends ItemTouchHelper.Callback {

    public interface ItemMoveListener {
        /** Moves the item at from to to; true when it was moved. */
        boolean onItemMoved(int from, int to);

        /** False for rows that must stay where they are (such as a header). */
        boolean canDragAt(int position);
    }

    private final ItemMoveListener listener;

    public DragItemCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows the listener refuses get no drag directions, so ItemTouchHelper never lifts them.
        int dragFlags = listener.canDragAt(viewHolder.getAdapterPosition())
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        // Zero swipe flags allow no swipe direction.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        int to = target.getAdapterPosition();
        // Refusing a fixed row as target keeps dragged rows from passing or displacing it.
        if (!listener.canDragAt(to)) {
            return false;
        }
        // Returning true tells ItemTouchHelper the row now sits at the target position, so the
        // listener is expected to have moved it in its data and notified the adapter.
        return listener.onItemMoved(viewHolder.getAdapterPosition(), to);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * Left empty because swiping cannot happen.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
