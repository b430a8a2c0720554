/*
 * Text view that applies the Sutonny typeface from Fonts and a shadow layer in every constructor,
 * skipping both inside the layout editor.
 */
package com.jalnevan.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.Fonts;

public class BangiANSITextView extends AppCompatTextView {
    public BangiANSITextView(Context context) {
        super(context);
        initStyle();
    }

    public BangiANSITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public BangiANSITextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    public final void initStyle() {
        if (isInEditMode()) return;

        setTypeface(Fonts.getSutonny());
        // Blur radius 2 and offset 2,2 with colour 0x00FFFFFF, whose alpha byte is zero, so the
        // shadow is fully transparent.
        setShadowLayer(2, 2, 2, 0x00FFFFFF);
    }
}
