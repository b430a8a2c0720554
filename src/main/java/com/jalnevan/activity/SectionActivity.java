/*
 * Shows a single news section: start() launches the activity with the section URL under
 * "section_url", and onCreate checks that URL and places a FrontNewsFragment built from it in the
 * frame container.
 */
package com.jalnevan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.jalnevan.R;
import com.jalnevan.fragment.FrontNewsFragment;

import app.ui.ToastUtils;

public class SectionActivity extends JalneVanActivity {

    /**
     * Writes the URL under the same "section_url" key that onCreate reads, so callers never need
     * the key themselves.
     */
    public static void start(Context context, String sectionUrl) {
        Intent intent = new Intent(context, SectionActivity.class);
        intent.putExtra("section_url", sectionUrl);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sectionUrl = getIntent().getStringExtra("section_url");

        // A null URL and an empty one both end the screen with an error toast, since there is
        // nothing to load.
        if (TextUtils.isEmpty(sectionUrl)) {
            ToastUtils.showErrorToast(this, "Section/Front url is missing");
            finish();
            return;
        }
        // A recreated screen gets its section fragment back from the fragment manager.
        if (savedInstanceState != null) return;

        // The fragment is built only from the URL and the flag true; the activity adds no further
        // arguments.
        Fragment fragment = FrontNewsFragment.newInstance(sectionUrl, true);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frame_container, fragment)
                .commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_section;
    }

}
