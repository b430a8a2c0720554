/*
 * Fills the base adapter from a NewsSourceGroup and draws each child as a row of equal-width
 * source views. At construction, the group's sources are sorted by category and wrapped as
 * MyNewsSource, with a saved flag taken from the stored sources. The base class then groups them,
 * and notifyDataSetChanged announces the result. getChildView reads the child position as a page
 * number and fills one row from that page.
 */
package app.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalnevan.model.BaseNewsSource;
import com.jalnevan.model.MyNewsSource;
import com.jalnevan.model.NewsSourceGroup;
import com.jalnevan.view.NewsSourceView;

import app.image.NewsSourceRepository;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Adapts a list of {@code Views} to display all news source information.
 */
public class NewsSourceAdapter extends BaseNewsSourceAdapter {
    private NewsSourceGroup sourceGroup;

    /**
     * Loading runs before the constructor returns, so the groups exist before the list first asks
     * for counts.
     */
    public NewsSourceAdapter(Context context, NewsSourceGroup sourceGroup) {
        super(context);
        this.sourceGroup = sourceGroup;
        loadNewsSources();
    }

    private void setEmptyViewsFrom(int index, LinearLayout layout) {
        // Blanks the cells after the last filled one; for example, index 1 with 3 columns clears
        // cells 1 and 2.
        int emptyViewsCount = columnCount - index;

        if (emptyViewsCount != 0) {
            for (int i = index; i < columnCount; i++) {
                NewsSourceView view = (NewsSourceView) layout.getChildAt(i);
                view.setAsEmptyView();
            }
        }
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        LinearLayout sourceViewGroup;

        if (convertView == null) {
            // LinearLayout is horizontal by default; a width of 0 with weight 1 splits the row
            // equally among the columnCount views.
            sourceViewGroup = new LinearLayout(context);

            for (int i = 0; i < columnCount; i++) {
                NewsSourceView view = new NewsSourceView(context);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                view.setLayoutParams(params);

                sourceViewGroup.addView(view);
            }
        } else {
            // A recycled row already holds the columnCount NewsSourceView children built by the
            // branch above.
            sourceViewGroup = (LinearLayout) convertView;
        }

        SourcePages child = getChild(groupPosition, childPosition);
        // The last page may be short: with 7 sources and 3 columns, page 2 fills one cell and the
        // other two are blanked, so a recycled row never shows stale sources.
        int sourceSize = child.getPageSize(childPosition);

        for (int i = 0; i < sourceSize; i++) {
            MyNewsSource source = child.getSource(childPosition, i);
            NewsSourceView view = (NewsSourceView) sourceViewGroup.getChildAt(i);
            view.setItem(source);
        }
        setEmptyViewsFrom(sourceSize, sourceViewGroup);
        return sourceViewGroup;
    }

    /**
     * Sorting by category places each category's sources next to each other, which groupSources
     * needs. With no scheduler applied, the whole chain, including the repository load, runs on
     * the calling thread during subscribe.
     */
    void loadNewsSources() {
        // Group sources by category name
        Observable.from(sourceGroup.newsSources)
                .toSortedList(new Func2<BaseNewsSource, BaseNewsSource, Integer>() {
                    @Override
                    public Integer call(BaseNewsSource lhs, BaseNewsSource rhs) {
                        return lhs.category.compareTo(rhs.category);
                    }
                })
                .map(new Func1<List<BaseNewsSource>, Object>() {
                    @Override
                    public Object call(List<BaseNewsSource> sources) {

                        ArrayList<MyNewsSource> savedSources = NewsSourceRepository.loadMySources();
                        ArrayList<MyNewsSource> combo = new ArrayList<>();

                        for (BaseNewsSource source : sources) {
                            final MyNewsSource myNewsSource = new MyNewsSource(source);

                            for (MyNewsSource saved : savedSources) {
                                // Marks the source saved when it equals any stored source; break
                                // stops at the first match.
                                if (myNewsSource.equals(saved)) {
                                    myNewsSource.setSaved(true);
                                    break;
                                }
                            }
                            combo.add(myNewsSource);
                        }

                        groupSources(combo);
                        return null;
                    }
                })
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object groups) {
                        // Fires once after groupSources, because toSortedList emits a single list.
                        notifyDataSetChanged();
                    }
                });
    }
}
