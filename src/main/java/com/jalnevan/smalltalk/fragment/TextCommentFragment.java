/*
 * Runs a dialog where the user types a text comment or reply on an article, picks an input scheme
 * from a spinner, watches a live preview of the converted text, and posts it through a background
 * service. The dialog can also hand off to audio recording. onCreate reads the article and reply
 * target from the arguments and starts with pass-through English input. initViews wires the
 * spinner, text watcher and buttons. Each edit copies the raw text into commentText and re-renders
 * the preview, and each spinner pick calls selectKeyboard before updatePreview. inputMethod and
 * keyboardType are changed together and are read by both updatePreview and postComment, so the
 * text that is posted is converted the same way as the preview.
 */
package com.jalnevan.smalltalk.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnevan.R;
import com.jalnevan.fragment.JalneVanDialogFragment;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.smalltalk.AudioRecordActivity;
import com.jalnevan.smalltalk.api.CommentPostIntentService;
import com.jalnevan.smalltalk.model.CommentUploadData;

import app.keyboard.bangla.BanglaLayoutKeyboard;
import app.keyboard.bangla.PassThroughKeyboard;
import app.keyboard.bangla.PhoneticKeyboard;
import app.keyboard.bangla.TransliterationKeyboard;
import app.ui.ToastUtils;
import app.util.AppLog;
import app.util.BanglaTextHelper;
import app.util.Fonts;
import app.util.NetworkUtils;

public class TextCommentFragment extends JalneVanDialogFragment implements View.OnClickListener {

    /**
     * Mirrors the spinner choices. ENGLISH makes updatePreview show the raw text and hides the
     * preview, while PHONETIC and UNIJOY show converted text.
     */
    public enum KeyboardType {
        PHONETIC, UNIJOY, ENGLISH
    }

    public TextView previewView;
    public EditText inputField;
    public View previewHolder;

    public Spinner keyboardSpinner;
    /**
     * The converter used for both the preview and the posted text. It starts as
     * PassThroughKeyboard and is replaced with a new instance by selectKeyboard.
     */
    public TransliterationKeyboard inputMethod;

    /**
     * The raw text exactly as typed, not yet converted. It starts empty so updatePreview has
     * something to show before any typing.
     */
    public String commentText = "";
    public ArticleItem article;
    /**
     * Null when the "comment_reply_to" argument is absent. It is passed unchanged to the upload
     * data and to the audio activity.
     */
    public String replyTo;
    public KeyboardType keyboardType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These defaults must match each other: pass-through conversion belongs with the ENGLISH
        // type.
        inputMethod = new PassThroughKeyboard(getActivity());
        keyboardType = KeyboardType.ENGLISH;

        // getArguments() must be non-null here. An absent article is logged and the dialog is
        // asked to dismiss.
        article = (ArticleItem) getArguments().getSerializable("article_item");
        if (article == null) {
            Log.e(TextCommentFragment.class.getName(), "article missing");
            dismiss();
        }

