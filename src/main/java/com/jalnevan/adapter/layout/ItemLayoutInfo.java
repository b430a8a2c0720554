/*
 * Pairs a list of items with a list of slot types matched by index, plus a flag for whether the
 * grid shows source names.
 */
package com.jalnevan.adapter.layout;

import com.jalnevan.model.Item;

import java.util.List;

public class ItemLayoutInfo {

    public final List<Item> articleItems;
    public final List<SlotType> articlesSlots;

    public final boolean showSourceName;

    public ItemLayoutInfo(List<Item> articles, List<SlotType> slotTypes,
                          boolean showSourceName) {
        this.articleItems = articles;
        this.articlesSlots = slotTypes;
        this.showSourceName = showSourceName;
    }
}
