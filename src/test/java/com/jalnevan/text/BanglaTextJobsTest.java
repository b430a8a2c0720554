/*
 * Drives the comment composer end to end. It builds an article from a JSON file read through the
 * server rule, opens TextCommentFragment as a dialog over SettingsActivity, then types into its
 * input and reads the preview. The spinner picks how the input is converted, and each selection
 * change is followed by idling the main looper so the posted selection callback runs before the
 * preview is read. Switching keyboards converts the text already typed again, so the same "ami"
 * gives a different preview under each keyboard.
 */
package com.jalnevan.text;

import android.os.Bundle;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalnevan.R;
import com.jalnevan.ServerRule;
import com.jalnevan.activity.SettingsActivity;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.smalltalk.fragment.TextCommentFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.util.JsonMapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Bangla typing: the comment composer's phonetic and layout keyboards. */
@RunWith(RobolectricTestRunner.class)
public class BanglaTextJobsTest {

    @Rule public ServerRule server = new ServerRule();

    @Test
    public void composerTypesBanglaWithPhoneticAndLayoutKeyboards() throws Exception {
        JsonNode json = JsonMapper.getMapper().readTree(server.getServer().readData("articles/bn-top-1.json"));
        ArticleItem article = JsonMapper.getMapper().treeToValue(json, ArticleItem.class);
        // try-with-resources closes the controller when the test ends, even after a failed assert.
        try (ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup()) {
            TextCommentFragment composer = new TextCommentFragment();
            Bundle args = new Bundle();
            args.putSerializable("article_item", article);
            composer.setArguments(args);
            composer.show(controller.get().getSupportFragmentManager(), "post-comment");
            // show() commits its transaction asynchronously; idling the main looper runs it, so
            // contentView exists before the lookups below.
            shadowOf(Looper.getMainLooper()).idle();

            Spinner keyboards = composer.contentView.findViewById(R.id.keyboard_options);
            TextView input = composer.contentView.findViewById(R.id.input_text);
            TextView preview = composer.contentView.findViewById(R.id.txt_preview);

            keyboards.setSelection(1);    // Phonetic
            shadowOf(Looper.getMainLooper()).idle();
            // The preview is read right after setText without idling, so the conversion must
            // happen synchronously on the text change.
            input.setText("ami");
            assertEquals("\u0986\u09ae\u09bf", preview.getText().toString());

            // No new text is typed after this switch: the preview changes only because the text
            // already in the input is converted again with the layout keys.
            keyboards.setSelection(2);    // Unijoy layout
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("\u09c3\u09ae\u09b9", preview.getText().toString());   // "ami" read as layout keys
            input.setText("jfgd");
            assertEquals("\u0995\u09be\u0987", preview.getText().toString());
        }
    }
}
