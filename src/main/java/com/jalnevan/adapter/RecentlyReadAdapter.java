/*
 * Shows recently opened articles as a list the user can reorder. setArticles copies in a new list
 * and redraws every row. Each row shows a title, a source, a lead image or placeholder, and a
 * position number for rows inside the mini newspaper. Touching a row's drag handle starts an
 * ItemTouchHelper drag, which needs setupDragAndDrop to have run first. Each move swaps two
 * entries, saves the new order through MiniNewspaper.setRecentItems and logs an analytics event.
 */
package com.jalnevan.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.jalnevan.R;

import app.action.ArticleAction;
import app.analytics.Analytics;
import app.image.PicassoHolder;
import app.util.BanglaTextHelper;
import app.util.DragItemCallback;
import app.util.MiniNewspaper;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for list of most recently opened articles
 */
public class RecentlyReadAdapter extends RecyclerView.Adapter<RecentlyReadAdapter.ArticleItemViewHolder>
        implements DragItemCallback.ItemMoveListener {

    public List<ArticleAction> articles = new ArrayList<>();

    public ItemTouchHelper itemTouchHelper;

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public void onBindViewHolder(ArticleItemViewHolder holder, int position) {
        holder.bind(articles.get(position), position);
    }

    @Override
    public ArticleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.recently_read_item, parent, false);
        return new ArticleItemViewHolder(root);
    }

    /**
     * Entries are copied into the adapter's own list, so later changes to the caller's list are
     * not seen. An empty input leaves the view with no rows.
     */
    public void setArticles(List<ArticleAction> articles) {
        this.articles.clear();
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // Swapping the two positions turns A,B,C into B,A,C for a move from 0 to 1. The whole
        // reordered list is saved on every move.
        Collections.swap(articles, fromPosition, toPosition);
        MiniNewspaper.setRecentItems(articles);
        notifyItemMoved(fromPosition, toPosition);
        Analytics.logMiniNewspaper("Drag item", "RECENTLY_READ_ARTICLES_SCREEN");
        return true;
    }

    @Override
    public boolean canDragAt(int position) {
        return true;
    }

    public class ArticleItemViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

        public TextView title;

        public TextView source;

        public TextView articleNumber;

        public ImageView image;

        public ImageView dragHandle;

        public ArticleItemViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        public void bind(ArticleAction article, int position) {
            title.setText(BanglaTextHelper.convert(article.title2));
            source.setText(BanglaTextHelper.convert(article.sourceName));
            dragHandle.setOnTouchListener(this);
            // Only rows before MiniNewspaper.ITEM_COUNT get a number, counted from 1, so position
            // 0 shows "1". INVISIBLE rather than GONE keeps the number's space, so rows stay
            // aligned.
            if (position < MiniNewspaper.ITEM_COUNT) {
                articleNumber.setText(String.valueOf((position + 1)));
                articleNumber.setVisibility(View.VISIBLE);
            } else {
                articleNumber.setVisibility(View.INVISIBLE);
            }
            // Both the images array and the lead image URL are checked before loading. Otherwise
            // the news icon itself is loaded, which also replaces any image left over from a
            // recycled row.
            if (article.images != null && article.images.length > 0
                    && !TextUtils.isEmpty(article.getLeadImage().url)) {
                RequestCreator imageRequest = PicassoHolder.getPicasso().load(article.getLeadImage().url);
                imageRequest.placeholder(R.drawable.ic_action_news);
                imageRequest.into(image);
            } else {
                RequestCreator imageRequest = PicassoHolder.getPicasso().load(R.drawable.ic_action_news);
                imageRequest.into(image);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch to other handlers. Only the initial finger-down
            // starts a drag, and nothing happens before setupDragAndDrop has created the helper.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (itemTouchHelper != null) {
                    itemTouchHelper.startDrag(this);
                }
            }
            return false;
        }
    }

    /**
     * Call this once the RecyclerView exists. DragItemCallback gets this adapter as its move
     * listener, and the helper it drives is what the drag handles start.
     */
    public void setupDragAndDrop(RecyclerView recyclerView) {
        ItemTouchHelper.Callback callback = new DragItemCallback(this);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }
}