        replyTo = getArguments().getString("comment_reply_to");
    }

    @Override
    public View createContentView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_comments, null);
    }

    @Override
    public void initViews() {
        previewView = (TextView) contentView.findViewById(R.id.txt_preview);
        previewView.setMovementMethod(new ScrollingMovementMethod());

        inputField = (EditText) contentView.findViewById(R.id.input_text);
        // The hint is set only on API levels above ICE_CREAM_SANDWICH.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            inputField.setHint(R.string.comment_hint);
        }

        keyboardSpinner = (Spinner) contentView.findViewById(R.id.keyboard_options);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.keyboard_option, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        keyboardSpinner.setAdapter(adapter);
        // The listener is attached after this call. inputMethod and keyboardType keep their
        // onCreate defaults until the listener reports a selection.
        keyboardSpinner.setSelection(0, true);
        keyboardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The order matters: the preview must be rebuilt with the newly chosen converter.
                // For example, switching from English to phonetic re-renders the same typed Latin
                // text in converted form.
                selectKeyboard(adapterView.getItemAtPosition(position));
                updatePreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        previewHolder = contentView.findViewById(R.id.preview_holder);
        contentView.findViewById(R.id.btn_post_comment).setOnClickListener(this);
        contentView.findViewById(R.id.btn_close).setOnClickListener(this);
        contentView.findViewById(R.id.btn_audio_comment).setOnClickListener(this);

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppLog.log("key code: " + s.toString());
                // Each edit stores the whole text, so conversion always re-runs over the full
                // string rather than over the changed range.
                commentText = s.toString();
                updatePreview();
            }
        });

        TextView posting = (TextView) contentView.findViewById(R.id.comment_tc_link);
        // The string resource is passed through BanglaTextHelper first and then parsed as HTML, so
        // it may contain markup such as links or emphasis.
        posting.setText(Html.fromHtml(BanglaTextHelper.convert(getString(R.string.comment_posting_standard))));
        posting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the posting terms page with an ACTION_VIEW intent that uses the app's own
                // URI scheme.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bangi://url/http://comments.example/media/html/comment-tc.html"));
                getActivity().startActivity(intent);
            }
        });

        TextView typeHelp = (TextView) contentView.findViewById(R.id.txt_bangla_type_help);
        typeHelp.setText(Html.fromHtml(BanglaTextHelper.convert(getString(R.string.bangla_typing_help))));
        typeHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.portal.example/media/bangla_typing_help.html"));
                getActivity().startActivity(intent);
            }
        });
    }

    public final boolean hasInputText() {
        // Checks the EditText itself, not commentText. Empty or null content counts as no input.
        return !TextUtils.isEmpty(inputField.getText());
    }

    public final void postComment() {
        Intent i = new Intent(getActivity(), CommentPostIntentService.class);
        // The text is converted with whichever inputMethod is current at post time. With ENGLISH
        // it passes through unchanged.
        CommentUploadData data = new CommentUploadData(article.url, article.hashUrl, replyTo, inputMethod.transliterate(commentText), null);
        i.putExtra("comment_upload_data", data);
        // The upload runs in CommentPostIntentService, so the dialog can close right away and only
        // a "posting in process" message is shown.
        getActivity().startService(i);
        dismiss();
        ToastUtils.showMessage(getActivity(), R.string.comment_posting_in_process);
    }

    public final void updatePreview() {
        String preview;
        if (keyboardType == KeyboardType.ENGLISH) {
            preview = commentText;
        } else {
            preview = inputMethod.transliterate(commentText);
            // Only converted (non-English) text goes through BanglaTextHelper, and only when
            // custom fonts are enabled.
            if (Fonts.isCustomFontEnabled()) {
                preview = BanglaTextHelper.convert(preview);
            }
        }

        previewView.setText(preview);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Empty input is rejected first and connectivity second. An empty comment therefore shows
        // the empty-text error even when the device is offline.
        if (id == R.id.btn_post_comment) {
            if (hasInputText()) {
                if (NetworkUtils.isNetworkConnected()) {
                    postComment();
                } else {
                    ToastUtils.showError(getActivity(), R.string.no_net_connection_msg);
                }
            } else {
                ToastUtils.showError(getActivity(), R.string.comment_empty_text);
            }
        } else if (id == R.id.btn_audio_comment) {
            // A voice comment (or reply) on the same article is recorded in AudioRecordActivity.
            Intent intent = new Intent(getActivity(), AudioRecordActivity.class);
            intent.putExtra("item_url", article.url);
            intent.putExtra("item_hash_url", article.hashUrl);
            intent.putExtra("comment_reply_to", replyTo);
            startActivity(intent);
            dismiss();
        } else {
            // Reached by the close button, the only other view this listener is attached to.
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the dialog do not cancel it, so a stray tap cannot discard a typed
        // comment.
        dialog.setCanceledOnTouchOutside(false);
        // ADJUST_RESIZE shrinks the window to make room for the soft keyboard, and STATE_HIDDEN
        // keeps that keyboard closed when the dialog first opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;
    }

    /**
     * Matches the selected item against the three label strings. An item that matches none leaves
     * inputMethod, keyboardType and preview visibility as they were.
     */
    public final void selectKeyboard(Object item) {
        if (item.equals(getString(R.string.keyboard_english))) {
            inputMethod = new PassThroughKeyboard(getActivity());
            // The English choice hides the preview, because the preview would only repeat the
            // input.
            previewHolder.setVisibility(View.GONE);
            keyboardType = KeyboardType.ENGLISH;
        }

        if (item.equals(getString(R.string.keyboard_phonetic))) {
            inputMethod = new PhoneticKeyboard(getActivity());
            previewHolder.setVisibility(View.VISIBLE);
            keyboardType = KeyboardType.PHONETIC;
        }

        if (item.equals(getString(R.string.keyboard_unijoy))) {
            inputMethod = new BanglaLayoutKeyboard(getActivity());
            previewHolder.setVisibility(View.VISIBLE);
            keyboardType = KeyboardType.UNIJOY;
        }
    }
}
