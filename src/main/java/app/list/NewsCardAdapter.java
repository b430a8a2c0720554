/*
 * Feeds a grid RecyclerView with news items, each placed in a slot type taken from the same layout
 * info, and builds the card view that matches both. getItemViewType joins the item type (or
 * "thrasher") with the slot name into a key that CardFactory maps to an integer view type.
 * onCreateViewHolder asks CardFactory for the view of that type, and onBindViewHolder casts the
 * view according to the item's type string and hands it the item. createSpanSizeLookup reuses the
 * view type and slot to tell GridLayoutManager how many columns each position takes, and items and
 * slotTypes are parallel lists indexed by adapter position.
 */
package app.list;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnevan.R;
import com.jalnevan.adapter.layout.GridMeasure;
import com.jalnevan.adapter.layout.ItemLayoutInfo;
import com.jalnevan.adapter.layout.SlotType;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.ExtendedItem;
import com.jalnevan.model.Item;
import com.jalnevan.model.RemoteMessage;
import com.jalnevan.view.NewsSourcePromoView;
import com.jalnevan.view.RemoteMessageView;
import com.jalnevan.view.SectionFooterView;
import com.jalnevan.view.SectionHeaderView;
import com.jalnevan.view.card.AdCardView;
import com.jalnevan.view.card.ArticleCardView;
import com.jalnevan.view.card.AudioCardView;
import com.jalnevan.view.card.BaseArticleNewsCardView;
import com.jalnevan.view.card.BaseCard;
import com.jalnevan.view.card.CricketMatchCardView;
import com.jalnevan.view.card.ThrasherCardView;
import com.jalnevan.view.card.VideoCardView;

