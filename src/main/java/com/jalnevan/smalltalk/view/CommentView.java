/*
 * Card that shows one Comment. setComment stores it, and refresh binds the avatar, name, age and
 * reply target, then the body or a blocked notice, then the optional audio button. Taps on
 * recommend, reply or report-spam are posted on the event bus as CommentActionRequest objects for
 * other code to handle. A tap on the card itself slides the action bar in or out. Both
 * constructors run initViews before any binding, and setComment must precede any click because
 * every handler reads comment.
 */
package com.jalnevan.smalltalk.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;
import com.jalnevan.smalltalk.model.Comment;

import app.media.BusHelper;
import app.image.PicassoHolder;
import app.util.AppLog;
import app.util.BengaliDateFormatter;
import app.util.BanglaTextHelper;
import app.util.RoundedBitmapTransform;
import com.squareup.picasso.RequestCreator;

public class CommentView extends LinearLayout implements View.OnClickListener {
    /**
     * Shared by every CommentView and loaded once in the static block from the application
     * instance, so that instance must exist before this class is first used.
     */
    public static final Animation slideInAnimation;
    public static final Animation slideOutAnimation;

    static {
        slideInAnimation = AnimationUtils.loadAnimation(JalneVanApplication.getInstance(), R.anim.slide_in_from_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(JalneVanApplication.getInstance(), R.anim.slide_out_to_bottom);
    }

    public ImageView avatarView, responseIcon;
    public TextView commenterNameView, responderNameView, commentAgeView, commentBodyView;
    public TextView recommendView, replyView, reportSpamView;
    public View controlIndicator;
    public View containerView;
    public View audioHolder;
    public Button playAudioButton;
    public View metaContainer;
    /**
     * Set by setComment and null until then; every bind method and the click handler dereference
     * it.
     */
    public Comment comment;

    public CommentView(Context context) {
        super(context);
        initViews();
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates view_comment into this layout and caches its children. The three action texts and
     * the card itself share this as their click listener, so onClick tells them apart by id or
     * identity.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_comment, this);

        containerView = findViewById(R.id.conmment_view_container);
        audioHolder = findViewById(R.id.audio_comment_holder);

        avatarView = (ImageView) findViewById(R.id.img_commenter_avatar);
        responseIcon = (ImageView) findViewById(R.id.img_response_to_icon);

        commenterNameView = (TextView) findViewById(R.id.txt_commenter_name);
        responderNameView = (TextView) findViewById(R.id.txt_responder_name);
        commentAgeView = (TextView) findViewById(R.id.txt_comment_age);
        commentBodyView = (TextView) findViewById(R.id.txt_comment_body);

        recommendView = (TextView) findViewById(R.id.txt_recommend);
        recommendView.setOnClickListener(this);
        controlIndicator = findViewById(R.id.control_indicator);
        replyView = (TextView) findViewById(R.id.txt_comment_reply);
        replyView.setOnClickListener(this);
        reportSpamView = (TextView) findViewById(R.id.txt_comment_report_spam);
        reportSpamView.setOnClickListener(this);
        metaContainer = findViewById(R.id.comment_meta_container);

        setOnClickListener(this);
    }

    /**
     * Shows the audio holder only when the comment has an audio URL. The play button is looked up
     * and wired here, so playAudioButton stays null on a card that has never bound audio.
     */
    public final void bindAudio() {
        if (TextUtils.isEmpty(comment.commentAudioUrl)) {
            audioHolder.setVisibility(GONE);
        } else {
            audioHolder.setVisibility(VISIBLE);
            playAudioButton = (Button) audioHolder.findViewById(R.id.btn_play_audio);
            playAudioButton.setOnClickListener(this);
        }
    }

    public void setComment(Comment comment) {
        this.comment = comment;
        refresh();
    }

