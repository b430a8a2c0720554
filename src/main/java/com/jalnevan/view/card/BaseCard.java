/*
 * A clickable card base that holds one Item plus layout settings (slot type, grid measure, display
 * flags). It turns taps and long presses into ClickEvents posted on the app bus instead of
 * handling them itself. The constructor makes the card its own click and long-click listener and
 * removes corner rounding. Subclasses fill the views when setItem supplies the item.
 */
package com.jalnevan.view.card;

import android.content.Context;
import android.view.View;

import app.media.BusHelper;

import com.jalnevan.adapter.layout.GridMeasure;
import com.jalnevan.adapter.layout.SlotType;
import com.jalnevan.model.Item;

public class BaseCard<T extends Item> extends BaseCardView implements View.OnClickListener, View.OnLongClickListener {
    public T item;
    public final SlotType slotType;
    public GridMeasure gridMeasure;
    /**
     * Starts false and is changed only through setDisplayNewsSource.
     */
    public boolean displayNewsSource;
    public boolean useBanglaDigits;

    public enum ClickType {
        CLICK,
        LONG_CLICK
    }

    /**
     * An inner, non-static class, so each event also holds a reference to the card that posted it.
     */
    public class ClickEvent {
        public final Item item;
        public final ClickType type;

        public ClickEvent(Item item, ClickType type) {
            this.item = item;
            this.type = type;
        }
    }

    public BaseCard(Context context,
                    SlotType slotType,
                    GridMeasure gridMeasure,
                    boolean displayCategory,
                    boolean useBanglaDigits) {
        super(context);

        this.slotType = slotType;
        this.gridMeasure = gridMeasure;
        this.useBanglaDigits = useBanglaDigits;

        setOnClickListener(this);
        setOnLongClickListener(this);
        setRadius(0);
    }

    public boolean isDisplayNewsSource() {
        return displayNewsSource;
    }

    @Override
    public void onClick(View view) {
        // Carries whatever item is current, which is null if setItem has not been called yet.
        BusHelper.post(new ClickEvent(this.item, ClickType.CLICK));
    }

    @Override
    public boolean onLongClick(View view) {
        BusHelper.post(new ClickEvent(this.item, ClickType.LONG_CLICK));
        // Returning true consumes the long press, so Android does not also deliver a click for it.
        return true;
    }

    public void setDisplayNewsSource(boolean displayNewsSource) {
        this.displayNewsSource = displayNewsSource;
    }

    public void setItem(T item) {
        this.item = item;
    }
}
