/*
 * Wires the cricket score views of a CricketMatchCardView to the views in the card's inflated
 * layout, and later releases them. The constructor first lets the parent binding attach the
 * article views, then looks each score view up by id on the same source view and stores it
 * straight into the card's public fields. unbind walks the same list back to null before handing
 * over to the parent, so the two calls pair up: one construction, then at most one unbind.
 */
package com.jalnevan.view.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.jalnevan.R;
import com.jalnevan.view.BangiTextView;

/**
 * Binds the score views of the cricket card on top of the article views bound by
 * BaseArticleNewsCardView_ViewBinding. Only matchVS is optional; it is absent from some layouts.
 */
public class CricketMatchCardView_ViewBinding extends BaseArticleNewsCardView_ViewBinding {
    /**
     * The card these bindings fill; null once unbind has run, which is how a second unbind is
     * detected.
     */
    public CricketMatchCardView target;

    /**
     * Every required lookup throws IllegalStateException naming the field when the id is missing
     * from the layout or has the wrong view type, so a layout change fails at bind time rather
     * than at the field's first use.
     */
    @UiThread
    public CricketMatchCardView_ViewBinding(CricketMatchCardView target, View source) {
        super(target, source);
        this.target = target;

        target.bowlerContainer = Utils.findRequiredView(source, R.id.bowler_container, "field 'bowlerContainer'");
        target.bowler1Name = Utils.findRequiredViewAsType(source, R.id.bowler1_name, "field 'bowler1Name'", BangiTextView.class);
        target.bowler1Score = Utils.findRequiredViewAsType(source, R.id.bowler1_score, "field 'bowler1Score'", BangiTextView.class);
        target.bowler2Name = Utils.findRequiredViewAsType(source, R.id.bowler2_name, "field 'bowler2Name'", BangiTextView.class);
        target.bowler2Score = Utils.findRequiredViewAsType(source, R.id.bowler2_score, "field 'bowler2Score'", BangiTextView.class);
        target.separator3 = Utils.findRequiredView(source, R.id.separator3, "field 'separator3'");
        target.batsmanContainer = Utils.findRequiredView(source, R.id.batsman_container, "field 'batsmanContainer'");
        target.batsman1Name = Utils.findRequiredViewAsType(source, R.id.batsman1_name, "field 'batsman1Name'", BangiTextView.class);
        target.batsman1Score = Utils.findRequiredViewAsType(source, R.id.batsman1_score, "field 'batsman1Score'", BangiTextView.class);
        target.batsman1Image = Utils.findRequiredViewAsType(source, R.id.batsman1_image, "field 'batsman1Image'", ImageView.class);
        target.batsman2Name = Utils.findRequiredViewAsType(source, R.id.batsman2_name, "field 'batsman2Name'", BangiTextView.class);
        target.batsman2Score = Utils.findRequiredViewAsType(source, R.id.batsman2_score, "field 'batsman2Score'", BangiTextView.class);
        target.batsman2Image = Utils.findRequiredViewAsType(source, R.id.batsman2_image, "field 'batsman2Image'", ImageView.class);
        target.separator4 = Utils.findRequiredView(source, R.id.separator4, "field 'separator4'");
        target.team1Logo = Utils.findRequiredViewAsType(source, R.id.team1_logo, "field 'team1Logo'", ImageView.class);
        target.team1Name = Utils.findRequiredViewAsType(source, R.id.team1_name, "field 'team1Name'", BangiTextView.class);
        target.team1Score = Utils.findRequiredViewAsType(source, R.id.team1_score, "field 'team1Score'", TextView.class);
        target.team1Overs = Utils.findRequiredViewAsType(source, R.id.team1_overs, "field 'team1Overs'", BangiTextView.class);
        target.team2Logo = Utils.findRequiredViewAsType(source, R.id.team2_logo, "field 'team2Logo'", ImageView.class);
        target.team2Name = Utils.findRequiredViewAsType(source, R.id.team2_name, "field 'team2Name'", BangiTextView.class);
        target.team2Score = Utils.findRequiredViewAsType(source, R.id.team2_score, "field 'team2Score'", TextView.class);
        target.team2Overs = Utils.findRequiredViewAsType(source, R.id.team2_overs, "field 'team2Overs'", BangiTextView.class);
        // Gives null instead of throwing, so card code must check matchVS before using it.
        target.matchVS = Utils.findOptionalViewAsType(source, R.id.match_vs, "field 'matchVS'", BangiTextView.class);
        target.matchStatusDescription = Utils.findRequiredViewAsType(source, R.id.match_status_description, "field 'matchStatusDescription'", BangiTextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.cricket_refresh, "field 'refresh'", TextView.class);
    }

    /**
     * Clears every field the constructor set, so the card no longer holds the bound views, then
     * lets the parent clear its own.
     */
    @Override
    public void unbind() {
        CricketMatchCardView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeat call hits the check above and throws instead of
        // running twice.
        this.target = null;

        target.bowlerContainer = null;
        target.bowler1Name = null;
        target.bowler1Score = null;
        target.bowler2Name = null;
        target.bowler2Score = null;
        target.separator3 = null;
        target.batsmanContainer = null;
        target.batsman1Name = null;
        target.batsman1Score = null;
        target.batsman1Image = null;
        target.batsman2Name = null;
        target.batsman2Score = null;
        target.batsman2Image = null;
        target.separator4 = null;
        target.team1Logo = null;
        target.team1Name = null;
        target.team1Score = null;
        target.team1Overs = null;
        target.team2Logo = null;
        target.team2Name = null;
        target.team2Score = null;
        target.team2Overs = null;
        target.matchVS = null;
        target.matchStatusDescription = null;
        target.progressBar = null;
        target.refresh = null;

        // Runs last so the article views bound by the parent constructor are released too;
        // skipping it would leave them held by the card.
        super.unbind();
    }
}
