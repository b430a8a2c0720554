/*
 * A promo block that shows a header and a horizontal list of source logo cards, both built from a
 * single Item. The item's title becomes the header, and its url field carries the list of sources.
 * Only the constructor taking a layout id inflates the layout and binds recyclerView and header
 * through ButterKnife; the other constructors leave both null, so setItem needs a view made with
 * that constructor. setItem defers the list to a posted runnable, the adapter splits the list into
 * entries, and each bound holder rebuilds its SourceCardView. Tapping a card opens that source's
 * feed list and logs the open.
 */
package com.jalnevan.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.jalnevan.R;
import com.jalnevan.model.Item;
import com.jalnevan.view.card.BaseCardView;

import app.analytics.Analytics;
import app.image.PicassoHolder;
import app.util.BanglaTextHelper;
import app.util.IntentLauncher;

public class NewsSourcePromoView extends LinearLayout {
    public RecyclerView recyclerView;
    public TextView header;

    public NewsSourcePromoView(Context context) {
        super(context);
    }

    public NewsSourcePromoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsSourcePromoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewsSourcePromoView(Context context, int layoutResId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResId, this, true);
        ButterKnife.bind(this);
    }

    public void setItem(final Item item) {
        // An item without a url leaves both the header and the list untouched.
        if (TextUtils.isEmpty(item.url)) {
            return;
        }
        header.setText(BanglaTextHelper.convert(item.title));
        // The adapter is attached later, when the view's message queue runs this runnable, not
        // inside setItem; item is final so the runnable can capture it.
        post(new Runnable() {
            @Override
            public void run() {
                setSourceList(item);

            }
        });
    }

    public final void setSourceList(final Item item) {
        // The url holds comma-separated entries; for example, "a>>x.png,b>>y.png" gives two
        // sources.
        String[] sources = item.url.split(",");
        recyclerView.setAdapter(new SourceAdapter(sources));
    }

    public class SourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public String sources[];

        public SourceAdapter(String[] sources) {
            this.sources = sources;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each new holder gets its own SourceCardView, which has no children until setData
            // builds them.
            return new SourceViewHolder(new SourceCardView(getContext()));
        }

        /**
         * Every entry must contain a ">>" separator. For "a>>b>>c" the split gives three parts,
         * and only "a" and "b" are used.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // each entry is "name>>logoUrl"
            final String[] source = sources[position].split(">>");
            ((SourceViewHolder) holder).bind(source[0], source[1]);

        }

        @Override
        public int getItemCount() {
            return sources.length;
        }
    }

    /**
     * source item holder
     */
    public class SourceViewHolder extends RecyclerView.ViewHolder {

        public SourceViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(String name, String logoUrl) {
            ((SourceCardView) itemView).setData(name, logoUrl);
        }
    }

    /**
     * custom view for showing a source item
     */
    public class SourceCardView extends BaseCardView {
        public String sourceName, logoUrl;

        public SourceCardView(Context context) {
            super(context);
        }

        /**
         * Rebuilds the whole card on every bind. It makes one image view that fills the card, with
         * padding on a white background, and gives the card a square size-by-size frame. The
         * margins are 12 dp at top and bottom and 6 dp at the sides; at density 2 that is 24 px
         * and 12 px.
         */
        public final void buildView() {
            // A recycled card drops the image of its earlier source.
            removeAllViews();
            this.setClickable(true);
            float density = getContext().getResources().getDisplayMetrics().density;
            Resources res = getContext().getResources();
            int size = res.getDimensionPixelSize(R.dimen.promo_news_source_size);
            int margin = (int) (12 * density);
            int padding = (int) (4 * density);
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imageLayoutParams);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setBackgroundColor(Color.WHITE);
            // The listener reads the sourceName field at tap time, so a recycled card opens the
            // source it was last bound to.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentLauncher.openFeedList(getContext(), sourceName);
                    Analytics.logPromoSourceOpen(sourceName);
                }
            });


            PicassoHolder.getPicasso().load(logoUrl).into(imageView);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.setMargins(margin / 2, margin, margin / 2, margin);
            setLayoutParams(layoutParams);
            addView(imageView);
        }

        /**
         * Both fields must be set before buildView runs, because it loads logoUrl and wires the
         * click to sourceName.
         */
        public void setData(String name, String logoUrl) {
            this.sourceName = name;
            this.logoUrl = logoUrl;
            buildView();
        }


    }
}
