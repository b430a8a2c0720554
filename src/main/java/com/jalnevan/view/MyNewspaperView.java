/*
 * A card row for one news source the user owns, showing its name, its logo, a drag handle and an
 * action menu. setSource fills the row and wires the menu. The first menu entry opens the source's
 * website; the other entries hand the source to the SourceActionListener given at construction, to
 * be downloaded or removed. The listener is stored before the layout is inflated and is used only
 * from the menu, so it must be non-null by the time an entry is chosen.
 */
package com.jalnevan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnevan.R;
import com.jalnevan.model.MyNewsSource;
import com.jalnevan.view.card.BaseCardView;

import app.image.PicassoHolder;
import app.util.BanglaTextHelper;
import app.util.IntentLauncher;
import com.squareup.picasso.Callback;

/**
 * Source item for showing owned news source
 */

public class MyNewspaperView extends BaseCardView {
    public ImageView logo, actionMenu, dragHandle;
    public TextView sourceName;
    public SourceActionListener listener;

    public MyNewspaperView(Context context, SourceActionListener listener) {
        super(context);
        this.listener = listener;
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.my_newspaper_list_item, this, true);
        sourceName = (TextView) findViewById(R.id.source_name);
        logo = (ImageView) findViewById(R.id.img_logo);
        actionMenu = (ImageView) findViewById(R.id.news_source_action_menu);
        dragHandle = (ImageView) findViewById(R.id.drag_handle);
    }

    public void setSource(final MyNewsSource source) {
        sourceName.setText(BanglaTextHelper.convert(getDisplayName(source)));
        actionMenu.setOnClickListener(v -> showSourceMenu(source));
        // A source without a logo URL shows the default news icon. If a logo URL fails to load,
        // onError falls back to the same icon.
        if (TextUtils.isEmpty(source.logoUrl)) {
            PicassoHolder.getPicasso().load(R.drawable.ic_action_news).into(logo);
        } else {
            PicassoHolder.getPicasso().load(source.logoUrl).into(this.logo, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    PicassoHolder.getPicasso().load(R.drawable.ic_action_news).into(logo);

                }
            });
        }
    }

    /**
     * Falls back to the raw name when displayName is null or empty; for example, displayName ""
     * and name "abc" gives "abc".
     */
    public final String getDisplayName(MyNewsSource source) {
        return TextUtils.isEmpty(source.displayName) ? source.name : source.displayName;
    }

    public final void showSourceMenu(final MyNewsSource source) {
        new AlertDialog.Builder(getContext())
                .setTitle(source.name)
                .setItems(R.array.my_newspaper_dialog_dialog_with_download, (dialog, which) -> {
                    // Entries are matched by their position in the string array, so reordering
                    // that array changes which action runs. Any index past 1 removes the source.
                    if (which == 0) {
                        // The website is handed to whatever app views it. One without a scheme,
                        // or none, has no such app, and openUrl then shows a toast.
                        IntentLauncher.openUrl(getContext(), source.website != null ? source.website : "", false);
                    } else if (which == 1) {
                        listener.onDownload(source);
                    } else {
                        listener.onRemove(source);
                    }
                })
                .create().show();
    }

    public interface SourceActionListener {
        void onRemove(MyNewsSource source);

        void onDownload(MyNewsSource source);
    }
}
