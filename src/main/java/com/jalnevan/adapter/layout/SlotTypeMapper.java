/*
 * Chooses a slot type for one item from a fixed column count. Adverts get FOUR_FOUR in one column
 * and FOUR_EIGHT otherwise. Other items get larger shapes as importance rises, but only when they
 * have an image. mapSlot routes between the two rules and logs each choice with the item title.
 */
package com.jalnevan.adapter.layout;

import com.jalnevan.model.Item;

import app.util.AppLog;

public class SlotTypeMapper {

    public int columnCount;

    public SlotTypeMapper(int columnCount) {
        this.columnCount = columnCount;
    }

    private SlotType getSlotTypeForAdvert(Item item) {
        if (columnCount == 1) {
            return SlotType.FOUR_FOUR;
        }
        return SlotType.FOUR_EIGHT;
    }

    private SlotType getSlotTypeForArticle(Item item) {
        // FOUR_FOUR stays for column counts other than 1 to 4 and for imageless items in three or
        // four columns.
        SlotType slotType = SlotType.FOUR_FOUR;
        switch (columnCount) {
            case 4:
                if (item.hasImage() && item.importance > 3) {
                    slotType = SlotType.EIGHT_TWELVE;
                } else if (item.hasImage() && item.importance > 1) {
                    slotType = SlotType.EIGHT_FOUR;
                } else if (item.hasImage()) {
                    slotType = SlotType.FOUR_EIGHT;
                }
                break;

            case 3:
                // Thresholds step down from the top, so with an image importance 6 gives
                // TWELVE_SIXTEEN, 4 gives EIGHT_TWELVE, 2 gives EIGHT_FOUR and 1 or less gives
                // FOUR_EIGHT.
                if (item.hasImage() && item.importance > 5) {
                    slotType = SlotType.TWELVE_SIXTEEN;
                } else if (item.hasImage() && item.importance > 3) {
                    slotType = SlotType.EIGHT_TWELVE;
                } else if (item.hasImage() && item.importance > 1) {
                    slotType = SlotType.EIGHT_FOUR;
                } else if (item.hasImage()) {
                    slotType = SlotType.FOUR_EIGHT;
                }
                break;

            case 2:
                if (item.hasImage() && item.importance > 3) {
                    slotType = SlotType.EIGHT_TWELVE;
                } else if (item.hasImage()) {
                    slotType = SlotType.FOUR_EIGHT;
                } else {
                    slotType = SlotType.FOUR_FOUR;
                }
                break;

            case 1:
                // One column gives only two shapes: an image with importance above 5 gets
                // FOUR_EIGHT, everything else FOUR_TWO.
                if (item.hasImage() && item.importance > 5) {
                    slotType = SlotType.FOUR_EIGHT;
                } else {
                    slotType = SlotType.FOUR_TWO;
                }
                break;
            default:
                break;
        }

        return slotType;
    }

    public SlotType mapSlot(Item item) {
        SlotType type;
        if (item.isAdvert()) {
            type = getSlotTypeForAdvert(item);
        } else {
            type = getSlotTypeForArticle(item);
        }

        AppLog.log("Slot " + type + " selected for item: " + item.title);
        return type;
    }

}
