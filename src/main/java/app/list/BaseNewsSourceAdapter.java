/*
 * Groups news sources into named categories for an expandable list, where each category is one
 * group and each child is a page, or row, of up to columnCount sources. groupSources walks a
 * category-sorted list, strips the numeric prefix from each category, and starts a new group
 * whenever the cleaned name changes. Each finished run becomes a SourcePages, which sorts its
 * sources by weight and counts its pages. Subclasses supply getChildView and read a page through
 * getChild, which returns the group's SourcePages for every child position, so the child position
 * must be passed on as the page index.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalnevan.R;
import com.jalnevan.model.MyNewsSource;

import app.util.BanglaTextHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public abstract class BaseNewsSourceAdapter extends BaseExpandableListAdapter {

    /**
     * Group names in display order; each name keys groupsByName, so getGroup and getChildrenCount
     * both go through this list by position.
     */
    private ArrayList<String> groupNames = new ArrayList<>();
    private HashMap<String, SourcePages> groupsByName = new HashMap<>();
    protected Context context;
    protected int columnCount;

    public BaseNewsSourceAdapter(Context context) {
        this.context = context;
        // Number of sources shown per row, read from resources; it is the divisor for paging, so
        // it must be above zero.
        columnCount = context.getResources().getInteger(R.integer.column_count_for_news_source);
    }

    /**
     * Expects combo ordered so that sources of one category are adjacent, because a group is
     * closed only when the cleaned name changes. A run's list is stored only when the next name
     * appears or, after the loop, for the last group.
     */
    public void groupSources(ArrayList<MyNewsSource> combo) {
        ArrayList<MyNewsSource> sources = new ArrayList<>();
        String prevName = "";
        for (MyNewsSource source : combo) {

            // Sources are organized in the format: "N. [name]" (source.category)
            // Remove the number and obtain the clean [name]
            String newName = source.category.replaceFirst("([0-9]*\\.)\\s*", "");

            if (!newName.equals(prevName)) {
                groupNames.add(newName);
                // Stores the run that just ended under its own name before prevName moves on to
                // the new one.
                if (sources.size() > 0) groupsByName.put(prevName, new SourcePages(sources));
                prevName = newName;

                sources = new ArrayList<>();
            }
            sources.add(source);
        }
        // Stores the final run, which the loop itself never closes.
        if (sources.size() > 0) groupsByName.put(prevName, new SourcePages(sources));
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Page count of the group's SourcePages; for example, 7 sources at 3 per row give 3
        // children.
        return groupsByName.get(groupNames.get(groupPosition)).getPageCount();
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate
                    (R.layout.news_source_header, parent, false);
        }
        TextView header = convertView.findViewById(R.id.header);
        String group = BanglaTextHelper.convert(getGroup(groupPosition));
        header.setText(group);
        return convertView;
    }

    @Override
    public SourcePages getChild(int groupPosition, int childPosition) {
        // The same SourcePages serves every child of a group; childPosition is ignored here, and
        // callers use it as the page number.
        return groupsByName.get(groupNames.get(groupPosition));
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    protected class SourcePages {
        List<MyNewsSource> sources;
        private int pageCount;

        public SourcePages(ArrayList<MyNewsSource> sources) {
            // Sorts by weight, highest first, because o2 is compared with o1. With no scheduler
            // applied, the chain runs during subscribe on this thread, so setSources has filled
            // sources before computePageCount reads it.
            Observable.from(sources)
                    .toSortedList(new Func2<MyNewsSource, MyNewsSource, Integer>() {
                        @Override
                        public Integer call(MyNewsSource o1, MyNewsSource o2) {
                            return Integer.valueOf(o2.weight).compareTo(Integer.valueOf(o1.weight));
                        }
                    })
                    .map(new Func1<List<MyNewsSource>, Void>() {
                        @Override
                        public Void call(List<MyNewsSource> list) {
                            setSources(list);
                            return null;
                        }
                    })
                    .subscribe();

            computePageCount();
        }

        private void computePageCount() {
            // Rounds up so that a partial last row still counts; for example, 7 sources and 3
            // columns give ceil(2.33) = 3 pages.
            pageCount = (int) Math.ceil((double) sources.size() / columnCount);
        }

        private void setSources(List<MyNewsSource> sources) {
            this.sources = sources;
        }

        public int getPageCount() {
            return pageCount;
        }

        public MyNewsSource getSource(int page, int offset) {
            // Flat index into the weight-sorted list; with 3 columns, page 2 and offset 0 give
            // index 6.
            int index = page * columnCount + offset;
            return sources.get(index);
        }

        public int getPageSize(int page) {
            // Full pages return columnCount, and the last page returns what is left; for example,
            // 7 - 2*3 = 1.
            int remaining = sources.size() - page * columnCount;
            return  remaining < columnCount ? remaining : columnCount;
        }
    }
}
