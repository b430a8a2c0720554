package com.jalnevan.smalltalk.api;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.jalnevan.R;
import com.jalnevan.smalltalk.model.ApiResponse;
import com.jalnevan.smalltalk.model.CommentUploadData;
import com.jalnevan.smalltalk.model.UserProfile;

import app.image.OkConnectionFactory;
import app.login.UserProfileHolder;
import app.smalltalk.api.SmalltalkApi;
import app.ui.ToastUtils;
import app.util.AppLog;
import app.util.JsonMapper;
import app.util.NetworkUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;

import rx.Observable;

/**
 * Background service that posts a comment to the current post.
 *
 */
public class CommentPostIntentService extends BaseSmallTalkIntentService {

    /**
     * Upper bound on posting rounds. The loop also stops as soon as the network is reported as
     * disconnected.
     */
    private static final int MAX_POST_ATTEMPTS = 3;

    /**
     * Written by checkResponse in both posting paths and read after each round. Only a true value
     * ends the retry loop early.
     */
    public boolean success;
    public Handler handler;
    public String errorMessage;

    public CommentPostIntentService() {
        super(CommentPostIntentService.class.getName());
        // Created in the constructor, so posted toasts run on the thread that created the service
        // rather than on the worker thread of onHandleIntent.
        handler = new Handler();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // The intent must carry this extra, because data is dereferenced on every round.
        final CommentUploadData data =
                (CommentUploadData) intent.getSerializableExtra("comment_upload_data");
        // The service instance is reused for queued intents: each post starts without the
        // previous one's outcome.
        success = false;
        errorMessage = null;

        // If the network is down before the first round, no attempt is made and the failure toast
        // is shown at once.
        for (int tries = 0; tries < MAX_POST_ATTEMPTS && NetworkUtils.isNetworkConnected(); tries++) {

            // User might record their comment
            if (TextUtils.isEmpty(data.commentAudioFile)) {
                try {
                    // If no audio file is available, just send out the text comment
                    ApiResponse response = SmalltalkApi.postComment(data,
                            UserProfileHolder.getInstance().getProfile()).toBlocking().first();
                    success = checkResponse(response);
                    // Retrying cannot help with an expired token, so this returns at once and also
                    // skips the generic failure toast below.
                    if (!success && "INVALID_USER".equals(response.getMessage())) {
                        showToast("Token expired, please logout and login again");
                        return;
                    }
                } catch (Exception e) {
                    // Any exception counts as a failed round and leads to a pause and another try.
                    success = false;
                }
            } else {
                // Audio comments take two steps: request an upload URL in the "comment" folder,
                // then send the multipart form to that URL. success is set only by the final
                // callback.
                uploadBinary("comment")                     // Upload a binary object
                    .flatMap(url -> {   // Upload request finishes
                        // Set new upload URL to this object
                        data.setUploadUrl(url);
                        return createCommentUpload(data);   // Send the request to the binary server
                    }).subscribe(response -> {     // Posting request finished
                        // Handle posting result
                        success = checkResponse(response);
                    }, e -> {
                        // A failed upload is a failed round, retried like a failed text post.
                        AppLog.logError(e);
                    });
            }

            // Success shows one toast and leaves the loop. A failed round waits before the next
            // check, including after the last attempt.
            if (success) {
                showSuccess();
                break;
            } else {
                // Wait before retrying
                pauseBeforeRetry(tries + 1);
            }
        }

        // errorMessage holds the last message the server sent with a non-OK result; otherwise the
        // localized default text is shown.
        if (!success) {
            showToast(errorMessage == null ? getString(R.string.comment_post_failed) : errorMessage);
        }
        // The recording was handed over for this post alone.
        if (!TextUtils.isEmpty(data.commentAudioFile)) {
            new File(data.commentAudioFile).delete();
        }
    }

    /**
     * Method to check for API result
     */
    public final boolean checkResponse(ApiResponse response) {
        // A null response returns false without touching errorMessage, so an earlier server
        // message is kept.
        if (response != null) {
            if (response.isOk()) {
                return true;
            } else {
                // Save error message if server sends one back
                errorMessage = response.getMessage();
            }
        }

        return false;
    }

    public final void showToast(final String message) {
        // Toasts need a looper thread, so they are posted to the handler instead of being shown
        // from the worker thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(CommentPostIntentService.this, message);
            }
        });
    }

    public final void showSuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(CommentPostIntentService.this, R.string.comment_post_success);
            }
        });
    }

    public final void pauseBeforeRetry(int retries) {
        try {
            // Linear backoff: rounds 1, 2 and 3 sleep 1000, 2000 and 3000 ms. An interrupt only
            // ends the sleep early.
            Thread.sleep(1000 * retries);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /* Create an asynchronous observable for this background task */
    public final Observable<ApiResponse> createCommentUpload(final CommentUploadData data) {
        return Observable.create(observer -> {
            // User info
            UserProfile profile = UserProfileHolder.getInstance().getProfile();

            // Create a data request
            MultipartBody.Builder uploadBuilder = new MultipartBody.Builder();
            uploadBuilder.setType(MediaType.get("multipart/form-data"));
            uploadBuilder.addFormDataPart("url", data.url);
            uploadBuilder.addFormDataPart("hash_url", data.hashUrl);

            // User and comment info
            uploadBuilder.addFormDataPart("email", profile.email);
            uploadBuilder.addFormDataPart("access_token", profile.accessToken);
            uploadBuilder.addFormDataPart("user_id", profile.userId);
            uploadBuilder.addFormDataPart("comment_text", data.commentText);

            // Audio comment
            // The file part is always added, so this path requires data.commentAudioFile to name
            // an existing file.
            uploadBuilder.addFormDataPart("audio_comment","audio_file", RequestBody.create(audioMediaType, new File(data.commentAudioFile)));
            // reply_to_id is sent only for replies. A null or empty id leaves the field out.
            if (!TextUtils.isEmpty(data.replyToId)) {
                uploadBuilder.addFormDataPart("reply_to_id", data.replyToId);
            }

            // Create request
            Request.Builder requestBuilder = SmalltalkApi.buildParamsBuilder();
            // Targets the URL returned by uploadBinary, which onHandleIntent stores on data before
            // this runs.
            requestBuilder.url(data.getUploadUrl());
            requestBuilder.post(uploadBuilder.build());

            // Send request and parse result
            Response response;
            try {
                response = OkConnectionFactory.getClient()
                        .newCall(requestBuilder.build()).execute();

                // Parse response and send to the subscriber
                observer.onNext(JsonMapper.getMapper().readValue(response.body().byteStream(), ApiResponse.class));
                response.close();
            } catch (IOException e) {
                AppLog.logError(e);
                // Only IOException is caught here, and it reaches the observer unwrapped.
                observer.onError(e);
            }

            observer.onCompleted();
        });
    }
}
