/*
 * Fits content of a fixed target size into a FrameLayout. It scales the view from its top-left
 * corner and pads the container so the scaled content is centred horizontally and pushed to the
 * bottom. computeScale reads the container's current size, so applyScale gives useful results only
 * after layout has given the container its dimensions.
 */
package app.util;

import android.view.View;
import android.widget.FrameLayout;

public class ScaledImagePadder {

    public static final String TAG = ScaledImagePadder.class.getName();

    public FrameLayout container;

    public int targetWidth;

    public int targetHeight;

    public ScaledImagePadder(FrameLayout container, int targetWidth, int targetHeight) {
        this.container = container;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    public void applyScale(View view) {
        float scaleFactor = computeScale();

        // Zero covers both an unknown size and an exact match of container and target; padding is
        // then computed from the unscaled target size.
        if (scaleFactor == 0) {
            int top = container.getHeight() - targetHeight;
            int side = (container.getWidth() - targetWidth) / 2;
            setContainerPadding(top, side);
            return;
        }

        // Pivoting at the top-left keeps the scaled content anchored at the view's origin, so the
        // container padding alone decides where it sits.
        view.setPivotX(0);
        view.setPivotY(0);

        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);

        // For example, a target of 720x1280 at factor 1.5 gives a scaled size of 1080x1920.
        int scaledHeight = (int) (targetHeight * scaleFactor);
        int scaledWidth = (int) (targetWidth * scaleFactor);

        AppLog.logWithTag(TAG, "Scaled width: " + scaledWidth + " height: " + scaledHeight);

        // max keeps padding non-negative: scaled content larger than the container gets none. For
        // example, container height 1500 and scaled height 1600 give a top padding of 0.
        int topPadding = Math.max(0, container.getHeight() - scaledHeight);
        int sidePadding = Math.max(0, container.getWidth() - scaledWidth);
        // Half the spare width goes to each side; for example, a container 1080 wide with a scaled
        // width of 1000 gives 40 per side.
        sidePadding = sidePadding == 0 ? 0 : sidePadding / 2;
        setContainerPadding(topPadding, sidePadding);
    }

    public final float computeScale() {
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();
        // Any zero size, as before layout, returns 0 and avoids dividing by zero.
        if (containerWidth == 0 || containerHeight == 0 || targetWidth == 0 || targetHeight == 0) {
            return 0;
        }
        float scaleFactor = 0;
        if (containerWidth != targetWidth) {
            // Width decides first: a container 1080 wide with a target 720 wide gives 1.5. If 1.5
            // times the target height exceeds the container height, the height ratio is used
            // instead. A factor of 1 or less is kept without that check.
            scaleFactor = (float) containerWidth / (float) targetWidth;
            if (scaleFactor > 1) {
                float scaledHeight = scaleFactor * targetHeight;
                if (scaledHeight > containerHeight) {
                    scaleFactor = (float) containerHeight / (float) targetHeight;
                }
            }
        } else if (containerHeight != targetHeight) {
            // When the widths are equal, only the heights decide; for example, 900 over 600 gives
            // 1.5.
            scaleFactor = (float) containerHeight / (float) targetHeight;
        }
        return scaleFactor;
    }

    public final void setContainerPadding(int topPadding, int sidePadding) {
        // Bottom padding is always 0, so only the top and the two sides change.
        container.setPadding(
            sidePadding,
            topPadding,
            sidePadding,
            0
        );
    }
}