    public final void bindBody() {
        if (comment.isVisible()) {
            commentBodyView.setText(BanglaTextHelper.convert(comment.commentText));
        } else {
            String rawText = getContext().getString(R.string.comment_blocked_message);
            rawText = String.format(rawText, "bangi://url/" + "http://comments.example/media/html/comment-tc.html");
            commentBodyView.setText(Html.fromHtml(BanglaTextHelper.convert(rawText)));
            // Without LinkMovementMethod the anchor produced by Html.fromHtml would be drawn but
            // would not respond to taps.
            commentBodyView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Loads the avatar through Picasso with a rounded transform, sets the name and a relative age,
     * lays the card out as a reply or top-level comment, and shows the recommendation count.
     */
    public final void bindHeader() {
        RequestCreator request = PicassoHolder.getPicasso().load(comment.userProfile.avatar);
        request.transform(new RoundedBitmapTransform());
        request.into(avatarView);
        commenterNameView.setText(BanglaTextHelper.convert(comment.userProfile.displayName));

        String timeAgo = BengaliDateFormatter.timeAgo(comment.date, true);
        commentAgeView.setText(BanglaTextHelper.convert(timeAgo));

        // The margins are changed on the existing params object, so the setPadding call below,
        // which requests a new layout, also applies them.
        LinearLayout.LayoutParams params = (LayoutParams) containerView.getLayoutParams();
        int betweenPadding = getResources().getDimensionPixelSize(R.dimen.news_card_content_padding);
        // Replies get the answered person's name, the response icon and a left margin of
        // comment_card_container_margin. Top-level comments reset the margin to zero, so a card
        // rebound by setComment drops the indent it had before.
        if (comment.replyDetails != null) {
            responderNameView.setText(BanglaTextHelper.convert(comment.replyDetails.displayName));
            responderNameView.setVisibility(VISIBLE);
            responseIcon.setVisibility(VISIBLE);
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.comment_card_container_margin), 0, 0, 0);
        } else {
            responderNameView.setVisibility(GONE);
            responseIcon.setVisibility(GONE);
            params.setMargins(0, 0, 0, 0);
        }

        containerView.setPadding(betweenPadding, betweenPadding, betweenPadding, betweenPadding);

        // Hidden comments hide the recommend view and clear its text; visible ones show
        // recommendationCount in Bengali digits.
        recommendView.setVisibility(comment.isVisible() ? VISIBLE : GONE);
        recommendView.setText(comment.isVisible() ?
                BanglaTextHelper.convert(BengaliDateFormatter.toBengaliDigits(comment.recommendationCount)) : "");
    }

    /**
     * Each bind starts with the action bar INVISIBLE, so it keeps its space, and the indicator
     * shown. It then binds header, body and audio in that order.
     */
    public final void refresh() {
        metaContainer.setVisibility(View.INVISIBLE);
        controlIndicator.setVisibility(View.VISIBLE);
        bindHeader();
        bindBody();
        bindAudio();
    }

    /**
     * Action views post a CommentActionRequest that carries the current comment, a tap on the card
     * toggles the action bar, and the play button starts audio.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_recommend) {
            BusHelper.post(new CommentActionRequest(CommentAction.RECOMMEND, comment));
        } else if (v.getId() == R.id.txt_comment_reply) {
            BusHelper.post(new CommentActionRequest(CommentAction.REPLY, comment));
        } else if (v.getId() == R.id.txt_comment_report_spam) {
            BusHelper.post(new CommentActionRequest(CommentAction.REPORT_SPAM, comment));
        } else if (v == this) {
            // Hidden comments never expand the action bar, so recommend, reply and report-spam
            // cannot be reached for them.
            if (!comment.isVisible()) return;
            if (metaContainer.getVisibility() == VISIBLE) {
                // The slide-out starts before the bar is hidden, and the slide-in starts after it
                // is shown; the indicator swaps with the bar each time.
                metaContainer.startAnimation(slideOutAnimation);
                metaContainer.setVisibility(INVISIBLE);
                controlIndicator.setVisibility(VISIBLE);
            } else {
                metaContainer.setVisibility(VISIBLE);
                metaContainer.startAnimation(slideInAnimation);
                controlIndicator.setVisibility(GONE);
            }
        } else if (v == playAudioButton) {
            playAudio();
        }
    }

    /**
     * Each tap creates a new player. prepareAsync returns at once and playback begins in the
     * prepared callback; if setup throws, the error is logged and the player released immediately.
     */
    public final void playAudio() {
        // Streams the comment's audio once; the player is released when it ends.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(comment.commentAudioUrl);
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepareAsync();
        } catch (Exception e) {
            AppLog.logError(e);
            player.release();
        }
    }

    /**
     * Event object posted through BusHelper; as an inner class it also keeps a reference to the
     * CommentView that created it.
     */
    public class CommentActionRequest {
        public final CommentAction action;
        public final Comment comment;

        public CommentActionRequest(CommentAction action, Comment comment) {
            this.action = action;
            this.comment = comment;
        }
    }

    /**
     * onClick maps the recommend, reply and report-spam views to RECOMMEND, REPLY and REPORT_SPAM.
     */
    public enum CommentAction {
        REPLY, REPORT_SPAM, RECOMMEND
    }
}
