/*
 * A status panel that inflates one layout holding a message, a progress spinner, an image and a
 * retry button, and switches between a loading state and an empty state by changing which of those
 * children are visible. Both state setters first make the panel itself visible, then read the
 * message by resource id and pass it through BanglaTextHelper before showing it. The retry button
 * has no listener field; a tap posts a RetryRequest event through BusHelper, so code that wants
 * retries must be subscribed to that bus.
 */
package com.jalnevan.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jalnevan.R;

import app.media.BusHelper;
import app.util.BanglaTextHelper;

/**
 * custom view for showing loading animation/retry button/options
 */

public class LoadingView extends LinearLayout {
    public BangiTextView messageText;
    public Button retryButton;
    public ImageView emptyImage;
    public ProgressBar progressBar;

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so the child fields are set before any setter runs. The layout
     * must contain all four ids, or retryButton is null and setting its listener throws.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_loading_content, this);
        messageText = (BangiTextView) findViewById(R.id.txt_message);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        emptyImage = (ImageView) findViewById(R.id.img_empty_content);
        retryButton = (Button) findViewById(R.id.btn_try_again);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BusHelper.post(new RetryRequest());
            }
        });

        // In the layout editor the panel shows sample text and an icon as a preview. At runtime
        // the image starts hidden until setEmptyMode shows it.
        if (isInEditMode()) {
            messageText.setText("error message");
            emptyImage.setImageResource(R.drawable.ic_info_outline_black);
        } else {
            emptyImage.setVisibility(GONE);
        }
    }

    /**
     * This also shows the panel, so calling it after hide() brings the whole panel back along with
     * the button.
     */
    public void showRetryButton() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        retryButton.setVisibility(VISIBLE);
    }

    public void hideRetryButton() {
        retryButton.setVisibility(GONE);
    }

    public void setEmptyMode(int textRes) {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        progressBar.setVisibility(GONE);
        emptyImage.setVisibility(VISIBLE);
        messageText.setVisibility(VISIBLE);
        String message = BanglaTextHelper.convert(getResources().getString(textRes));
        messageText.setText(message);
    }

    public void setImageRes(int resId) {
        emptyImage.setImageResource(resId);
    }

    /**
     * Unlike setEmptyMode, this also hides the retry button. Switching from an error back to
     * loading therefore removes the button, while setEmptyMode leaves it as it was.
     */
    public void setLoadingMode(int textRes) {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        progressBar.setVisibility(VISIBLE);
        emptyImage.setVisibility(GONE);
        messageText.setVisibility(VISIBLE);
        String message = BanglaTextHelper.convert(getResources().getString(textRes));
        messageText.setText(message);
        retryButton.setVisibility(GONE);
    }

    public void setMessageTextColor(int color) {
        messageText.setTextColor(color);
    }

    /**
     * The background is cleared as well, so a later state setter shows the panel without any
     * background colour set earlier.
     */
    public void hide() {
        setVisibility(GONE);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Empty marker event: bus subscribers react to its type alone, since it carries no data.
     */
    public class RetryRequest {
    }
}
