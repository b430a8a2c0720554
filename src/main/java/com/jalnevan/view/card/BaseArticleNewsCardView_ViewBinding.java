/*
 * Binds the article-specific views of a BaseArticleNewsCardView from its inflated view tree, on
 * top of the headline binding done by the base class, and releases them again. The constructor
 * runs the base binding first and then looks up the optional views. unbind() nulls this class's
 * fields before delegating to super.unbind(), so the base class's fields are cleared last.
 */
package com.jalnevan.view.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.jalnevan.R;
import com.jalnevan.view.BangiTextView;

import butterknife.internal.Utils;

public class BaseArticleNewsCardView_ViewBinding extends BaseNewsCard_ViewBinding {
    public BaseArticleNewsCardView target;

    @UiThread
    public BaseArticleNewsCardView_ViewBinding(BaseArticleNewsCardView target, View source) {
        super(target, source);

        // Kept in this class's own target field (hiding the base class's), since super.unbind()
        // clears the base class's target.
        this.target = target;

        // findOptionalViewAsType leaves the field null when the id is absent, so a card layout may
        // leave out any of these views; only the headline bound by the base class is required.
        target.articleSource = Utils.findOptionalViewAsType(source, R.id.news_source, "field 'articleSource'", TextView.class);
        target.articleAge = Utils.findOptionalViewAsType(source, R.id.article_age, "field 'articleAge'", BangiTextView.class);
        target.articleComment = Utils.findOptionalViewAsType(source, R.id.article_comment, "field 'articleComment'", BangiTextView.class);
        target.articleImage = Utils.findOptionalViewAsType(source, R.id.article_image, "field 'articleImage'", ImageView.class);
        target.articleSummary = Utils.findOptionalViewAsType(source, R.id.article_summary, "field 'articleSummary'", TextView.class);
        // A plain findViewById with no type check, which is likewise null when the layout has no
        // comment_separator.
        target.articleCommentSeparator = source.findViewById(R.id.comment_separator);
    }

    @Override
    public void unbind() {
        BaseArticleNewsCardView target = this.target;
        // A second unbind() throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.articleSource = null;
        target.articleAge = null;
        target.articleComment = null;
        target.articleImage = null;
        target.articleSummary = null;
        target.articleCommentSeparator = null;

        // This runs after this class's own fields are cleared. super.unbind() then clears the
        // headline and its own target.
        super.unbind();
    }
}
