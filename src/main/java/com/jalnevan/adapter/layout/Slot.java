/*
 * Places a slot type at a top and left grid position; Jackson builds it from the JSON fields top,
 * left and type.
 */
package com.jalnevan.adapter.layout;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Slot {
    public int top;
    public int left;
    public SlotType slotType;

    @JsonCreator
    public Slot(@JsonProperty("top") int top, @JsonProperty("left") int left,
                @JsonProperty("type") SlotType type) {
        this.top = top;
        this.left = left;
        slotType = type;
    }
}
