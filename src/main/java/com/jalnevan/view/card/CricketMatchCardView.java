/*
 * Shows a live cricket match as a card. The headline combines the match title and ground. The
 * batting team takes the first team row and the other team the second, and up to two batsmen and
 * two bowlers are shown while the match is not dormant. setItem binds the snapshot embedded in the
 * article, then loadCricketData fetches newer content on an IO thread and rebinds it on the main
 * thread; the refresh label starts the same fetch but asks for fresh data. The progress bar's
 * visibility acts as the in-flight flag. subscription holds the current fetch so that a new load
 * or a detach can cancel it.
 */
package com.jalnevan.view.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnevan.R;
import com.jalnevan.adapter.layout.GridMeasure;
import com.jalnevan.adapter.layout.SlotType;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.cricket.BattingInfo;
import com.jalnevan.model.cricket.BowlingInfo;
import com.jalnevan.model.cricket.CricketContent;
import com.jalnevan.model.cricket.CricketLiveScore;
import com.jalnevan.model.cricket.CricketTeam;
import com.jalnevan.model.cricket.Innings;
import com.jalnevan.view.BangiTextView;

import app.analytics.Analytics;
import app.image.CacheMode;
import app.image.PicassoHolder;
import app.network.feed.ArticleRepository;
import app.ui.ToastUtils;
import app.util.RoundedBitmapTransform;
import com.squareup.picasso.RequestCreator;

import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@SuppressLint("ViewConstructor")
public class CricketMatchCardView extends BaseArticleNewsCardView {
    public View bowlerContainer;
    public BangiTextView bowler1Name;
    public BangiTextView bowler1Score;
    public BangiTextView bowler2Name;
    public BangiTextView bowler2Score;
    public View separator3;

    public View batsmanContainer;
    public BangiTextView batsman1Name;
    public BangiTextView batsman1Score;
    public ImageView batsman1Image;
    public BangiTextView batsman2Name;
    public BangiTextView batsman2Score;
    public ImageView batsman2Image;
    public View separator4;

    public ImageView team1Logo;
    public BangiTextView team1Name;
    public TextView team1Score;
    public BangiTextView team1Overs;

    public ImageView team2Logo;
    public BangiTextView team2Name;
    public TextView team2Score;
    public BangiTextView team2Overs;

    /**
     * Only some layouts include the "vs" label, so every use checks for null.
     */
    @Nullable public BangiTextView matchVS;
    public BangiTextView matchStatusDescription;
    public ProgressBar progressBar;
    public TextView refresh;

    /**
     * The most recent fetch. It is replaced on each load and cancelled on a new load or on detach,
     * and it is never reset to null afterwards.
     */
    public Subscription subscription;
    /**
     * A grey applied through Color.parseColor to the brackets and unit letters in the player score
     * strings.
     */
    public String highlightColor = "#CCCCCC";

    public CricketMatchCardView(Context context,
                                int layoutId,
                                SlotType slotType,
                                GridMeasure grid) {
        // Always passes displayCategory and useBanglaDigits as true.
        super(context, layoutId, slotType, grid, true, true);
    }

