/*
 * Shows an HTML asset file in a WebView inside an AlertDialog with a single "Close" button. The
 * asset path comes from the "file_path_key" argument.
 */
package com.jalnevan.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import app.util.AssetReader;
import app.core.web.ArticleWebChromeClient;
import app.core.web.ArticleWebViewClient;

public class BangiWebContentDialog extends DialogFragment {

	public String filePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This is null if the key is absent, and that null is then passed on to AssetReader.
		filePath = getArguments().getString("file_path_key");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		WebView web = new WebView(getActivity());
		web.setWebChromeClient(new ArticleWebChromeClient());
		web.setWebViewClient(new ArticleWebViewClient(null));

		AssetReader assetReader = new AssetReader();

		String data = assetReader.readAssetText(getActivity(), filePath);
		// The text is loaded as UTF-8 HTML with no base URL, and "about:blank" is recorded as its
		// history URL.
		web.loadDataWithBaseURL(null, data, "text/html", "UTF-8", "about:blank");

		builder.setView(web).setNeutralButton("Close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dismiss();
			}
		});

		return builder.create();
	}
}
