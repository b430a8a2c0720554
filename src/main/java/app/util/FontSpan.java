package app.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class FontSpan extends MetricAffectingSpan {
    public final Typeface typeface;

    public FontSpan(Typeface type) {
        this.typeface = type;
    }

    /**
     * Adds fake bold or skew only for styles set on the paint's current typeface that this span's
     * typeface lacks. A null paint typeface counts as style 0.
     */
    public final void applyFontStyle(TextPaint paint) {
        int currentStyle = 0;
        Typeface currentTypeface = paint.getTypeface();
        if (currentTypeface != null) {
            currentStyle = currentTypeface.getStyle();
        }

        int fakeStyle = currentStyle & ~typeface.getStyle();

        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            // A negative skew slants glyphs right, giving a synthetic italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyFontStyle(tp);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        // Applied for measuring as well as drawing, so laid-out widths match the rendered text.
        applyFontStyle(tp);
    }

}
