/*
 * Handles one intent carrying MiniNewsPaperUploadData, in three steps. It first asks the server
 * for an upload URL with uploadBinary. It then stores that URL and a freshly cached image on the
 * data object, and posts the user's credentials, the article JSON and the image as a multipart
 * request to that URL. Every outcome is reported only as a NewspaperResult event on BusHelper:
 * handleResponse turns the parsed ApiResponse into the event, and errors anywhere in the chain
 * post an event with both URLs null.
 */
package com.jalnevan.smalltalk.api;

import android.content.Intent;
import android.text.TextUtils;

import com.jalnevan.smalltalk.model.ApiResponse;
import com.jalnevan.smalltalk.model.MiniNewsPaperUploadData;
import com.jalnevan.smalltalk.model.UserProfile;

import app.media.BusHelper;
import app.login.UserProfileHolder;
import app.smalltalk.api.SmalltalkApi;
import app.util.AppLog;
import app.util.JsonMapper;
import app.util.MiniNewspaper;

import app.image.OkConnectionFactory;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

import rx.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniNewspaperPostIntentService extends BaseSmallTalkIntentService {

    public static final String TAG = MiniNewspaperPostIntentService.class.getName();

    public MiniNewspaperPostIntentService() {
        super(MiniNewspaperPostIntentService.class.getName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // The extra is cast without a check, so the intent must carry a MiniNewsPaperUploadData
        // under this key.
        final MiniNewsPaperUploadData data =
                (MiniNewsPaperUploadData) intent.getSerializableExtra("mini_newspaper_data");

        // The argument is the destination folder sent to the server. The observables below are
        // made with Observable.create and no scheduler, so the whole chain runs on the service's
        // worker thread during subscribe.
        uploadBinary("mini_newspaper")
                .flatMap(uploadUrl -> {
                    // Both setters must run before createUploadRequest, because that request reads
                    // getImageUploadUrl and getImageFile when it is subscribed.
                    data.setImageUploadUrl(uploadUrl);
                    data.setImageFile(MiniNewspaper.saveImageToCache());
                    return createUploadRequest(data);
                }).subscribe(response -> handleResponse(response), throwable -> {
                    // No error message is set on this event, so receivers see both URLs and
                    // errorMessage as null.
                    AppLog.logErrorWithTag(TAG, throwable);
                    // A result without URLs signals that there was an error
                    BusHelper.post(new NewspaperResult(null, null));
                });
    }

    public final void handleResponse(ApiResponse response) {
        // A non-OK response or one without extra data posts an error result with the server's
        // message.
        if (response.isOk() && !TextUtils.isEmpty(response.getExtraData())) {
            try {
                // optString returns an empty string for a missing key, so a success event may
                // carry "" instead of a URL, but never null.
                JSONObject data = new JSONObject(response.getExtraData());
                String imageUrl = data.optString("image_url");
                String miniNewspaperUrl = data.optString("mini_newspaper_url");
                BusHelper.post(new NewspaperResult(imageUrl, miniNewspaperUrl));
            } catch (JSONException e) {
                // Extra data that is not valid JSON becomes an error event carrying the parser's
                // message.
                NewspaperResult result = new NewspaperResult(null, null);
                result.setErrorMessage(e.getMessage());
                BusHelper.post(result);
            }
        } else {
            NewspaperResult result = new NewspaperResult(null, null);
            result.setErrorMessage(response.getMessage());
            BusHelper.post(result);
        }
    }

    /**
     * Nothing is sent until the observable is subscribed. The user profile must be present, and
     * the data object must already hold the upload URL and the image file.
     */
    public final Observable<ApiResponse> createUploadRequest(final MiniNewsPaperUploadData data) {
        return Observable.create(subscriber -> {
            // User info
            UserProfile profile = UserProfileHolder.getInstance().getProfile();

            // Create a data request
            MultipartBody.Builder uploadBuilder = new MultipartBody.Builder();
            uploadBuilder.setType(MediaType.get("multipart/form-data"));

            // User information
            uploadBuilder.addFormDataPart("email", profile.email);
            uploadBuilder.addFormDataPart("access_token", profile.accessToken);
            uploadBuilder.addFormDataPart("user_id", profile.userId);

            // Article URLs
            uploadBuilder.addFormDataPart("article_urls", data.articleJson);

            // Add image file
            uploadBuilder.addFormDataPart("mini_newspaper_image","image_file", RequestBody.create(imageMediaType, data.getImageFile()));

            // Create request
            Request.Builder requestBuilder = SmalltalkApi.buildParamsBuilder();
            requestBuilder.url(data.getImageUploadUrl());
            requestBuilder.post(uploadBuilder.build());

            // Send request and parse result
            Response response;
            try {
                // The call blocks until the server answers. The body is parsed as JSON into an
                // ApiResponse and emitted as the single item.
                response = OkConnectionFactory.getClient()
                        .newCall(requestBuilder.build()).execute();

                // Parse response and send to the subscriber
                subscriber.onNext(JsonMapper.getMapper().readValue(response.body().byteStream(),
                        ApiResponse.class));
            } catch (IOException e) {
                // A network failure is passed to onError, which reaches the error branch in
                // onHandleIntent and posts an event with null URLs.
                AppLog.logError(e);
                subscriber.onError(e);
            }

            subscriber.onCompleted();
        });
    }

    /**
     * Event to dispatch the uploaded URLs, or an error
     */
    public class NewspaperResult {

        /**
         * Both URLs null marks a failed upload. The error message is set on a not-ok answer and
         * on a JSON parse failure.
         */
        public final String imageUrl;
        public final String miniNewspaperUrl;
        /**
         * Unlike the URLs, the message is not final: it is filled in after construction, and only
         * on error paths.
         */
        public String errorMessage;

        public NewspaperResult(String imageUrl, String miniNewspaperUrl) {
            this.imageUrl = imageUrl;
            this.miniNewspaperUrl = miniNewspaperUrl;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }
}