import app.util.ColumnCalculator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Item> items;
    private List<SlotType> slotTypes;
    private CardFactory cardFactory;
    /**
     * Applied to each card when its view is created, not when it is bound.
     */
    private boolean showSourceName;

    /**
     * spanCount should match the GridLayoutManager's span count, since the span lookup returns it
     * for full-width rows.
     */
    public NewsCardAdapter(Context context, int spanCount) {
        cardFactory = new CardFactory(context);
        this.spanCount = spanCount;
        items = new ArrayList<>();
        slotTypes = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Item item = items.get(position);
        String viewType = item.type;
        // Thrasher items are keyed as "thrasher" whatever their own type, so they map to
        // THRASHER_ID and span the full row.
        if (item.isThrasherItem()) {
            viewType = "thrasher";
        }
        return cardFactory.getViewType(viewType, getSlotType(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        Item item = items.get(position);
        String type = item.type;

        // Dispatches on the item's type string, not on the view type, so the cast in each bind
        // method must agree with the view CardFactory chose for that item. Article, audio, video,
        // cricket-match and thrasher types, and any unknown type, fall to default, which needs the
        // item to be an ArticleItem and the view to be a BaseArticleNewsCardView.
        switch (type) {
            case "advert":
                viewHolder.bindCard(item);
                break;
            case "group-header":
                viewHolder.bindSectionHeader(item, position);
                break;
            case "group-footer":
                viewHolder.bindSectionFooter(item);
                break;
            case "news_source_promo":
                viewHolder.bindSourcePromo(item);
                break;
            case "remote_message":
                viewHolder.bindRemoteMessage(item);
                break;
            default:
                viewHolder.bindArticle((ArticleItem) item);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = cardFactory.createView(viewType);
        // The flag is set only here, so views created before a later setLayoutInfo keep the
        // earlier value when they are recycled.
        if (view instanceof BaseCard) {
            ((BaseCard) view).setDisplayNewsSource(showSourceName);
        }
        return new ItemViewHolder(view);
    }

    private SlotType getSlotType(int position) {
        // Positions come from items, so slotTypes must be at least as long as items or this get
        // throws.
        return slotTypes.get(position);
    }

    /**
     * Swaps in both lists together without notifying the RecyclerView; the display changes only
     * after a notify call.
     */
    public void setLayoutInfo(ItemLayoutInfo layoutInfo) {
        this.items = layoutInfo.articleItems;
        this.slotTypes = layoutInfo.articlesSlots;
        showSourceName = layoutInfo.showSourceName;
    }

    private final int spanCount;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        void bindArticle(ArticleItem item) {
            ((BaseArticleNewsCardView) itemView).setItem(item);
        }

        public void bindCard(Item item) {
            ((BaseCard) itemView).setItem(item);
        }

        public void bindSectionHeader(Item item, int position) {
            ((SectionHeaderView) itemView).setItem(item, position);
        }

        public void bindSectionFooter(Item item) {
            ((SectionFooterView) itemView).setItem(item);
        }

        public void bindSourcePromo(Item item) {
            ((NewsSourcePromoView) itemView).setItem(item);
        }

        public void bindRemoteMessage(Item item) {
            // Items of any other class leave the view showing whatever it held before.
            if (item instanceof ExtendedItem) {
                RemoteMessage message =
                        (RemoteMessage) ((ExtendedItem) item).getData();
                ((RemoteMessageView) itemView).setData(message);
            }
        }
    }

    public GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Full-width types take every span; among the rest, only an EIGHT_EIGHT slot on a
                // grid wider than one column takes two. With spanCount 3, a group header gets 3,
                // an EIGHT_EIGHT article gets 2 and a FOUR_TWO video gets 1.
                int viewType = getItemViewType(position);
                switch (viewType) {
                    case CardFactory.GROUP_HEADER_ID:
                    case CardFactory.GROUP_FOOTER_ID:
                    case CardFactory.NEWS_SOURCE_PROMO_ID:
                    case CardFactory.REMOTE_MESSAGE_ID:
                    case CardFactory.THRASHER_ID:
                        return spanCount;
                    default:
                        if (getSlotType(position) == SlotType.EIGHT_EIGHT && spanCount > 1) {
                            return 2;
                        }
                        return 1;
                }
            }
        };
    }

    /**
     * Maps an item type plus slot to an integer view type, and each view type to a layout and a
     * card class. The ids serve both as RecyclerView view types and as SparseArray keys, so they
     * must stay distinct.
     */
    static class CardFactory {
        static final int ARTICLE_4_2_ID = 1;
        static final int ARTICLE_4_8_ID = 11;
        static final int ARTICLE_8_8_ID = 111;
        static final int AD_4_2_ID = 4;
        static final int AD_4_8_ID = 44;
        static final int AUDIO_4_2_ID = 2;
        static final int AUDIO_4_8_ID = 22;
        static final int VIDEO_4_2_ID = 3;
        static final int VIDEO_4_8_ID = 33;
        static final int CRICKET_MATCH_4_2_ID = 5;
        static final int CRICKET_MATCH_4_8_ID = 55;
        static final int THRASHER_ID = 6;
        static final int NEWS_SOURCE_PROMO_ID = 99;
        static final int GROUP_HEADER_ID = 100;
        static final int GROUP_FOOTER_ID = 101;
        static final int REMOTE_MESSAGE_ID = 102;

        /**
         * Static, but rebuilt by every constructor, so all adapters share the map written by the
         * latest CardFactory.
         */
        static Map<String, Integer> viewTypeIds;
        /**
         * A single GridMeasure is handed to every card this factory builds.
         */
        final GridMeasure gridMeasure;
        private Context context;
        private final SparseArray<LayoutSpec> layoutSpecs;


        CardFactory(Context context) {
            this.context = context;
            gridMeasure = new GridMeasure();
            layoutSpecs = new SparseArray<>();
            layoutSpecs.put(ARTICLE_4_2_ID, new LayoutSpec(R.layout.news_card_article_compact, SlotType.FOUR_TWO));
            layoutSpecs.put(ARTICLE_4_8_ID, new LayoutSpec(R.layout.news_card_article, SlotType.FOUR_EIGHT));
            layoutSpecs.put(ARTICLE_8_8_ID, new LayoutSpec(R.layout.news_card_article, SlotType.EIGHT_EIGHT));
            layoutSpecs.put(AD_4_2_ID, new LayoutSpec(R.layout.news_card_ad, SlotType.FOUR_TWO));
            layoutSpecs.put(AD_4_8_ID, new LayoutSpec(R.layout.news_card_ad, SlotType.FOUR_EIGHT));
            layoutSpecs.put(AUDIO_4_2_ID, new LayoutSpec(R.layout.news_card_audio_compact, SlotType.FOUR_TWO));
            layoutSpecs.put(AUDIO_4_8_ID, new LayoutSpec(R.layout.news_card_audio, SlotType.FOUR_EIGHT));
            layoutSpecs.put(VIDEO_4_2_ID, new LayoutSpec(R.layout.news_card_video_compact, SlotType.FOUR_TWO));
            layoutSpecs.put(VIDEO_4_8_ID, new LayoutSpec(R.layout.news_card_video, SlotType.FOUR_EIGHT));
            layoutSpecs.put(CRICKET_MATCH_4_2_ID, new LayoutSpec(R.layout.news_card_cricket_match_compact, SlotType.FOUR_TWO));
            layoutSpecs.put(CRICKET_MATCH_4_8_ID, new LayoutSpec(R.layout.news_card_cricket_match, SlotType.FOUR_EIGHT));
            // The choice between the phone and tablet layouts is fixed when the factory is built.
            layoutSpecs.put(THRASHER_ID, new LayoutSpec(ColumnCalculator.isPhone() ?
                    R.layout.news_card_thrasher : R.layout.news_card_thrasher_tablet, SlotType.ANY));
            layoutSpecs.put(GROUP_HEADER_ID, new LayoutSpec(R.layout.news_section_header, SlotType.ANY));
            layoutSpecs.put(GROUP_FOOTER_ID, new LayoutSpec(R.layout.news_section_footer, SlotType.ANY));
            layoutSpecs.put(NEWS_SOURCE_PROMO_ID, new LayoutSpec(R.layout.view_news_source_promo, SlotType.ANY));
            layoutSpecs.put(REMOTE_MESSAGE_ID, new LayoutSpec(R.layout.view_remote_message, SlotType.ANY));
            viewTypeIds = new HashMap<>();
            // Only articles have an EIGHT_EIGHT key. Adverts, audio, video and cricket-match have
            // a FOUR_TWO key plus an ANY key, and the remaining types have only ANY.
            viewTypeIds.put("article" + SlotType.FOUR_TWO.name(), ARTICLE_4_2_ID);
            viewTypeIds.put("article" + SlotType.FOUR_EIGHT.name(), ARTICLE_4_8_ID);
            viewTypeIds.put("article" + SlotType.EIGHT_EIGHT.name(), ARTICLE_8_8_ID);
            viewTypeIds.put("advert" + SlotType.FOUR_TWO.name(), AD_4_2_ID);
            viewTypeIds.put("advert" + SlotType.ANY.name(), AD_4_8_ID);
            viewTypeIds.put("audio" + SlotType.FOUR_TWO.name(), AUDIO_4_2_ID);
            viewTypeIds.put("audio" + SlotType.ANY.name(), AUDIO_4_8_ID);
            viewTypeIds.put("video" + SlotType.FOUR_TWO.name(), VIDEO_4_2_ID);
            viewTypeIds.put("video" + SlotType.ANY.name(), VIDEO_4_8_ID);
            viewTypeIds.put("cricket-match" + SlotType.FOUR_TWO.name(), CRICKET_MATCH_4_2_ID);
            viewTypeIds.put("cricket-match" + SlotType.ANY.name(), CRICKET_MATCH_4_8_ID);
            viewTypeIds.put("thrasher" + SlotType.ANY.name(), THRASHER_ID);
            viewTypeIds.put("group-header" + SlotType.ANY.name(), GROUP_HEADER_ID);
            viewTypeIds.put("group-footer" + SlotType.ANY.name(), GROUP_FOOTER_ID);
            viewTypeIds.put("news_source_promo" + SlotType.ANY.name(), NEWS_SOURCE_PROMO_ID);
            viewTypeIds.put("remote_message" + SlotType.ANY.name(), REMOTE_MESSAGE_ID);
        }

        int getViewType(String type, SlotType slotType) {
            // For example, "article" in a FOUR_TWO slot gives the key "articleFOUR_TWO" and
            // ARTICLE_4_2_ID.
            String key = type + slotType.name();
            if (viewTypeIds.containsKey(key)) return viewTypeIds.get(key);
            return getFallbackViewType(type);
        }

        /**
         * Takes the ANY entry whose key starts with the type, so "video" in an EIGHT_EIGHT slot
         * becomes VIDEO_4_8_ID. Types with no ANY entry, such as "article" in an ANY slot or an
         * unknown type, drop to an article view chosen by the grid's column count.
         */
        private int getFallbackViewType(String type) {
            for (String key : viewTypeIds.keySet()) {
                if (key.startsWith(type) && key.endsWith(SlotType.ANY.name())) {
                    return viewTypeIds.get(key);
                }
            }
            // One column gives the compact 4-2 article; any other count gives the 4-8 one.
            return gridMeasure.columnCount == 1 ? ARTICLE_4_2_ID : ARTICLE_4_8_ID;
        }

        View createView(int viewType) {
            // Every id that getViewType can return has a spec here. The slot type handed to the
            // card comes from the spec, not from the item, so a video in an EIGHT_EIGHT slot gets
            // a FOUR_EIGHT card.
            int layoutId = layoutSpecs.get(viewType).layoutRes;
            SlotType slotType = layoutSpecs.get(viewType).slotType;
            switch (viewType) {
                case ARTICLE_4_2_ID:
                case ARTICLE_4_8_ID:
                case ARTICLE_8_8_ID:
                    return new ArticleCardView(context, gridMeasure, layoutId, slotType);
                case AD_4_2_ID:
                case AD_4_8_ID:
                    // The ad card is built without a layout id.
                    return new AdCardView(context, gridMeasure, slotType);
                case AUDIO_4_2_ID:
                case AUDIO_4_8_ID:
                    return new AudioCardView(context, gridMeasure, layoutId, slotType);
                case VIDEO_4_2_ID:
                case VIDEO_4_8_ID:
                    return new VideoCardView(context, layoutId, slotType, gridMeasure);
                case CRICKET_MATCH_4_2_ID:
                case CRICKET_MATCH_4_8_ID:
                    return new CricketMatchCardView(context, layoutId, slotType, gridMeasure);
                case THRASHER_ID:
                    return new ThrasherCardView(context, slotType, gridMeasure, layoutId);
                case GROUP_HEADER_ID:
                    return new SectionHeaderView(context, layoutId);
                case GROUP_FOOTER_ID:
                    return new SectionFooterView(context, layoutId);
                case NEWS_SOURCE_PROMO_ID:
                    return new NewsSourcePromoView(context, layoutId);
                case REMOTE_MESSAGE_ID:
                    return new RemoteMessageView(context, layoutId);
                default:
                    return new ArticleCardView(context, gridMeasure, layoutId, slotType);
            }
        }
    }

    /**
     * Pairs a layout resource with the slot type the card is built for.
     */
    private static class LayoutSpec {
        final int layoutRes;
        final SlotType slotType;

        LayoutSpec(int layoutRes, SlotType slotType) {
            this.layoutRes = layoutRes;
            this.slotType = slotType;
        }
    }
}
