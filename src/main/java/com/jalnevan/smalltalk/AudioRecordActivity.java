/*
 * Hosts a two-step audio comment flow in one container. The record and review fragments replace
 * each other through onStepRequested, and the typed comment comes back through onValueSubmitted.
 * The target item urls and the reply id are read from the launching intent in onCreate. They are
 * later packed with the recorded file into an upload request for CommentPostIntentService.
 */
package com.jalnevan.smalltalk;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalnevan.R;
import com.jalnevan.activity.JalneVanActivity;
import com.jalnevan.smalltalk.api.CommentPostIntentService;
import com.jalnevan.smalltalk.fragment.AudioRecordFragment;
import com.jalnevan.smalltalk.fragment.AudioReviewFragment;
import com.jalnevan.smalltalk.model.CommentUploadData;

import app.login.AudioRecordFiles;
import app.login.OnNavigationCallback;
import app.util.ActionBarHelper;
import app.ui.ToastUtils;

import java.io.File;

public class AudioRecordActivity extends JalneVanActivity implements OnNavigationCallback {

    private String commentReplyTo;
    private String itemUrl;
    private String itemHashUrl;

    @Override
    public void onStepRequested(OnNavigationCallback.NavigationAction action) {
        // Each step is a new fragment with mirrored slide animations. replace leaves only one step
        // in the container, and nothing is added to the back stack, so system back leaves the
        // activity.
        switch (action) {
            case NEXT_TO_REVIEW:
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
                        .replace(R.id.frame_container, new AudioReviewFragment())
                        .commit();
                break;
            case BACK_TO_AUDIO_RECORD:
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.frame_container, new AudioRecordFragment())
                        .commit();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_audio;
    }

    @Override
    public void onValueSubmitted(String value) {
        //start another intent service here to submit record and comment to server
        postComment(value);
    }


    private void postComment(String comment) {
        File file = AudioRecordFiles.getRecordFile();
        // The upload takes the recording under a name of its own, so the next comment starts
        // without it. The service deletes that file when it is done.
        File upload = new File(file.getParentFile(), "comment-" + System.currentTimeMillis() + ".mp4");
        // The rename doubles as the check: if the recording is missing or cannot be moved, nothing
        // is sent and the user is asked to record again.
        if(file.exists() && file.renameTo(upload)) {
            Intent intent = new Intent(this, CommentPostIntentService.class);
            intent.putExtra("comment_upload_data", new CommentUploadData(itemUrl, itemHashUrl, commentReplyTo, comment,  upload.getAbsolutePath()));
            startService(intent);
            ToastUtils.showToast(this, R.string.comment_posting_in_process);
            // finish runs only after the service has been started, so the activity closes while
            // the upload goes on in the service.
            finish();
        } else {
            Toast.makeText(this, "Please record a valid comment", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for the whole record and review flow.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // These extras may be absent, in which case null values are passed on into
        // CommentUploadData unchanged.
        this.commentReplyTo = getIntent().getStringExtra("comment_reply_to");
        this.itemUrl = getIntent().getStringExtra("item_url");
        this.itemHashUrl = getIntent().getStringExtra("item_hash_url");
        // After a recreation the fragment manager restores the current step itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_container, new AudioRecordFragment()).commit();
        }
        ActionBarHelper.setupActionBar(this, "Record your comment");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button closes the activity directly rather than navigating to a parent
        // screen.
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
