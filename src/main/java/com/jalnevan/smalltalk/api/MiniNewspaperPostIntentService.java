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

import i.A;
import i.B;
import i.w;
import i.z;

import java.io.IOException;

import l.d_2;
import l.n.b;
import l.n.o;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background service that uploads a mini newspaper image together with its article list and
 * reports the resulting URLs as a NewspaperResult through BusHelper.
 */
public class MiniNewspaperPostIntentService extends BaseSmallTalkIntentService {

    public static final String TAG = MiniNewspaperPostIntentService.class.getName();

    public MiniNewspaperPostIntentService() {
        super(MiniNewspaperPostIntentService.class.getName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // The intent must carry this extra, because data is dereferenced inside the callback.
        final MiniNewsPaperUploadData data =
                (MiniNewsPaperUploadData) intent.getSerializableExtra("mini_newspaper_data");

        // A single attempt with no retry loop: get an upload URL in the "mini_newspaper" folder,
        // save the image to the cache, then post the multipart form.
        uploadBinary("mini_newspaper")
                .a((o<String, d_2<ApiResponse>>) uploadUrl -> {
                    data.setImageUploadUrl(uploadUrl);
                    // The image is saved inside this callback, after the upload URL is set on
                    // data.
                    data.setImageFile(MiniNewspaper.saveImageToCache());
                    return createUploadRequest(data);
                }).a((b<ApiResponse>) response -> handleResponse(response), (b<Throwable>) throwable -> {
                    AppLog.logErrorWithTag(TAG, throwable);
                    // A result without URLs signals that there was an error
                    BusHelper.post(new NewspaperResult(null, null));
                });
    }

    public final void handleResponse(ApiResponse response) {
        // A non-OK response or one without extra data posts no event at all, so listeners hear
        // nothing in that case.
        if (response.isOk() && !TextUtils.isEmpty(response.getExtraData())) {
            try {
                JSONObject data = new JSONObject(response.getExtraData());
                // optString returns an empty string for a missing key, so a success result can
                // carry empty rather than null URLs.
                String imageUrl = data.optString("image_url");
                String miniNewspaperUrl = data.optString("mini_newspaper_url");
                BusHelper.post(new NewspaperResult(imageUrl, miniNewspaperUrl));
            } catch (JSONException e) {
                // Malformed extra data becomes an error result that carries the parse message.
                NewspaperResult result = new NewspaperResult(null, null);
                result.setErrorMessage(e.getMessage());
                BusHelper.post(result);
            }
        }
    }

    public final d_2<ApiResponse> createUploadRequest(final MiniNewsPaperUploadData data) {
        return d_2.a((d_2.a<ApiResponse>) subscriber -> {
            // User info
            UserProfile profile = UserProfileHolder.getInstance().getProfile();

            // Create a data request
            w.a uploadBuilder = new w.a();
            // Unlike the comment form, this one has no url, hash or reply id. The articles go as a
            // single JSON string.
            uploadBuilder.a(i.v.a("multipart/form-data"));

            // User information
            uploadBuilder.a("email", profile.email);
            uploadBuilder.a("access_token", profile.accessToken);
            uploadBuilder.a("user_id", profile.userId);

            // Article URLs
            uploadBuilder.a("article_urls", data.articleJson);

            // Add image file
            uploadBuilder.a("mini_newspaper_image","image_file", A.a(imageMediaType, data.getImageFile()));

            // Create request
            z.a requestBuilder = SmalltalkApi.buildParamsBuilder();
            // Targets the URL from uploadBinary, which onHandleIntent sets on data.
            requestBuilder.b(data.getImageUploadUrl());
            requestBuilder.a(uploadBuilder.a());

            // Send request and parse result
            B response;
            try {
                response = OkConnectionFactory.getClient()
                        .a(requestBuilder.a()).execute();

                // Parse response and send to the subscriber
                subscriber.a((ApiResponse) JsonMapper.getMapper().a(response.a().a(),
                        ApiResponse.class));
            } catch (IOException e) {
                AppLog.logError(e);
                subscriber.a(e);
            }

            subscriber.c();
        });
    }

    /**
     * Event to dispatch the uploaded URLs, or an error
     */
    public class NewspaperResult {

        /**
         * Both URLs null marks a failed upload. The error message is set only on a JSON parse
         * failure.
         */
        public final String imageUrl;
        public final String miniNewspaperUrl;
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
