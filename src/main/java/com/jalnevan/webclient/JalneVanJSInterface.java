/*
 * Exposes three methods to the article page's script, each acting on the fragment that shows the
 * article. Each call first checks that the fragment is still attached to an activity and drops the
 * call otherwise. onMpuPosition forwards the ad slot's offsets to the fragment, showImage builds
 * the viewer's URL and caption lists from the fragment's article, and openComments hands the
 * article to IntentLauncher.
 */
package com.jalnevan.webclient;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.jalnevan.activity.ImageViewerActivity;
import com.jalnevan.fragment.WebArticleViewFragment;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.Image;

import app.util.IntentLauncher;

import java.util.ArrayList;

/**
 * What the article page's script calls, as the global JalneVanJS. Calls arrive on the WebView's
 * script thread; anything touching views is handed to the UI thread.
 */
public class JalneVanJSInterface {

    public final WebArticleViewFragment fragment;

    public JalneVanJSInterface(WebArticleViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Reply to get_mpu_position(): where the ad slot sits in the page.
     */
    @JavascriptInterface
    public void onMpuPosition(final int offsetTop, final int offsetBottom) {
        // A fragment no longer attached gives null here, and the reply is then dropped.
        Activity activity = fragment.getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.onMpuPositionReceived(offsetTop, offsetBottom);
            }
        });
    }

    /**
     * A tapped image opens the viewer over the article's images, the tapped one first.
     */
    @JavascriptInterface
    public void showImage(String url, String isUnicode, String isBangla) {
        Activity activity = fragment.getActivity();
        if (activity == null) return;
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> captions = new ArrayList<>();
        urls.add(url);
        captions.add("");
        Image[] images = fragment.getArticle().images;
        // Example: images a, b, c with b tapped give urls [b, a, c] and their captions in the same
        // order, null captions becoming ""; a tapped URL not among the images keeps the caption ""
        // and is followed by all of them.
        if (images != null) {
            for (Image image : images) {
                if (image.url == null) continue;
                // When several images share the tapped URL, none of them is added again and the
                // last one's caption is kept.
                if (image.url.equals(url)) {
                    captions.set(0, image.caption != null ? image.caption : "");
                } else {
                    urls.add(image.url);
                    captions.add(image.caption != null ? image.caption : "");
                }
            }
        }
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putStringArrayListExtra("image_url_list", urls);
        intent.putStringArrayListExtra("image_caption_list", captions);
        // Boolean.parseBoolean gives true only for "true" in any letter case; null or any other
        // string gives false.
        intent.putExtra("unicode", Boolean.parseBoolean(isUnicode));
        intent.putExtra("bangla", Boolean.parseBoolean(isBangla));
        activity.startActivity(intent);
    }

    /**
     * The comment button opens the article's comments.
     */
    @JavascriptInterface
    public void openComments() {
        Activity activity = fragment.getActivity();
        if (activity == null) return;
        ArticleItem article = fragment.getArticle();
        IntentLauncher.openSmallTalk(article, activity);
    }
}
