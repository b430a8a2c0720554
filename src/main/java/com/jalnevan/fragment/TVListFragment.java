/*
 * Shows a grid of live stream items parsed from a JSON argument. onCreate turns the
 * "live_stream_urls" argument into LiveStreamItem objects. onCreateView sets up the grid and hands
 * that list to LiveStreamAdapter, which gives each item its own TvItemView.
 */
package com.jalnevan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.jalnevan.R;
import com.jalnevan.model.LiveStreamItem;
import com.jalnevan.view.TvItemView;

import app.ui.GridSpacingDecoration;
import app.util.JsonMapper;

import java.io.IOException;
import java.util.List;

public class TVListFragment extends Fragment {

    public RecyclerView recyclerView;
    public List<LiveStreamItem> liveStreams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments, because getArguments() is dereferenced
        // without a check.
        String json = getArguments().getString("live_stream_urls");

        try {
            liveStreams = JsonMapper.getMapper().readValue(json, JsonMapper.listTypeOf(LiveStreamItem.class));
        } catch (IOException e) {
            // On a parse failure the host activity finishes. liveStreams stays null, which
            // getItemCount reports as zero items.
            getActivity().finish();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_media_items, container, false);
        ButterKnife.bind(this, v);

        // The RecyclerView's own size does not change with its contents, so data changes need not
        // relayout it.
        recyclerView.setHasFixedSize(true);
        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        int columnCount = getResources().getInteger(R.integer.live_channel_column_count);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);

        recyclerView.setLayoutManager(layoutManager);

        int spacing = getResources().getDimensionPixelSize(R.dimen.card_margin);
        // Spacing equals the card margin and uses the same column count as the layout manager.
        recyclerView.addItemDecoration(new GridSpacingDecoration(columnCount, spacing, true));
        recyclerView.setAdapter(new LiveStreamAdapter(getContext(), liveStreams));
        return v;
    }

    public class LiveStreamAdapter extends RecyclerView.Adapter<LiveStreamAdapter.TvItemViewHolder> {

        public Context context;
        public List<LiveStreamItem> streams;

        public LiveStreamAdapter(Context context, List<LiveStreamItem> streams) {
            this.context = context;
            this.streams = streams;
        }

        @Override
        public void onBindViewHolder(TvItemViewHolder holder, int position) {
            // Each bind passes the stream at this position to the reused TvItemView.
            holder.tvItemView.setData(streams.get(position));
        }

        @Override
        public int getItemCount() {
            return streams != null ? streams.size() : 0;
        }

        @Override
        public TvItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets a fresh TvItemView built with the adapter's context.
            return new TvItemViewHolder(new TvItemView(context));
        }

        public class TvItemViewHolder extends RecyclerView.ViewHolder {

            public TvItemView tvItemView;
            public TvItemViewHolder(TvItemView itemView) {
                super(itemView);
                tvItemView = itemView;
            }
        }
    }
}
