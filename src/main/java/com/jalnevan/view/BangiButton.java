/*
 * Button whose three constructors all call initTypeface, which sets the Bangla Roboto Light face
 * from Fonts; it returns early in edit mode, so the layout preview keeps the default face.
 */
package com.jalnevan.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.util.Fonts;

public class BangiButton extends AppCompatButton {
    public BangiButton(Context context) {
        super(context);
        initTypeface();
    }

    public BangiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public BangiButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface();
    }

    public final void initTypeface() {
        if (isInEditMode()) return;

        setTypeface(Fonts.getBanglaRobotoLight());
    }
}
