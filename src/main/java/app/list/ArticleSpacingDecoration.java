/*
 * Gives list cards spacing in a RecyclerView grid. Every item gets spacing below it. Items of
 * ordinary card types also get spacing on their left, and on their right too when they touch the
 * right edge. The header, source promo, remote message and thrasher types get no side spacing.
 */
package app.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ArticleSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public int spanCount;

    public ArticleSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {

        // The adapter position chooses the view type, and it is also the column fallback when the
        // view is not laid out by a GridLayoutManager.
        int position = parent.getChildAdapterPosition(view);

        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemViewType = adapter.getItemViewType(position);
        // These view types get no side spacing
        boolean isFullSpanType = itemViewType == NewsCardAdapter.CardFactory.GROUP_HEADER_ID;
        isFullSpanType = isFullSpanType || itemViewType == NewsCardAdapter.CardFactory.NEWS_SOURCE_PROMO_ID
                || itemViewType == NewsCardAdapter.CardFactory.REMOTE_MESSAGE_ID;
        isFullSpanType = isFullSpanType || itemViewType == NewsCardAdapter.CardFactory.THRASHER_ID;

        if(!isFullSpanType){
            int spanSize = view.getLayoutParams() instanceof GridLayoutManager.LayoutParams ?
                    ((GridLayoutManager.LayoutParams)view.getLayoutParams()).getSpanSize() : 1;

            // Uses the item's span index in its row, so full-width rows before it do not shift the
            // columns; items outside a grid fall back to the adapter position.
            boolean isLastSpanItem = view.getLayoutParams() instanceof GridLayoutManager.LayoutParams ?
                    ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() + spanSize == spanCount
                    : (position + 1) % spanCount == 0;
            // Example with spanCount 3: a card at span index 2 with span size 1 gives 2 + 1 == 3,
            // so it gets spacing on both sides. Cards at index 0 and 1 get left spacing only,
            // which keeps a single gap between columns.
            boolean isAgainstWall = spanCount == 1 || spanCount == spanSize || isLastSpanItem;
            outRect.left = spacing;
            outRect.right = isAgainstWall ? spacing : 0;
        }

        outRect.bottom = spacing;
    }
}
