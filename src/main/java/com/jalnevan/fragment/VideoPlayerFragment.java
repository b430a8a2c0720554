/*
 * Plays an article's main video on screen, taking the ArticleItem from the activity intent's
 * "article_item" extra. URLs containing "youtube.com" go to a YouTube player fragment added as a
 * child fragment. Any other URL plays in a VideoView with a MediaController, and its progress bar
 * is hidden once the video is prepared or fails. Orientation drives the layout: landscape hides
 * the activity's action bar and, for VideoView playback, the details block with title and rotate
 * hint; portrait shows them. Playback failures end the activity, either after a dialog or after
 * handing the URL to an external viewer.
 */
package com.jalnevan.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.FragmentManager;

import com.jalnevan.R;
import com.jalnevan.activity.JalneVanActivity;
import com.jalnevan.dialog.BangiMessageDialog;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.Video;
import com.jalnevan.view.BangiTextView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import app.util.BanglaTextHelper;
import app.util.ColumnCalculator;
import app.util.LinkHelper;

@Deprecated
public class VideoPlayerFragment extends JalneVanFragment implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {

    /**
     * Read in onCreate; every later method dereferences its mainVideo, so it must be set before
     * the view is built.
     */
    public ArticleItem article;
    public VideoView videoView;
    public ProgressBar progressBar;
    public View detailsLayout;

    /**
     * Set only when YouTube initialization succeeds; it stays null on the VideoView path.
     */
    public YouTubePlayer player;

    public VideoPlayerFragment() {
    }

    /**
     * The casts require the host activity to be a JalneVanActivity. Details visibility is changed
     * here only for non-YouTube URLs; on the YouTube path the fullscreen listener updates it
     * instead.
     */
    public final void updateLayoutForOrientation() {
        if (isLandscape()) {
            ((JalneVanActivity) getActivity()).hideActionBar();
        } else {
            ((JalneVanActivity) getActivity()).showActionBar();
        }

        if (!article.mainVideo.url.contains("youtube.com")) {
            updateDetailsVisibility();
        }
    }

    /**
     * Reads detailsLayout, so it may only run after onCreateView has assigned it.
     */
    public final void updateDetailsVisibility() {
        if (isLandscape()) {
            detailsLayout.setVisibility(View.GONE);
        } else {
            detailsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the orientation layout on rotation; the framework calls this only when the
        // activity handles configuration changes itself instead of being recreated.
        updateLayoutForOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        article = (ArticleItem) getActivity().getIntent().getSerializableExtra("article_item");

        Video video = article.mainVideo;
        if (video == null || TextUtils.isEmpty(video.url)) {
            Toast.makeText(getActivity(), "Invalid video url", Toast.LENGTH_SHORT).show();
            // finish() only schedules the end of the activity and onCreate still returns normally,
            // which is why onCreateView repeats this check.
            getActivity().finish();
        }
    }

    /**
     * Playback does not start here: the fragment is registered as prepared and error listener, and
     * onPrepared calls start.
     */
    public final void initVideoView(View parent) {
        videoView = (VideoView) parent.findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(article.mainVideo.url));

        MediaController mediaController = new MediaController(getActivity());
        videoView.setMediaController(mediaController);
        videoView.requestFocus();

        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);

        // Both onPrepared and onError hide this bar, and it is only assigned here.
        progressBar = (ProgressBar) parent.findViewById(R.id.progress);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // No video: the activity is finishing (see onCreate), so no view is built.
        if (article.mainVideo == null || TextUtils.isEmpty(article.mainVideo.url)) return null;
        View view = inflater.inflate(R.layout.fragment_video_player, container, false);

        detailsLayout = view.findViewById(R.id.layout_video_details);
        BangiTextView txtTitle = (BangiTextView) view.findViewById(R.id.txt_video_title);
        BangiTextView txtHint = (BangiTextView) view.findViewById(R.id.txt_video_rotate_hint);

        String nonYoutubeVideoUrl = article.mainVideo.url.contains("youtube.com") ? null : article.mainVideo.url;

