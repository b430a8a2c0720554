/*
 * Shows a swipeable gallery of images whose URLs and captions arrive in the launching intent, with
 * an "n/total" counter above the pages. onCreate reads the two string lists and the "unicode" and
 * "bangla" flags, builds ImagePagerAdapter from them, and registers the activity as the pager's
 * page-change listener, so onPageSelected keeps the counter in step with the visible page. The
 * adapter inflates one layout per page, loads its image into a PhotoView through the shared
 * Picasso instance, and both adds and removes that layout in the container itself. The
 * txtImageCounter and pager fields are filled by ImageViewerActivity_ViewBinding and must be set
 * before onCreate uses them.
 */
package com.jalnevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalnevan.R;
import com.jalnevan.view.BangiTextView;

import app.analytics.Analytics;
import app.image.PicassoHolder;
import app.util.BanglaTextHelper;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ImageViewerActivity extends JalneVanActivity implements ViewPager.OnPageChangeListener {

    public TextView txtImageCounter;
    public ViewPager pager;

    public ImagePagerAdapter adapter;

    /**
     * Updates image counter
     *
     * @param positionToShow image position
     */
    public final void updateCounter(int positionToShow) {
        // Writes the 1-based position over the adapter's page count, so with five URLs and
        // positionToShow 3 the label reads "3/5". The adapter must exist before the first call;
        // onCreate creates it before calling here.
        txtImageCounter.setText(positionToShow + "/" + adapter.getCount());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both flags default to true when the extra is absent, and captions are converted only
        // when both are true.
        boolean isUnicode = intent.getBooleanExtra("unicode", true);
        boolean isBangla = intent.getBooleanExtra("bangla", true);
        ArrayList<String> images = intent.getStringArrayListExtra("image_url_list");
        // The caption list may be shorter than the URL list; pages past its end show no title.
        ArrayList<String> captions = intent.getStringArrayListExtra("image_caption_list");
        adapter = new ImagePagerAdapter(images, captions, isUnicode, isBangla);
        // The listener is registered before the adapter is set, and the first page's counter is
        // written by hand below, because onPageSelected gives 0-based positions and is only relied
        // on for later page changes.
        pager.setOnPageChangeListener(this);
        pager.setAdapter(adapter);
        updateCounter(1);
        Analytics.INSTANCE.setScreen(this, "Image viewer");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_gallery;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // Converts the pager's 0-based index to the 1-based number shown, so page index 0 displays
        // as 1.
        updateCounter(position + 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //do nothing
    }

    public class ImagePagerAdapter extends PagerAdapter {

        public LayoutInflater inflater;

        public ArrayList<String> imageUrls;
        public ArrayList<String> captions;
        public boolean isUnicode;
        public boolean isBangla;

        public ImagePagerAdapter(ArrayList<String> images, ArrayList<String> captions, boolean isUnicode, boolean isBangla) {
            this.imageUrls = images;
            this.captions = captions;
            this.isUnicode = isUnicode;
            this.isBangla = isBangla;
            // The inflater is built from the application context and reused for every page.
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the page layout's root to be a RelativeLayout; any other root type
            // would throw here.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching, then added to the container explicitly below, so each
            // page is attached exactly once.
            View imageLayout = inflater.inflate(R.layout.view_image_gallery_item, view, false);
            PhotoView imageView = imageLayout.findViewById(R.id.image);

            String imageUrl = imageUrls.get(position);
            // load the image into the photo view
            PicassoHolder.getPicasso().load(imageUrl).into(imageView);

            BangiTextView txtTitle = imageLayout.findViewById(R.id.txtTitle);
            // Positions beyond the caption list hide the title with INVISIBLE, which keeps its
            // space in the layout rather than collapsing it.
            if (position < captions.size()) {
                String caption = captions.get(position);
                txtTitle.setText((isUnicode && isBangla) ? BanglaTextHelper.convert(caption) : caption);
            } else {
                txtTitle.setVisibility(View.INVISIBLE);
            }

            view.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }
    }
}
