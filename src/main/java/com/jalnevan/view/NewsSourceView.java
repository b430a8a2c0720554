/*
 * A checkable row for picking a news source. Tapping anywhere on the row flips the check box and
 * the model's saved flag at once, then writes the change to NewsSourceRepository on an io thread.
 * On the main thread, success is logged and reported to Analytics. Failure reverts the flag and,
 * if the row still shows the same source, the box as well, then shows a toast. setItem binds a
 * source; setAsEmptyView drops it and hides the children, and a tap on an empty row does nothing.
 */
package com.jalnevan.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnevan.R;
import com.jalnevan.model.MyNewsSource;

import app.analytics.Analytics;
import app.image.NewsSourceRepository;
import app.image.PicassoHolder;
import app.util.AppLog;
import app.ui.ToastUtils;
import app.util.BanglaTextHelper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewsSourceView extends LinearLayout implements View.OnClickListener {
    public ImageView logo;
    public TextView titleText;
    public CheckBox checkBox;
    public MyNewsSource source;

    public NewsSourceView(Context context) {
        super(context);
        initView();
    }

    public NewsSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.news_source_list_row, this);
        logo = (ImageView) findViewById(R.id.feed_logo);
        titleText = (TextView) findViewById(R.id.txtTitle);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        // The box only mirrors state. Making it unclickable lets its taps reach the row's
        // listener, so the flip happens in one place.
        checkBox.setClickable(false); //disable click from checkbox
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (source == null) return;
        // The new state is taken from the box, not from source.isSaved(), so the two must agree;
        // setItem sets the box from the model.
        final boolean checked = !checkBox.isChecked();
        checkBox.setChecked(checked);
        source.setSaved(checked);
        // Captures the current source, because the row may be rebound to another source before the
        // background write finishes. The error handler compares against it.
        final MyNewsSource source = this.source;
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Adds the source when the box became checked and removes it when the box became
                // unchecked.
                if (checked)
                    NewsSourceRepository.addMySource(source);
                else
                    NewsSourceRepository.removeMySource(source);
                subscriber.onNext(source);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        AppLog.log("Successfully saved news source");
                        Analytics.logMyNewspaperItemChange(source.name, checked);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLog.log("Failed to save news source: " + throwable.getMessage());
                        // The row goes back to the stored state.
                        source.setSaved(!checked);
                        if (source == NewsSourceView.this.source) checkBox.setChecked(!checked);
                        ToastUtils.show(getContext(), R.string.error_saving_news_source);
                    }
                });
    }

    /**
     * The check state is left as it was; only the source reference and visibility change.
     */
    public void setAsEmptyView() {
        this.source = null;
        setChildrenVisibility(GONE);
    }

    public void setItem(MyNewsSource source) {
        this.source = source;
        setChildrenVisibility(VISIBLE);
        titleText.setText(BanglaTextHelper.convert(getDisplayName(source)));
        // The box is set from the model, which keeps the flip in onClick in step with the stored
        // state.
        checkBox.setChecked(source.isSaved());
        // An empty logo URL loads nothing; a null load clears a reused row's previous logo.
        if (!TextUtils.isEmpty(source.logoUrl)) {
            PicassoHolder.getPicasso().load(source.logoUrl).into(logo);
        } else {
            PicassoHolder.getPicasso().load((String) null).into(logo);
        }
    }

    public final void setChildrenVisibility(int visibility) {
        logo.setVisibility(visibility);
        titleText.setVisibility(visibility);
        checkBox.setVisibility(visibility);
    }

    public final String getDisplayName(MyNewsSource source) {
        return TextUtils.isEmpty(source.displayName) ? source.name : source.displayName;
    }
}