    @Override
    public void onClick(View view) {
        // This override replaces the BusHelper post in BaseCard, so no CLICK event is sent for
        // this card.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("bangi://url/" + item.url));
        getContext().startActivity(intent);

        Analytics.logCardClick(item.type, item.source, true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Because subscription is kept after a fetch completes, this block also runs when nothing
        // is pending; it then only shows the refresh label again.
        if (subscription != null) {
            subscription.unsubscribe();
            // The cancelled load never hides the bar, so the busy flag is cleared here.
            progressBar.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setItem(ArticleItem articleItem) {
        super.setItem(articleItem);

        CricketContent cricketContent = articleItem.cricketContent;
        // With no embedded content, only the headline message is set. The other views keep their
        // layout defaults or values from an earlier bind, and no fetch starts.
        if (cricketContent == null) {
            articleHeadline.setText("Cricket data is not available, please try later");
            return;
        }

        // Binding the snapshot first gives the card content while the update loads. bindContent
        // also hides the progress bar, which lets the loadCricketData call below pass its busy
        // check.
        bindContent(cricketContent);

        // ACCEPT_CACHE lets the repository answer from its cache, whereas the refresh label asks
        // with ACCEPT_FRESH.
        loadCricketData(cricketContent.updateFeedUrl, CacheMode.ACCEPT_CACHE);
    }

    public final void bindContent(final CricketContent content) {
        // matchType must be non-null. It is lower-cased with a fixed locale so that the comparison
        // does not depend on the device language.
        boolean isTestMatch = "test".equals(content.match.matchType.toLowerCase(Locale.UK));
        boolean isDormant = "dormant".equals(content.match.statusType);
        // Overs are shown only for a limited-overs match that is not dormant. A test match or a
        // dormant match gets an empty overs label.
        boolean showOvers = !isTestMatch && !isDormant;

        String title = content.match.matchTitle + " at " + content.match.groundName;
        articleHeadline.setText(title);
        // Overrides, in sp, the size that BaseNewsCard.setItem picked, because this runs after
        // super.setItem.
        articleHeadline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // Picks the status in order of precedence. A test match at stumps shows the live score's
        // break info; otherwise a non-empty liveStatus is shown; otherwise statusDescription. A
        // null liveStatus falls through to the last case.
        if (isTestMatch && "stumps".equalsIgnoreCase(content.match.liveStatus)) {
            matchStatusDescription.setText(
                    content.liveScore.breakInfo
            );
        } else if (!TextUtils.isEmpty(content.match.liveStatus)) {
            matchStatusDescription.setText(
                    content.match.liveStatus
            );
        } else {
            matchStatusDescription.setText(
                    content.match.statusDescription
            );
        }

        // Needs at least two teams. If teams[0] is not marked as batting, teams[1] takes the first
        // row even when it is not marked either.
        CricketTeam battingTeam = content.teams[0].isBatting ? content.teams[0] : content.teams[1];
        CricketTeam fieldingTeam = content.teams[0].isBatting ? content.teams[1] : content.teams[0];

        // Team 1 - Batting Team
        if (!TextUtils.isEmpty(battingTeam.teamLogo)) {
            // An empty logo URL skips the load, and the ImageView keeps whatever it showed before.
            PicassoHolder.getPicasso()
                    .load(battingTeam.teamLogo)
                    .into(team1Logo);
        }
        team1Name.setText(battingTeam.teamName);
        team1Score.setText(formatInningsScores(battingTeam));
        // Only the first innings' overs are shown; for example, overs 45.3 gives "45.3 ov".
        // innings[0] must exist.
        String overs = showOvers ? (battingTeam.innings[0].overs + " ov") : "";
        team1Overs.setText(overs);

        // Team 2 - Fielding Team
        if (!TextUtils.isEmpty(fieldingTeam.teamLogo)) {
            PicassoHolder.getPicasso()
                    .load(fieldingTeam.teamLogo)
                    .into(team2Logo);
        }
        team2Name.setText(fieldingTeam.teamName);
        team2Score.setText(formatInningsScores(fieldingTeam));
        overs = showOvers ? (fieldingTeam.innings[0].overs + " ov") : "";
        team2Overs.setText(overs);

        // Refresh
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCricketData(content.updateFeedUrl, CacheMode.ACCEPT_FRESH);
                Analytics.logCricket("refresh",
                        content.match.team1 + "-" + content.match.team2 + "," + content.match.matchDateString);
            }
        });

        // Hide Progress
        progressBar.setVisibility(View.GONE);

        // A dormant match hides the player rows and their separators and shows the "vs" label if
        // the layout has one. Any other match does the reverse.
        if (isDormant) {
            batsmanContainer.setVisibility(View.GONE);
            bowlerContainer.setVisibility(View.GONE);
            separator3.setVisibility(View.GONE);
            separator4.setVisibility(View.GONE);
            if (matchVS != null) {
                matchVS.setVisibility(View.VISIBLE);
            }
        } else {
            batsmanContainer.setVisibility(View.VISIBLE);
            bowlerContainer.setVisibility(View.VISIBLE);
            separator3.setVisibility(View.VISIBLE);
            separator4.setVisibility(View.VISIBLE);
            if (matchVS != null) {
                matchVS.setVisibility(View.GONE);
            }

            final CricketLiveScore liveScore = content.liveScore;

            // At most two batsmen are shown and any further entries are ignored. A missing batsman
            // gets blank texts and a hidden photo.
            if (liveScore.battingInfo != null && liveScore.battingInfo.length > 0) {
                BattingInfo battingInfo1 = liveScore.battingInfo[0];

                batsman1Name.setText(playerDisplayName(
                        battingInfo1.playerShortName, battingInfo1.playerName
                ));
                // Puts the bat icon to the left of the striker's name. Passing 0 removes an icon
                // left over from an earlier bind.
                batsman1Name.setCompoundDrawablesWithIntrinsicBounds(
                        battingInfo1.isStriker ? R.drawable.cricket_bat : 0, 0, 0, 0);
                batsman1Score.setText(formatBattingScore(battingInfo1));

                String playerUrl1 = battingInfo1.playerPhotoUrl;
                if (!TextUtils.isEmpty(playerUrl1)) {
                    batsman1Image.setVisibility(View.VISIBLE);
                    // The photo is loaded through Picasso and passed through
                    // RoundedBitmapTransform before it is shown.
                    RequestCreator creator = PicassoHolder
                            .getPicasso()
                            .load(playerUrl1);
                    creator.transform(new RoundedBitmapTransform());
                    creator.into(batsman1Image);
                } else {
                    batsman1Image.setVisibility(View.GONE);
                }

                if (liveScore.battingInfo.length > 1) {
                    BattingInfo battingInfo2 = liveScore.battingInfo[1];

                    batsman2Name.setText(playerDisplayName(
                            battingInfo2.playerShortName, battingInfo2.playerName
                    ));
                    batsman2Name.setCompoundDrawablesWithIntrinsicBounds(
                            battingInfo2.isStriker ? R.drawable.cricket_bat : 0, 0, 0, 0);
                    batsman2Score.setText(formatBattingScore(battingInfo2));

                    String playerUrl2 = battingInfo2.playerPhotoUrl;

                    if (!TextUtils.isEmpty(playerUrl2)) {
                        batsman2Image.setVisibility(View.VISIBLE);
                        RequestCreator creator1 = PicassoHolder
                                .getPicasso()
                                .load(playerUrl2);
                        creator1.transform(new RoundedBitmapTransform());
                        creator1.into(batsman2Image);
                    } else {
                        batsman2Image.setVisibility(View.GONE);
                    }
                } else {
                    batsman2Name.setText("");
                    batsman2Score.setText("");
                    batsman2Image.setVisibility(View.GONE);
                }
            } else {
                batsman1Name.setText("");
                batsman1Score.setText("");
                batsman1Image.setVisibility(View.GONE);

                batsman2Name.setText("");
                batsman2Score.setText("");
                batsman2Image.setVisibility(View.GONE);
            }

            if (liveScore.bowlingInfo != null && liveScore.bowlingInfo.length > 0) {
                // Bowlers show playerShortName as it is, without the full-name fallback that
                // batsmen get.
                bowler1Name.setText(liveScore.bowlingInfo[0].playerShortName);
                // The ball icon marks the bowler currently bowling; 0 removes it for the others.
                bowler1Name.setCompoundDrawablesWithIntrinsicBounds(
                        liveScore.bowlingInfo[0].currentBowler ? R.drawable.cricket_ball : 0,
                        0, 0, 0
                );
                bowler1Score.setText(formatBowlingFigures(liveScore.bowlingInfo[0]));

                if (liveScore.bowlingInfo.length > 1) {
                    bowler2Name.setText(liveScore.bowlingInfo[1].playerShortName);
                    bowler2Name.setCompoundDrawablesWithIntrinsicBounds(
                            liveScore.bowlingInfo[1].currentBowler ? R.drawable.cricket_ball : 0,
                            0, 0, 0
                    );
                    bowler2Score.setText(formatBowlingFigures(liveScore.bowlingInfo[1]));
                } else {
                    bowler2Name.setText("");
                    bowler2Score.setText("");
                }
            } else {
                bowler1Name.setText("");
                bowler1Score.setText("");

                bowler2Name.setText("");
                bowler2Score.setText("");
            }
        }
    }

