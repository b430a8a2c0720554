/*
 * Feeds a ViewPager one fragment per slot in the articles list. Non-null entries become
 * WebArticleViewFragment pages that receive the container under the key article_item_container.
 * Null entries become full screen ad fragments when the ad factory exists. Whether each ad loaded
 * is recorded per position in adLoadedFlags when the fragment is created, and getPageWidth reads
 * it to collapse failed ad pages. The hosting screen drives the ads' lifecycle through pauseAds,
 * resumeAds and destroyAds, and calls refreshAdFactory after a rotation.
 */
package app.list;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalnevan.ad.FullScreenAdFragmentFactory;
import com.jalnevan.fragment.WebArticleViewFragment;
import com.jalnevan.model.RenderingArticleContainer;

import app.util.AppLog;
import app.util.ExitCounter;

import java.util.List;

/**
 * Pager adapter showing article fragments, with full screen ad fragments in the empty slots
 */
public class ArticlePagerAdapter extends FragmentStatePagerAdapter{

    public static final String TAG = ArticlePagerAdapter.class.getName();

    public List<RenderingArticleContainer> articles;
    public FragmentActivity activity;

    public FullScreenAdFragmentFactory adFactory;
    public SparseArray<Boolean> adLoadedFlags;

    public ArticlePagerAdapter(FragmentActivity activity, List<RenderingArticleContainer> articles) {
        super(activity.getSupportFragmentManager());
        this.activity=activity;
        this.articles=articles;

        // The factory and flag map are built only when ExitCounter reports ads always shown.
        // Otherwise null slots fall through to the article branch.
        if (ExitCounter.isAlwaysShown()) {
            this.adFactory = new FullScreenAdFragmentFactory(activity);
            this.adLoadedFlags = new SparseArray<>();
        }
    }

    public void refreshAdFactory() {

        // As in the constructor, no factory is made while ads are off, so adLoadedFlags is there
        // whenever a factory is.
        if (articles == null || activity == null || !ExitCounter.isAlwaysShown()) {
            this.adFactory = null;
        } else {
            // recreate ad fragment
            AppLog.logWithTag(TAG," recreating ad fragment factory due to rotation change");
            // The old factory's ads are destroyed before it is replaced, so their views do not
            // outlive it.
            if (adFactory != null) adFactory.destroyAll();
            this.adFactory = new FullScreenAdFragmentFactory(activity);
        }

        notifyDataSetChanged();
    }

    public void destroyAds() {
        if (adFactory != null) adFactory.destroyAll();
    }

    public void pauseAds() {
        if (adFactory != null) adFactory.pauseAll();
    }

    public void resumeAds() {
        if (adFactory != null) adFactory.resumeAll();
    }

    @Override
    public int getCount() {
        return articles.size();
    }


    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        // An ad is chosen only for a null slot. getItem runs when the pager first needs that page,
        // which is when the load flag gets stored.
        if(adFactory!=null && articles.get(position)==null){

            fragment = adFactory.createFragment();

            // save if its ad was loaded successfully
            adLoadedFlags.put(position,
                    fragment.getArguments().getBoolean("FULL_ADD_LOAD_SUCCESS"));

            AppLog.logWithTag(TAG, "Returning ad fragment for position: "+position);

        }else {

            fragment = new WebArticleViewFragment();
            Bundle args = new Bundle();
            args.putSerializable("article_item_container", articles.get(position));
            fragment.setArguments(args);

            AppLog.logWithTag(TAG, "Returning article fragment for position: "+position);
        }
        return fragment;
    }

    @Override
    public float getPageWidth(int position) {

        // If ad was not successfully loaded hide pager horizontal space

        if(adLoadedFlags!=null && adLoadedFlags.get(position)!=null && !adLoadedFlags.get(position)){
            // ad loading failed
            return 0f;
        }

        // Any other position keeps the default width, which is the full pager width, and so does a
        // position with no recorded flag. A failed ad gets 0, so swiping passes straight over it.
        return super.getPageWidth(position);
    }
}
