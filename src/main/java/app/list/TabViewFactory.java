/*
 * Builds tab views for a sliding tab strip and dims every tab except the selected one.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalnevan.R;
import com.jalnevan.pagerindicator.SlidingTabLayout;

public class TabViewFactory implements SlidingTabLayout.TabViewProvider {

    @Override
    public View createTabView(Context context, int position) {
        // Inflating with a null root ignores the layout attributes declared on the layout's root
        // view.
        return LayoutInflater.from(context).inflate(R.layout.layout_tab, null);
    }

    @Override
    public void onBindTabView(View tabView, int position, int selectedPosition) {
        float alpha = position == selectedPosition ? 1f : 0.6f;
        tabView.setAlpha(alpha);
    }
}