    /**
     * Builds "runs (balls)" and greys everything from the opening bracket to the end. For example,
     * runs "45" and 30 balls give "45 (30)", with indices 3 to 7 greyed. For the striker,
     * characters 0 to 2 ("45") are also made bold.
     */
    public final SpannableString formatBattingScore(BattingInfo batsmanInfo) {
        String score = batsmanInfo.runs + " (" + batsmanInfo.ballsFaced + ")";
        SpannableString spannable = new SpannableString (score);

        final int start = score.indexOf("(");
        final int end = score.length();
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)),
                start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        if (batsmanInfo.isStriker) {
            spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                    0, batsmanInfo.runs.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Builds "overs o maidens m runs r wickets wk" and greys each unit suffix. indexOf finds the
     * first match, so the numeric values must contain none of these letters. For example, "10o 1m
     * 45r 2wk" greys index 2 (o), 5 (m), 9 (r) and 12 to 14 (wk).
     */
    public final SpannableString formatBowlingFigures(BowlingInfo bowlingInfo) {
        String score = bowlingInfo.overs + "o " + bowlingInfo.maidens + "m "
                + bowlingInfo.runs + "r " + bowlingInfo.wickets + "wk";
        SpannableString spannable = new SpannableString (score);

        final int startO = score.indexOf("o");
        final int startM = score.indexOf("m");
        final int startR = score.indexOf("r");
        final int startW = score.indexOf("wk");
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)),
                startO, startO+1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)),
                startM, startM+1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)),
                startR, startR+1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)),
                startW, startW+2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Writes one line per innings. It shows "runs/wickets" when eventName is null, "runs/wicketsd"
     * when the innings was declared, and runs alone for any other event name. For the batting
     * team, only the last line is made bold and white. An empty innings array gives an empty
     * string with an empty span.
     */
    public final SpannableString formatInningsScores(CricketTeam team) {
        int start = 0;
        int end = 0;
        StringBuilder builder = new StringBuilder();
        for (Innings innings : team.innings) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            // After the first line, start points at the newline just appended. For example,
            // "250/10" then "120/3" gives start 6 and end 12, so the span covers "\n120/3".
            start = Math.max(0, builder.length()-1);
            builder.append(innings.runs);
            if ("declared".equalsIgnoreCase(innings.eventName)) {
                builder.append("/");
                builder.append(innings.wickets);
                builder.append("d");
            } else if (innings.eventName == null) {
                builder.append("/");
                builder.append(innings.wickets);
            }
            end = builder.length();
        }
        SpannableString spannable = new SpannableString(builder);
        // The fielding team's scores keep the layout's default style.
        if (team.isBatting) {
            spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                    start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),
                    start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Returns the short name when it is non-empty; otherwise it returns the full name up to its
     * first space, or the whole full name if there is no space. For example, "Ab Cd" becomes "Ab".
     * fullName must be non-null whenever the short name is empty.
     */
    public final String playerDisplayName(String shortName, String fullName) {
        String displayName = shortName;
        if (TextUtils.isEmpty(displayName)) {
            if (fullName.contains(" ")) {
                displayName = fullName.split(" ")[0];
            } else {
                displayName = fullName;
            }
        }
        return displayName;
    }

    public final void loadCricketData(final String updateFeedUrl, final CacheMode cacheMode) {
        // A visible progress bar means a fetch is running, so a second call while loading does
        // nothing.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);

        // A rebind hides the bar while the previous match may still be loading; its late result
        // must not overwrite this one.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The fetch runs on an IO scheduler thread and its result is delivered on the main thread,
        // where the views may be touched.
        subscription = Observable
                .create(new Observable.OnSubscribe<CricketContent>() {
                    @Override
                    public void call(Subscriber<? super CricketContent> subscriber) {
                        // A blocking call. A failure thrown here ends in the error action below.
                        CricketContent content = ArticleRepository
                                .fetchCricketContent(updateFeedUrl, cacheMode);

                        // If the fetch was cancelled meanwhile, for example by a detach, the
                        // result is dropped.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(content);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CricketContent>() {
                    @Override
                    public void call(CricketContent content) {
                        if (getContext() != null) {
                            // bindContent also hides the progress bar. The refresh label is shown
                            // again so the user can ask for newer data.
                            bindContent(content);
                            progressBar.setVisibility(View.GONE);
                            refresh.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (getContext() != null) {
                            // Only a refresh the user asked for (ACCEPT_FRESH) shows a toast. A
                            // failed load during setItem leaves the embedded snapshot on screen
                            // without a message.
                            if (cacheMode == CacheMode.ACCEPT_FRESH) {
                                ToastUtils.show(getContext(), "Sorry, failed to refresh cricket data, please try later.");
                            }
                            progressBar.setVisibility(View.GONE);
                            refresh.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
