/*
 * Single-choice edition picker built on a ListView it creates itself. setEditionData copies the
 * editions, sorts them by region code and hands them to EditionAdapter, which inserts a null
 * header entry before each region group. restoreSelection then checks the row matching
 * EditionManager's current edition. Header rows show the region of the edition below them and are
 * disabled, while clicking a language row records selectedEdition. Every constructor runs
 * initView, so listView exists before data arrives.
 */
package com.jalnevan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnevan.R;
import com.jalnevan.model.Edition;
import com.jalnevan.model.EditionData;

import app.image.PicassoHolder;
import app.util.EditionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EditionsView extends LinearLayout {
    public ListView listView;
    /**
     * Null until a row is clicked or restoreSelection finds a match; setting new data does not
     * clear it.
     */
    public Edition selectedEdition;

    public EditionsView(Context context) {
        super(context);
        initView(context, null);
    }

    public EditionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public EditionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public Edition getSelectedEdition() {
        return selectedEdition;
    }

    /**
     * Matches by region code and language, not identity, and skips null header rows; if several
     * rows match, the last one stays checked and selected.
     */
    public final void restoreSelection() {
        Edition currentEdition = EditionManager.getCurrentEdition();
        if (currentEdition == null) return;

        // Reads listView.getAdapter(), so this must run after setAdapter, as setEditionData does.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Edition edition = (Edition) listView.getAdapter().getItem(i);
            if (edition == null) continue;

            if (edition.regionCode.equals(currentEdition.regionCode) &&
                    edition.language.equals(currentEdition.language)) {
                selectedEdition = edition;
                listView.setItemChecked(i, true);
            }
        }
    }

    public void setEditionData(EditionData editionData) {
        List<Edition> editions = new ArrayList<>();
        for (Edition edition : editionData.editions) {
            editions.add(edition);
        }

        // Sorts by region code only; Collections.sort is stable, so editions within one region
        // keep their input order.
        Collections.sort(editions, new Comparator<Edition>() {
            @Override
            public int compare(Edition lhs, Edition rhs) {
                return lhs.regionCode.compareTo(rhs.regionCode);
            }
        });

        EditionAdapter editionAdapter = new EditionAdapter(editions);
        listView.setAdapter(editionAdapter);
        restoreSelection();
    }

    /**
     * Both parameters are unused; the list is built from getContext() and added as the only child.
     */
    public final void initView(@Nullable Context context, @Nullable AttributeSet attrs) {
        setOrientation(VERTICAL);

        listView = new ListView(getContext());
        // Single choice mode lets setItemChecked and the clicked row's Checkable state mark one
        // edition at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Disabled header rows raise no item clicks, so the item here is an edition and
                // the view is a CheckableLayout, which the cast relies on.
                selectedEdition = (Edition) adapterView.getItemAtPosition(position);
                ((Checkable) view).setChecked(true);
            }
        });
        addView(listView);

    }

    /**
     * Adapter over editions mixed with null separators: view type 0 is a region header, type 1 a
     * selectable language row.
     */
    public class EditionAdapter extends BaseAdapter {
        public List<Edition> editions;

        /**
         * For sorted regions A, A, B the list becomes null, A, A, null, B, with a leading null and
         * one more before each change of region code; an empty input stays empty.
         */
        public EditionAdapter(List<Edition> editions) {
            // A null entry precedes each region's editions and is shown as that region's header.
            this.editions = new ArrayList<>(editions);
            if (!this.editions.isEmpty()) this.editions.add(0, null);
            // Each insert grows the list, and on the next pass the null is the previous entry and
            // is skipped, so no second null lands before the same edition. Tracing [null, A1, A2,
            // B1]: i=3 inserts at 3, then i=4 sees null and stops.
            for (int i = 1; i < this.editions.size(); ++i) {
                int prevIndex = Math.max(0, i - 1);
                if (this.editions.get(prevIndex) == null) {
                    continue;
                }
                if (!this.editions.get(i).regionCode.equals(this.editions.get(prevIndex).regionCode)) {
                    this.editions.add(i, null);
                }
            }
        }

        /**
         * Header rows are filled from the first edition of the region below them; a convertView
         * offered for this type is reused and refilled.
         */
        public final View getRegionView(Edition edition, View convertView) {
            View parent = convertView;
            if (parent == null) {
                parent = LayoutInflater.from(getContext()).inflate(R.layout.edition_region_item_view, null);
            }
            BangiTextView regionNameView = (BangiTextView) parent.findViewById(R.id.edition_region_name);
            regionNameView.setText(edition.regionDisplayName);
            ImageView imageView = (ImageView) parent.findViewById(R.id.edition_region_flag);
            // The flag comes from EditionManager.getFlagUri for that edition and is loaded by
            // Picasso into the row's flag view.
            PicassoHolder.getPicasso().load(EditionManager.getFlagUri(edition)).into(imageView);
            return parent;
        }

        /**
         * The cast holds because edition_language_item_view inflates to a CheckableLayout and the
         * list only recycles type 1 rows here.
         */
        public final View getLanguageView(Edition edition, View convertView) {
            CheckableLayout parent = (CheckableLayout) convertView;
            if (parent == null) {
                parent = (CheckableLayout) LayoutInflater.from(getContext()).inflate(R.layout.edition_language_item_view, null);
            }

            ImageView languageIcon = (ImageView) parent.findViewById(R.id.edition_language_image);
            TextView languageNameView = (TextView) parent.findViewById(R.id.edition_language_name);
            languageNameView.setText(edition.languageDisplayName);

            // Any language other than "bangla" gets the english icon.
            int imageResource = edition.language.equals("bangla") ? R.drawable.bangla : R.drawable.english;

            PicassoHolder.getPicasso().load(imageResource).into(languageIcon);
            return parent;
        }

        @Override
        public int getCount() {
            return editions.size();
        }

        /**
         * Two types let ListView recycle header and language rows separately, matching
         * getItemViewType.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return editions.get(position) == null ? 0 : 1;
        }

        /**
         * Header rows are disabled, so they take neither clicks nor checks.
         */
        @Override
        public boolean isEnabled(int position) {
            int viewType = getItemViewType(position);
            return viewType == 1;
        }

        @Override
        public Edition getItem(int position) {
            return editions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                // position + 1 is always in range and non-null, because the constructor places
                // each null directly before an edition.
                return getRegionView(getItem(position + 1), convertView);
            }
            return getLanguageView(getItem(position), convertView);
        }
    }
}
