/*
 * Backs the user's own newspaper list. Position 0 is a header that opens the source management
 * screen, and each later row is a MyNewspaperView for one source. setSources stores the sources
 * behind a null placeholder at index 0, so list positions and indices into sources line up, and
 * getSourceItems returns everything after it. Rows report remove and download actions through this
 * adapter to the SourceListener. Pressing a row's drag handle starts an ItemTouchHelper drag whose
 * moves are swapped in place and saved.
 */
package app.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnevan.R;
import com.jalnevan.activity.ManageNewsSourceActivity;
import com.jalnevan.model.MyNewsSource;
import com.jalnevan.view.BangiTextView;
import com.jalnevan.view.MyNewspaperView;

import app.image.NewsSourceRepository;
import app.analytics.Analytics;
import app.util.BanglaTextHelper;
import app.util.DragItemCallback;
import app.util.IntentLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewspaperListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements MyNewspaperView.SourceActionListener, DragItemCallback.ItemMoveListener {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    public List<MyNewsSource> sources = new ArrayList<>();

    public SourceListener listener;
    public ItemTouchHelper touchHelper;


    public NewspaperListAdapter(SourceListener listener) {
        this.listener = listener;
    }

    public interface SourceListener {
        void onSourceRemoved(MyNewsSource source);

        void onSourceDownload(MyNewsSource source);
    }

    @Override
    public void onRemove(MyNewsSource item) {
        // The index is looked up before removal so the right row is animated out: with [null, A,
        // B], removing B notifies position 2.
        int pos = sources.indexOf(item);
        sources.remove(item);
        notifyItemRemoved(pos);
        listener.onSourceRemoved(item);
    }

    @Override
    public void onDownload(MyNewsSource item) {
        listener.onSourceDownload(item);
    }

    @Override
    public int getItemCount() {
        return sources.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, matching the null placeholder that setSources puts first.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row has nothing to bind, since its text and click action were set when it was
        // inflated.
        if (!(holder instanceof HeaderViewHolder)) {
            SourceViewHolder sourceViewHolder = (SourceViewHolder) holder;
            sourceViewHolder.bind(sources.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.my_newspaper_header, parent, false);
            BangiTextView store = view.findViewById(R.id.my_newspaper_store);
            store.setText(BanglaTextHelper.convert(context.getString(R.string.menu_edit_source_bangla)));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ManageNewsSourceActivity.class));
                }
            });
            return new HeaderViewHolder(view);
        } else {
            MyNewspaperView sourceView = new MyNewspaperView(context, this);
            // Rows span the list's width.
            sourceView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new SourceViewHolder(sourceView);
        }
    }

    @Override
    public boolean canDragAt(int position) {
        // Position 0 is the header, so it is reported as not draggable.
        return position > 0;
    }

    public void setSources(List<MyNewsSource> sources) {
        this.sources.clear();
        this.sources.addAll(sources);
        // The null entry holds the header's place, which is why getSourceItems and
        // onBindViewHolder skip index 0.
        this.sources.add(0, null);
        notifyDataSetChanged();
    }

    @Override
    public boolean onItemMoved(int from, int to) {
        // Each reported move swaps the two entries and saves the whole order straight away, so the
        // stored order follows the list after every step.
        Collections.swap(sources, from, to);
        notifyItemMoved(from, to);
        NewsSourceRepository.saveMySources(getSourceItems());
        // After the swap, the dragged item is at position to.
        Analytics.logMyNewspaperAction("My newspaper sorting",sources.get(to).name);
        return true;
    }

    public final List<MyNewsSource> getSourceItems() {
        // Starts after the header placeholder. It is a view of sources, not a separate list, so
        // later changes to sources show through it.
        return sources.subList(1, sources.size());
    }

    public void attachTouchHelper(RecyclerView recyclerView) {
        // Until this is called, touchHelper is null and onTouch ignores the handle, so no drag can
        // start.
        touchHelper = new ItemTouchHelper(new DragItemCallback(this));
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /*****
     * View Holder classes
     ****/
    public class SourceViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

        public MyNewspaperView sourceView;

        public SourceViewHolder(View itemView) {
            super(itemView);
            sourceView = (MyNewspaperView) itemView;
            // Only a touch on the drag handle, not on the whole row, starts a drag.
            sourceView.dragHandle.setOnTouchListener(this);
        }

        public void bind(final MyNewsSource source) {
            sourceView.setSource(source);
            sourceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row opens that source's feed list by its name.
                    IntentLauncher.openFeedList(sourceView.getContext(), source.name);
                }
            });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (touchHelper != null) {
                    touchHelper.startDrag(this);
                }
            }
            // Returning false leaves the touch to the handle's normal handling after the drag has
            // started.
            return false;
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
