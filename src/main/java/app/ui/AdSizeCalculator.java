/*
 * Creates a fixed batch of advert placeholder items and turns dp values into pixels by the display
 * density.
 */
package app.ui;

import android.content.Context;

import com.jalnevan.model.Item;
import com.jalnevan.model.ItemTypes;

/**
 * Advert placeholder items for the card layouts, and dp to pixel conversion for ad views.
 */
public class AdSizeCalculator {

    /**
     * ItemLayoutFactory puts one advert before every fifth article while these last.
     */
    public static final int AD_ITEM_COUNT = 10;

    public static Item[] getAdItems() {
        Item[] items = new Item[AD_ITEM_COUNT];
        for (int i = 0; i < items.length; i++) {
            // The id joins ITEM_ADVERT, a dash and the index, so index 3 ends in "-3" and no two
            // placeholders share an id.
            items[i] = new Item(ItemTypes.ITEM_ADVERT, null, ItemTypes.ITEM_ADVERT + "-" + i, 0);
        }
        return items;
    }

    public static int toPixels(Context context, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
