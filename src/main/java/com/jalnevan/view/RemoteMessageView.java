/*
 * Binds one RemoteMessage to an inflated layout of title, link button and dismiss button. setData
 * fills and shows the row. openMessage opens the link, then goes through dismiss, just as the
 * dismiss button does. dismiss records the message in RemoteMessageStore, logs the action and
 * hides the row. Both buttons use the message field, so setData must run before either is pressed.
 */
package com.jalnevan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnevan.R;
import com.jalnevan.activity.BangiWebBrowser;
import com.jalnevan.model.RemoteMessage;

import app.analytics.Analytics;
import app.util.BanglaTextHelper;
import app.util.IntentLauncher;
import app.util.RemoteMessageStore;

/**
 * Message from the server shown on top of the home front, with a button that opens its link and
 * a dismiss button. Either button marks the message viewed, so it is not shown again.
 */
@SuppressLint("ViewConstructor")
public class RemoteMessageView extends LinearLayout {
    public TextView title;
    public Button primaryButton;
    public View dismissButton;
    public RemoteMessage message;

    public RemoteMessageView(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        // The layout must provide all three ids, since listeners are set on the found views
        // without null checks.
        title = (TextView) findViewById(R.id.remote_message_title);
        primaryButton = (Button) findViewById(R.id.remote_message_button);
        dismissButton = findViewById(R.id.remote_message_dismiss);
        primaryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessage();
            }
        });
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss("dismiss");
            }
        });
    }

    /** A hidden row takes no room in the list (the grid still measures it). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getVisibility() == GONE) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setData(RemoteMessage message) {
        this.message = message;
        // Rebinding makes a row hidden by an earlier dismiss visible again.
        setVisibility(VISIBLE);
        title.setText(BanglaTextHelper.convert(message.title));
        // Without a url the link button is hidden, leaving only dismiss.
        boolean hasLink = !TextUtils.isEmpty(message.url);
        primaryButton.setVisibility(hasLink ? VISIBLE : GONE);
        // With no button text, the button keeps the text it already shows.
        if (!TextUtils.isEmpty(message.primaryButtonText)) {
            primaryButton.setText(BanglaTextHelper.convert(message.primaryButtonText));
        }
    }

    public final void openMessage() {
        // openInAppBrowser picks BangiWebBrowser; otherwise IntentLauncher.openUrl is called with
        // false.
        if (message.openInAppBrowser) {
            BangiWebBrowser.start(getContext(), message.url);
        } else {
            IntentLauncher.openUrl(getContext(), message.url, false);
        }
        // Opening counts as viewing, so the message is marked and hidden as on dismiss, but logged
        // as "open".
        dismiss("open");
    }

    public final void dismiss(String action) {
        RemoteMessageStore.markViewed(message);
        Analytics.logRemoteMessage(action, message.id);
        setVisibility(GONE);
    }
}