        // A tablet with a non-YouTube URL uses the VideoView; otherwise the host decides, so every
        // non-YouTube URL ends in the VideoView on any device.
        if (ColumnCalculator.isTablet() && !TextUtils.isEmpty(nonYoutubeVideoUrl)) {
            initVideoView(view);
        } else {
            if (article.mainVideo.url.contains("youtube.com")) {
                showYouTubePlayer(view);
            } else {
                initVideoView(view);
            }
        }

        txtTitle.setText(BanglaTextHelper.convert(article.title));
        txtHint.setText(BanglaTextHelper.convert(getString(R.string.rotate_to_watch_full_screen)));

        // Runs after the texts are set, so the current orientation applies from the first frame.
        updateLayoutForOrientation();
        return view;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        BangiMessageDialog dialog = new BangiMessageDialog();
        Bundle args = new Bundle();
        args.putString("key_message", getString(R.string.error_on_video_play));
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "error-dialog");
        // Confirming the message dialog finishes the hosting activity.
        dialog.setListener(new BangiMessageDialog.OkListener() {
            @Override
            public void onConfirmed() {
                getActivity().finish();
            }
        });

        progressBar.setVisibility(View.GONE);
        return true;
    }

    // Called when the media file is ready for playback.
    @Override
    public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(View.GONE);
        videoView.start();
    }

    /**
     * Hides the VideoView container and adds the YouTube fragment into player_fragment_container
     * through the child fragment manager; the result of initialize arrives at playerListener.
     */
    public final void showYouTubePlayer(View view) {
        view.findViewById(R.id.standard_video_player).setVisibility(View.GONE);

        FragmentManager fragmentManager = getChildFragmentManager();
        YouTubePlayerSupportFragment playerFragment = new YouTubePlayerSupportFragment();
        fragmentManager.beginTransaction().add(R.id.player_fragment_container, playerFragment, "youtube-player").commit();
        playerFragment.initialize("YOUR_YOUTUBE_API_KEY", playerListener);
    }

    public YouTubePlayer.OnInitializedListener playerListener = new YouTubePlayer.OnInitializedListener() {

        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean restored) {
            // Kept in the field so the player stays reachable after this callback returns.
            player = youTubePlayer;
            player.setFullscreenControlFlags(4);
            player.setOnFullscreenListener(fullscreenListener);
            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onLoading() {
                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorCode) {
                }

                @Override
                public void onLoaded(String s) {
                }

                @Override
                public void onAdStarted() {
                }

                @Override
                public void onVideoStarted() {
                }

                @Override
                public void onVideoEnded() {
                }
            });

            // With restored true the player resumes its earlier state, so a video is loaded only
            // on a fresh initialization.
            if (!restored) {
                final String videoId = LinkHelper.extractYoutubeId(article.mainVideo.url);
                // An empty id means the URL could not be mapped to a YouTube video; the Close
                // button finishes the activity.
                if (TextUtils.isEmpty(videoId)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Sorry, this video is not playable. Please try later.");
                    builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getActivity().finish();
                        }
                    });
                    builder.create().show();
                } else {
                    player.loadVideo(videoId);
                }
            }
        }

        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult reason) {
            // The callback can arrive after the fragment is detached, when startActivity and
            // getActivity would fail.
            if (!isAdded()) return;

            // Falls back to any app that handles ACTION_VIEW for the URL; if none exists the
            // exception is only printed, and the activity finishes either way.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(article.mainVideo.url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            getActivity().finish();
        }
    };

    public YouTubePlayer.OnFullscreenListener fullscreenListener = new YouTubePlayer.OnFullscreenListener() {
        @Override
        public void onFullscreen(boolean isFullScreen) {
            // Skipped when detached, because updateDetailsVisibility reads resources and the
            // details view.
            if (!isAdded()) return;
            updateDetailsVisibility();
        }
    };

    public final boolean isLandscape() {
        // Reads the current resource configuration, so it matches the new orientation inside
        // onConfigurationChanged.
        return Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation;
    }
}
