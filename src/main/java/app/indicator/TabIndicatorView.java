/*
 * Draws a sliding selection bar over a row of tab views, which are this layout's children, plus a
 * full-width border along the bottom edge. A caller reports pager scroll progress through
 * onPageScrolled, which stores the position and fraction and then invalidates. dispatchDraw lets
 * the children draw first, then paints the bar on top, moving its edges and blending its color
 * from the current tab toward the next one. The bar color comes from the custom TabColorizer when
 * one is set, otherwise from the built-in SimpleTabColorizer. Setting indicator colors drops any
 * custom colorizer.
 */
package app.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnevan.pagerindicator.SlidingTabLayout;

/**
 * draw tab indicator
 */
public class TabIndicatorView extends LinearLayout {
    /**
     * Index of the child the bar starts from. When any children exist it must name one of them,
     * since getChildAt returns null otherwise and dispatchDraw would throw on it.
     */
    public int selectedPosition;
    /**
     * Fraction of the way toward the next tab, used as the interpolation weight. At 0 the bar sits
     * exactly on selectedPosition.
     */
    public float positionOffset;

    public final int indicatorThickness;
    public final Paint indicatorPaint;

    public final int bottomBorderThickness;
    public final Paint bottomBorderPaint;

    public SlidingTabLayout.TabColorizer colorizer;
    public final SimpleTabColorizer defaultColorizer;
    public int indicatorGravity;

    public TabIndicatorView(Context context) {
        this(context, null);
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

        float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        // The theme foreground color with its alpha replaced by 0x26 (38 of 255), used only for
        // the bottom border paint.
        int themeForegroundColor = withAlpha(outValue.data, (byte) 0x26);

        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.setColors(0xFF33B5E5);

        // Zero thickness means the border rectangle in dispatchDraw runs from height to height and
        // has no area.
        bottomBorderThickness = (int) (0f * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(themeForegroundColor);

        // 4 dp converted to pixels; at density 2.0 the bar is 8 px thick.
        indicatorThickness = (int) (density * 4f);
        indicatorPaint = new Paint();
        indicatorGravity = Gravity.BOTTOM;

    }

    public void setDividerResource(int divider) {
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getResources().getDrawable(divider));
        // The padding is in pixels and applies to both ends of each divider between children.
        setDividerPadding(20);
        invalidate();
    }

    /**
     * The default colorizer holds this varargs array directly and cycles through it by tab index.
     */
    public void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        colorizer = null;
        defaultColorizer.setColors(colors);
        invalidate();
    }

    public void setColorizer(SlidingTabLayout.TabColorizer colorizer) {
        this.colorizer = colorizer;
        invalidate();
    }

    public void setIndicatorGravity(int gravity){
        // Unlike the other setters this does not invalidate, so the new side only shows on the
        // next redraw.
        indicatorGravity = gravity;
    }
    public void onPageScrolled(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first so that the bar and border are painted over the tab views.
        super.dispatchDraw(canvas);

        final int height = getHeight();
        final int tabCount = getChildCount();
        int left;
        int right;

        // The colorizer is chosen on every frame, so setting or clearing it takes effect at the
        // next draw.
        final SlidingTabLayout.TabColorizer tabColorizer = colorizer != null ? colorizer : defaultColorizer;

        if (tabCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            left = selectedTitle.getLeft();
            right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolation runs only mid-scroll and only when a next tab exists; on the last tab
            // the bar stays put.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The ratio weights the next tab, so an offset of 0.25 gives 25% nextColor and
                    // 75% of the current color.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Example: offset 0.25, current tab spanning 0..100 and next tab spanning 100..220
                // give left 25 and right 0.25*220 + 0.75*100 = 130.
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);
            // Any gravity other than exactly TOP, including combined flags such as TOP|LEFT, takes
            // the bottom branch.
            if(indicatorGravity == Gravity.TOP){
                canvas.drawRect(left, 0, right, indicatorThickness, indicatorPaint);
            }else {
                canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
            }
        }

        // Border along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    public static int withAlpha(int color, byte alpha) {
        // The byte alpha widens to int, so 0x26 becomes 38.
        return Color.argb( alpha, Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *              0.0 will return {@code color2}.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        // Example: ratio 0.25 with reds of 200 and 100 gives 0.25*200 + 0.75*100 = 125.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        // The casts truncate each channel, and Color.rgb makes the result fully opaque, so any
        // alpha in the inputs is dropped.
        return Color.rgb((int) r, (int) g, (int) b);
    }

    public static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        public int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Example: three colors and position 4 give colors[1].
            return colors[position % colors.length];
        }

        public void setColors(int... colors) {
            this.colors = colors;
        }

    }
}
