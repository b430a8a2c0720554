/*
 * Lets the user share the mini newspaper to Facebook or by email once its content has been
 * uploaded. onCreateView shows the rendered image from MiniNewspaper, wires both buttons and
 * prepares a progress dialog. A button click records the chosen target in shareTarget, starts
 * MiniNewspaperPostIntentService with the upload content and shows that dialog. The service's
 * NewspaperResult arrives over the event bus, which this fragment joins in onCreate and leaves in
 * onDestroy. handleShareResult then shares to the stored target and closes the activity.
 */
package com.jalnevan.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.jalnevan.R;
import com.jalnevan.smalltalk.api.MiniNewspaperPostIntentService;
import com.jalnevan.smalltalk.model.MiniNewsPaperUploadData;
import com.jalnevan.view.BangiTextView;

import app.media.BusHelper;
import app.analytics.Analytics;
import app.ui.ToastUtils;
import app.util.BanglaTextHelper;
import app.util.MiniNewspaper;
import app.util.share.FacebookShareHelper;

import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Share Newspaper to facebook or email
 */
public class MiniNewspaperShareFragment extends JalneVanFragment implements View.OnClickListener {

    public Button btnFacebookShare;

    public Button btnEmailShare;

    public ImageView imgPreview;

    public BangiTextView howTo;

    /**
     * Set by onClick before the upload starts and read when the result arrives; it is the only
     * link between the click and the share that follows.
     */
    public ShareTarget shareTarget;

    public ProgressDialogFragment progressDialog;

    public enum ShareTarget {
        FACEBOOK, EMAIL
    }


    @Override
    public void onClick(View v) {
        // Any view other than the Facebook button counts as an email request.
        if (v == btnFacebookShare) {
            shareTarget = ShareTarget.FACEBOOK;
        } else {
            shareTarget = ShareTarget.EMAIL;
        }

        // The upload content is wrapped and passed as an intent extra, so the service reads it
        // back under the same "mini_newspaper_data" key.
        MiniNewsPaperUploadData data = new MiniNewsPaperUploadData(MiniNewspaper.getUploadContent());
        Intent upload = new Intent(getActivity(), MiniNewspaperPostIntentService.class);
        upload.putExtra("mini_newspaper_data", data);
        getActivity().startService(upload);


        // progressDialog is created in onCreateView, so a click depends on the view having been
        // created.
        progressDialog.show(getFragmentManager(), "progress-dialog");
        Analytics.logMiniNewspaper("Share button clicked", shareTarget.name());

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than onCreateView keeps the subscription alive across
        // view recreation until onDestroy.
        BusHelper.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mininewspaper_share, container, false);
        ButterKnife.bind(this, view);

        imgPreview.setImageBitmap(MiniNewspaper.getImage());
        howTo.setText(BanglaTextHelper.convert(getString(R.string.mini_newspaper_share_how_to)));

        btnFacebookShare.setOnClickListener(this);
        btnEmailShare.setOnClickListener(this);

        // Built once per created view and reused by every click; its message reaches it through
        // the arguments bundle.
        progressDialog =  ProgressDialogFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("message", "Preparing your newspaper...");
        progressDialog.setArguments(bundle);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusHelper.unregister(this);
    }

    /**
     * The bus calls this on the poster's thread, so the handling is moved to the UI thread before
     * it touches dialogs or starts activities.
     */
    @Subscribe
    public void onMiniNewspaperReady(final MiniNewspaperPostIntentService.NewspaperResult result) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleShareResult(result);
            }
        });
    }

    public final void handleShareResult(MiniNewspaperPostIntentService.NewspaperResult result) {
        // Each link is checked so that dismiss is skipped when the dialog was never shown or is no
        // longer showing.
        if (progressDialog != null && progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()) {
            progressDialog.dismiss();
        }

        // Both URLs are needed for either target; if either one is empty the user is told to
        // retry, the failure is logged, and the activity stays open.
        if (TextUtils.isEmpty(result.imageUrl) || TextUtils.isEmpty(result.miniNewspaperUrl)) {
            ToastUtils.showErrorToast(getActivity(), "Something went wrong, please try again");
            Analytics.logMiniNewspaper("Image generation failed", result.getErrorMessage());
        } else {
            if (shareTarget == ShareTarget.FACEBOOK) {
                FacebookShareHelper helper = new FacebookShareHelper(getActivity());
                helper.share(getString(R.string.my_mini_newspaper_title_bangla), result.miniNewspaperUrl, result.imageUrl);
                ToastUtils.showSuccessToast(getActivity(), "Ready for sharing");
            } else {
                shareViaEmail(result);
            }

            // finish sharing
            getActivity().finish();
        }
    }

    /**
     * Builds an ACTION_SEND intent whose HTML body comes from a string resource that takes the
     * newspaper URL in both of its format arguments.
     */
    public final void shareViaEmail(MiniNewspaperPostIntentService.NewspaperResult result) {
        Intent email = new Intent();
        email.setAction(Intent.ACTION_SEND);
        email.setType("text/html");   // put HTML in message
        email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getString(R.string.mini_newspaper_email_html_body, result.miniNewspaperUrl, result.miniNewspaperUrl)));
        email.putExtra(Intent.EXTRA_SUBJECT, "My mini newspaper");

        PackageManager pm = getActivity().getPackageManager();
        // Checks for a handler first, because startActivity throws ActivityNotFoundException when
        // no app matches; MATCH_DEFAULT_ONLY limits the check to activities that accept
        // default-category intents.
        List<ResolveInfo> activities     = pm.queryIntentActivities(email, PackageManager.MATCH_DEFAULT_ONLY);
        if ( activities.size() > 0 ) {
            getActivity().startActivity(email);
        } else {
            Toast.makeText(getActivity(), "No email apps available, please try facebook for sharing",
                           Toast.LENGTH_LONG).show();
        }
    }
}
