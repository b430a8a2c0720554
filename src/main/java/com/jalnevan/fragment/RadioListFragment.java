/*
 * Shows live streams as a grid of cards. onCreate turns the JSON text in the live_stream_urls
 * argument into a list of LiveStreamItem, and if that fails the hosting activity is finished.
 * onCreateView binds the layout, sets a grid whose column count comes from resources, adds spacing
 * and attaches the inner adapter. That adapter wraps each item in a RadioItemView built in code.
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
import com.jalnevan.view.RadioItemView;

import app.ui.GridSpacingDecoration;
import app.util.JsonMapper;

import java.io.IOException;
import java.util.List;

public class RadioListFragment extends Fragment {
  /**
   * Stays null when parsing failed; the adapter then reports no items.
   */
  public List<LiveStreamItem> streams;

  public RecyclerView recyclerView;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The arguments must carry live_stream_urls, since they are read here without a check.
    String urls = getArguments().getString("live_stream_urls");
    try {
      streams = JsonMapper.getMapper().readValue(urls, JsonMapper.listTypeOf(LiveStreamItem.class));
    }
    catch (IOException e) {
      getActivity().finish();
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View fragmentView = inflater.inflate(R.layout.fragment_media_items, container, false);
    ButterKnife.bind(this, fragmentView);
    recyclerView.setHasFixedSize(true);

    // The column count is a resource integer, so it can vary by configuration; the same count goes
    // to the spacing decoration so that the gaps match the columns.
    int columnCount = getResources().getInteger(R.integer.live_channel_column_count);
    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new GridSpacingDecoration(columnCount, getResources().getDimensionPixelSize(R.dimen.card_margin), true));
    recyclerView.setAdapter(new RadioListAdapter(getContext(), streams));

    return fragmentView;
  }

  public class RadioListAdapter extends RecyclerView.Adapter<RadioListAdapter.RadioViewHolder> {
    public Context context;
    public List<LiveStreamItem> items;

    public RadioListAdapter(Context context, List<LiveStreamItem> items) {
      this.context = context;
      this.items = items;
    }

    @Override
    public void onBindViewHolder(RadioViewHolder holder, int position) {
      holder.itemView.setData(items.get(position));
    }

    @Override
    public int getItemCount() {
      // A null list counts as empty instead of failing.
      return items != null ? items.size() : 0;
    }

    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Every row uses the same view, so viewType is ignored.
      return new RadioViewHolder(new RadioItemView(context));
    }

    /**
     * View holder.
     */
    public class RadioViewHolder extends RecyclerView.ViewHolder {
      /**
       * Hides ViewHolder's own itemView with a RadioItemView-typed field, so binding can call
       * setData without a cast.
       */
      public RadioItemView itemView;

      public RadioViewHolder(RadioItemView itemView) {
        super(itemView);
        this.itemView = itemView;
      }
    }
  }
}
