/*
 * Plays the audio or video of the ArticleItem passed under "article_item". onCreate first closes
 * the screen with a toast when the item has no media URL or the device is offline, then adds an
 * AudioPlayerFragment or VideoPlayerFragment under the "media_fragment" tag and shows the item's
 * source as the toolbar title. On recreation the fragment already restored under that tag is
 * reused, so playback is not duplicated.
 */
package com.jalnevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalnevan.R;
import com.jalnevan.fragment.AudioPlayerFragment;
import com.jalnevan.fragment.VideoPlayerFragment;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.Audio;
import com.jalnevan.model.Video;

import app.ui.ToastUtils;
import app.util.ActionBarHelper;
import app.util.NetworkUtils;

public class MediaNewsPlayerActivity extends JalneVanActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        ArticleItem item = (ArticleItem) intent.getSerializableExtra("article_item");

        // The URL check comes before the network check, so an item with no media shows its own
        // message even when offline.
        if (!hasMediaUrl(item)) {
            ToastUtils.showToast(this, "Sorry, there is no media url for this news");
            finish();
            return;
        }

        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.showToast(this, R.string.no_net_connection_msg);
            finish();
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Only a recreated activity can already hold the tagged fragment; a fresh start always
        // builds a new one.
        Fragment mediaFragment = savedInstanceState != null ? fragmentManager.findFragmentByTag("media_fragment") : null;
        if (mediaFragment == null) {
            mediaFragment = createMediaFragment(item);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, mediaFragment, "media_fragment")
                    .commit();
        }

        ActionBarHelper.setToolbarTitle(getToolbar(), item.source);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_media_news;
    }

    public final Fragment createMediaFragment(ArticleItem item) {
        Bundle arg = new Bundle();
        // The player fragment receives the whole item under the same "article_item" key the
        // activity read it from.
        arg.putSerializable("article_item", item);

        Fragment mediaFragment;
        if (isAudio(item)) {
            mediaFragment = new AudioPlayerFragment();
        } else {
            mediaFragment = new VideoPlayerFragment();
        }

        mediaFragment.setArguments(arg);
        return mediaFragment;
    }

    public final boolean hasMediaUrl(ArticleItem item) {
        Audio audio = item.audio;
        Video mainVideo = item.mainVideo;
        // True when either the audio URL or the main video URL is non-empty; TextUtils.isEmpty
        // treats null and "" alike.
        return (audio != null && !TextUtils.isEmpty(audio.url))
                || (mainVideo != null && !TextUtils.isEmpty(mainVideo.url));
    }

    public final boolean isAudio(ArticleItem item) {
        String type = item.type;
        // Only "audio" and "radio" select the audio player; every other type, including "video",
        // selects the video player. The type must be non-null, or equals throws.
        return type.equals("audio") || type.equals("radio");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
