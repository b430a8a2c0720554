// Stand-in for the Facebook SDK's FacebookDialogBase: starts the dialog's intent for a result and
// reports that result (OK = success, anything else = cancel) to the registered callback.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    private final Activity activity;
    private final int requestCode;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    protected abstract Intent createIntent(CONTENT content);

    protected abstract RESULT createResult(Intent data);

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // Any result but RESULT_OK counts as a cancel and onError is never called, unlike
                // the SDK, which reports failures through onError.
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(createResult(data));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void show(CONTENT content) {
        activity.startActivityForResult(createIntent(content), requestCode);
    }
}
