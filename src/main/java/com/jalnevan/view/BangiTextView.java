/*
 * Text view that chooses its typeface in every constructor and skips the choice inside the layout
 * editor.
 */
package com.jalnevan.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.Fonts;

public class BangiTextView extends AppCompatTextView {
    public BangiTextView(Context context) {
        super(context);
        initTypeface();
    }

    public BangiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public BangiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface();
    }

    public final void initTypeface() {
        if (isInEditMode()) return;

        // Bangla Roboto Light when Fonts reports custom fonts enabled, otherwise SolaimanLipi. The
        // style is always NORMAL, so a bold or italic textStyle from XML is replaced.
        Typeface typeface = Fonts.isCustomFontEnabled() ? Fonts.getBanglaRobotoLight() : Fonts.getSolaimanLipi();
        setTypeface(typeface, Typeface.NORMAL);
    }
}
