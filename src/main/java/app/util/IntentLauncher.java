/*
 * Starts the app's screens and dialogs through intents and fragment dialogs. Articles travel as
 * serializable extras under "article_item". The news source travels under "news_source" as a
 * display name, except in openFeedList, which receives the string directly. Posting a comment
 * requires login, and external links use ACTION_VIEW, with a toast when no app can open them.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.FragmentManager;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.activity.ArticleViewActivity;
import com.jalnevan.activity.FeedListActivity;
import com.jalnevan.activity.HomeActivity;
import com.jalnevan.activity.ManageNewsSourceActivity;
import com.jalnevan.activity.MediaNewsPlayerActivity;
import com.jalnevan.dialog.BangiMessageDialog;
import com.jalnevan.fragment.JalneVanFragment;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.BaseNewsSource;
import com.jalnevan.smalltalk.ProfileActivity;
import com.jalnevan.smalltalk.SignupActivity;
import com.jalnevan.smalltalk.SmallTalkActivity;
import com.jalnevan.smalltalk.fragment.TextCommentFragment;
import com.jalnevan.smalltalk.model.Comment;

import app.ui.ToastUtils;

public class IntentLauncher {


    public static void openPostComment(FragmentManager fm, ArticleItem articleItem, Comment commentToReply, Context context) {
        // A signed-out user is sent to sign-up instead, and no comment dialog opens.
        if (!SessionUtil.isLoggedIn()) {
            openSignup(context);
            return;
        }
        TextCommentFragment fragment = new TextCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("article_item", articleItem);
        // The reply id is added only for a reply, so a top-level comment leaves the key out.
        if (commentToReply != null) {
            bundle.putString("comment_reply_to", commentToReply.id);
        }
        fragment.setArguments(bundle);
        fragment.show(fm, "post-comment");
    }

    public static void openManageNewsSources(Context context) {
        Intent intent = new Intent(context, ManageNewsSourceActivity.class);
        // The language extra for the source-management screen is fixed to Bangla.
        intent.putExtra("language", JalneVanFragment.Language.BANGLA);
        context.startActivity(intent);
    }

    public static void openProfile(Context context) {
        Intent intent = new Intent(context, ProfileActivity.class);
        context.startActivity(intent);
    }

    public static void openSignup(Context context) {
        Intent intent = new Intent(context, SignupActivity.class);
        context.startActivity(intent);
    }

    public static void openArticle(Context c, ArticleItem articleItem, BaseNewsSource newsSource) {
        c.startActivity(createArticleIntent(c, articleItem, newsSource));
    }

    public static void openSmallTalk(ArticleItem article, Context context) {
        Intent i = new Intent(context, SmallTalkActivity.class);
        i.putExtra("article_item", article);
        context.startActivity(i);
    }

    public static void showMessage(FragmentManager fm, int messageId) {
        // Resolves the resource id to text through the application instance, then shows the same
        // dialog as the string overload.
        showMessage(fm, JalneVanApplication.getInstance().getString(messageId));
    }

    public static void showMessage(FragmentManager fragmentManager, String message) {
        BangiMessageDialog dialog = new BangiMessageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("key_message", message);
        dialog.setArguments(bundle);
        // Each call creates a new dialog and shows it under the "message_dialog" tag.
        dialog.show(fragmentManager, "message_dialog");
    }

    /**
     * Opens the media player for the given article
     */
    public static void openMediaPlayer(Context context, ArticleItem item) {
        Intent intent = new Intent(context, MediaNewsPlayerActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("article_item", item);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    public static Intent createArticleIntent(Context context, ArticleItem articleItem, BaseNewsSource source) {
        Intent articleViewIntent = new Intent(context, ArticleViewActivity.class);
        Bundle bundle = new Bundle();
        // Only the source's display name is passed, and it is null when no source is given.
        bundle.putSerializable("news_source", source != null ? source.displayName : null);
        bundle.putSerializable("article_item", articleItem);
        articleViewIntent.putExtras(bundle);
        return articleViewIntent;
    }

    /**
     * Opens the article page with the parent stack.
     *
     * @param activity    from where the article will be opened
     * @param articleItem to show on the page
     * @param source      of the article
     */
    public static void openArticleWithParentStack(Activity activity, ArticleItem articleItem, BaseNewsSource source) {
        Intent articleViewIntent = createArticleIntent(activity, articleItem, source);
        // Adds the declared parent chains of HomeActivity and of the article screen ahead of the
        // article intent, so Back navigation follows those parents rather than the calling task.
        TaskStackBuilder
                .create(activity)
                .addParentStack(HomeActivity.class)
                .addNextIntentWithParentStack(articleViewIntent)
                .startActivities();
        // Called after the activities start, so the fade replaces the default transition for this
        // launch.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openHome(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing home instance and removes the
        // screens above it, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void openFeedList(Context context, String newsSource) {
        Intent intent = new Intent(context, FeedListActivity.class);
        intent.putExtra("news_source", newsSource);
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String url, boolean newTask) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (newTask) {
                // Required when the context is not an activity, for example the application
                // instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles the URL, the user gets a toast and the exception goes
            // no further.
            ToastUtils.showToast(context, "Sorry, no app can handle this url");
        }
    }

}
