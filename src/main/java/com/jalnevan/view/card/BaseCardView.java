/*
 * A CardView that, in each of its constructors, sets a touch-feedback foreground. On Lollipop and
 * later it uses the theme's selectableItemBackground; on earlier versions it uses a bundled
 * selector drawable.
 */
package com.jalnevan.view.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.jalnevan.R;

public class BaseCardView extends CardView {
    public BaseCardView(Context context) {
        super(context);
        applyCardStyle(context);
    }

    public void applyCardStyle(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Resolves the attribute against the given context's theme. The TypedArray is recycled
            // only after the drawable has been read from it.
            TypedArray a = context
                    .obtainStyledAttributes(new int[] {android.R.attr.selectableItemBackground});
            setForeground(a.getDrawable(0));
            a.recycle();
        } else {
            setForeground(getResources().getDrawable(R.drawable.news_card_selector));
        }
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCardStyle(context);
    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCardStyle(context);
    }
}
