/*
 * LinearLayout that carries a checked flag so list choice modes can mark it. setChecked stores the
 * flag and refreshes the drawable state, so state_checked selectors react. It also passes the same
 * value to each direct Checkable child, and toggle flips the flag through setChecked.
 */
package com.jalnevan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLayout extends LinearLayout implements Checkable {
    /**
     * Merged into the drawable state while checked, which is why onCreateDrawableState asks the
     * parent for one extra slot.
     */
    public static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    public boolean checkedState;

    public CheckableLayout(Context context) {
        super(context, null);
    }

    public CheckableLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CheckableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isChecked() {
        return checkedState;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserving extraSpace + 1 leaves room for state_checked; without it mergeDrawableStates
        // would have no free slot to write into.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // A call with the current value does nothing, so children are only updated on a real
        // change; a child checked directly can stay out of step until the next change.
        if (checkedState != checked) {
            checkedState = checked;
            refreshDrawableState();
            for (int i = 0; i < getChildCount(); ++i) {
                View view = getChildAt(i);
                if (view instanceof Checkable) {
                    ((Checkable) view).setChecked(checked);
                }
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!checkedState);
    }
}
