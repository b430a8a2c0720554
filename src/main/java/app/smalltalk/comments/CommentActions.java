/*
 * Sends a comment action as a form to the comments server's api/comment_action, authenticated with
 * the stored profile's credentials, and returns the server's ApiResponse.
 */
package app.smalltalk.comments;

import com.jalnevan.smalltalk.model.ApiResponse;
import com.jalnevan.smalltalk.model.Comment;
import com.jalnevan.smalltalk.model.UserProfile;
import com.jalnevan.smalltalk.view.CommentView;

import app.login.UserProfileHolder;
import app.smalltalk.api.SmalltalkApi;
import okhttp3.FormBody;
import okhttp3.Request;
import rx.Observable;

/**
 * Recommend or report a comment on the comments server as the signed-in user.
 */
public class CommentActions {

    public static Observable<ApiResponse> postCommentAction(final CommentView.CommentAction action, final Comment comment) {
        return Observable.fromCallable(() -> {
            // The profile is read at subscription, not when the Observable is built; a missing one
            // becomes onError with IllegalStateException before any request is sent.
            UserProfile profile = UserProfileHolder.getInstance().getProfile();
            if (profile == null) {
                throw new IllegalStateException("Not logged in");
            }
            FormBody form = new FormBody.Builder()
                    .add("comment_id", comment.id)
                    .add("action", action == CommentView.CommentAction.RECOMMEND ? "recommend" : "report_spam")
                    .add("email", profile.email == null ? "" : profile.email)
                    .add("access_token", profile.accessToken)
                    .add("user_id", profile.userId)
                    .build();
            Request request = SmalltalkApi.buildParamsBuilder()
                    .url(SmalltalkApi.getBaseUrl() + "api/comment_action").post(form).build();
            // Goes through executeApi, so a server rejection comes back as an ApiResponse, not as
            // an error.
            return SmalltalkApi.executeApi(request);
        });
    }
}
