/*
 * Text view that draws an icon glyph. Each constructor sets the Font Awesome typeface and, when
 * XML attributes are given, takes the text from the iconName attribute of the IconTextView
 * styleable. Nothing is applied inside the layout editor.
 */
package com.jalnevan.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalnevan.R;
import app.util.Fonts;

public class BangiIconTextView extends AppCompatTextView {
    public BangiIconTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public BangiIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BangiIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Applies the Font Awesome face, then, when inflated from XML, uses the iconName attribute as
     * the text.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        if (isInEditMode()) return;

        setTypeface(Fonts.getFontAwesome());

        // The single-argument constructor passes null attrs, so views created in code keep only
        // the typeface and must set their text themselves.
        if (attrs == null) return;

        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.IconTextView, 0, 0);

        // getString returns null when iconName is absent, and setText then leaves the view empty,
        // replacing any android:text from XML.
        String iconName = a.getString(R.styleable.IconTextView_iconName);
        setText(iconName);

        // Returns the TypedArray to the shared pool; it must not be read after this call.
        a.recycle();
    }
}
