package com.jalnevan.smalltalk.api;

import android.app.IntentService;
import android.text.TextUtils;

import com.jalnevan.smalltalk.model.ApiResponse;

import app.smalltalk.api.SmalltalkApi;

import app.util.AppLog;

import okhttp3.MediaType;

import rx.Observable;

/**
 * Base class for local background requests. This class encapsulates handy function
 * that could be shared across multiple intent services.
 *
 */
public abstract class BaseSmallTalkIntentService extends IntentService {

    /* Binary media objects: the recording is AAC in an MPEG-4 container (AudioRecordFragment) */
    public static final MediaType audioMediaType = MediaType.parse("audio/mp4");
    /**
     * Media types shared by subclasses for their multipart file parts: audio for recorded
     * comments, image for mini newspaper pictures.
     */
    public static final MediaType imageMediaType = MediaType.parse("image/jpeg");

    @SuppressWarnings("SameParameterValue")
    public BaseSmallTalkIntentService(String name) {
        super(name);
    }

    /**
     * Asynchronous request for an upload URL in the specified destination folder.
     *
     * @param destinationFolder Name of the folder the object should be uploaded to
     * @return An observable that emits the upload URL sent back by the server
     */
    public Observable<String> uploadBinary(final String destinationFolder) {
        // The request sits inside this lambda, so nothing is sent until the lambda is invoked.
        return Observable.create(subscriber -> {
            try {
                // A null response, a non-OK result, an empty message and any thrown exception all
                // end in the same generic failure exception.
                ApiResponse response = SmalltalkApi.getBinaryUpload(destinationFolder).toBlocking().first();

                // Check response result
                if (response != null && response.isOk() &&
                        !TextUtils.isEmpty(response.getMessage())) {
                    // The message is used as the upload URL, which is why it must be non-empty.
                    subscriber.onNext(response.getMessage());
                } else {
                    subscriber.onError(new RuntimeException("Binary upload request failed"));
                }
            } catch (Exception e) {
                AppLog.logError(e);
                subscriber.onError(new RuntimeException("Binary upload request failed"));
            }
            // Reached on both the success and the failure paths.
            subscriber.onCompleted();
        });
    }
}
