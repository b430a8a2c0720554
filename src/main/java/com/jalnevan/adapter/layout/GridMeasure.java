/*
 * Works out pixel sizes for a grid of news cards from the screen width, a resource margin and a
 * resource column count. Each column is split into four units whose height is three quarters of
 * their width. For 1080px, a 16px margin and 2 columns, columnWidth is (1080 - 3*16)/2 = 516,
 * unitWidth 129 and unitHeight floor(96.75) = 96.
 */
package com.jalnevan.adapter.layout;

import android.content.Context;
import android.util.DisplayMetrics;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;

public class GridMeasure {

    public final int screenWidth;
    public final int screenHeight;
    public final int columnCount;
    public final int columnWidth;
    public final int oneColumnWeight;
    public final int unitWidth;
    public final int unitHeight;
    public final int margin;

    public GridMeasure() {
        Context app = JalneVanApplication.getInstance();
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics
                .heightPixels;
        margin = app.getResources().getDimensionPixelSize(R.dimen.newscard_margin);

        columnCount = app.getResources().getInteger(R.integer.column_count);
        // Subtracts one margin per gap, counting both outer edges, so n columns need n+1 margins.
        columnWidth = (screenWidth - (columnCount + 1) * margin) / columnCount;
        oneColumnWeight = 4;
        unitWidth = columnWidth / oneColumnWeight;
        unitHeight = (int) Math.floor(unitWidth * 0.75);
    }

    public int getImageHeight(SlotType type) {
        // Adds one margin per four media units, at least one. With the example numbers FOUR_TWO
        // gives (int)(0.8*2*96) + 16 = 169, and FOUR_EIGHT gives 4*96 + 16 = 400.
        int imageMarginVertical = margin * Math.max(1, type.mediaHeight / oneColumnWeight);
        int height;
        if (type == SlotType.FOUR_TWO) {
            height = (int) (0.8f * type.mediaHeight * unitHeight);
        } else {
            height = type.mediaHeight * unitHeight;
        }

        return height + imageMarginVertical;
    }

    public Size getSlotSize(Slot slot) {
        // A shape spanning k columns (k*4 units) gains k-1 inner margins, so EIGHT_EIGHT in the
        // example is 8*129+16 = 1048 wide by 8*96+16 = 784 high.
        int marginWidth = margin * Math.max(0, slot.slotType.width / oneColumnWeight - 1);
        int marginHeight = margin * Math.max(0, slot.slotType.height / oneColumnWeight - 1);

        int width = slot.slotType.width * unitWidth + marginWidth;
        int height = slot.slotType.height * unitHeight + marginHeight;

        return new Size(width, height);
    }

    public class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
