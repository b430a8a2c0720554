/*
 * Card shapes given as width and height in grid units, four units per column, plus image height in
 * units; ANY is zero-sized, for headers, footers and similar items.
 */
package com.jalnevan.adapter.layout;

public enum SlotType {
    FOUR_TWO       (4, 2, 2),
    FOUR_FOUR      (4, 4, 2),
    FOUR_EIGHT     (4, 8, 4),
    EIGHT_FOUR     (8, 4, 0),
    EIGHT_EIGHT    (8, 8, 5),
    EIGHT_TWELVE   (8, 12, 8),
    TWELVE_SIXTEEN (12, 16, 12),
    ANY  (0, 0, 0);

    public int width;
    public int height;
    public int mediaHeight;

    SlotType(int width, int height, int mediaHeight) {
        this.width = width;
        this.height = height;
        this.mediaHeight = mediaHeight;
    }
}
