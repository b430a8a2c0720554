/*
 * Shows a seek bar for choosing a font level from 1 to 6. Each progress change posts a LevelChange
 * with the old and new level, and the new level is saved through SessionUtil.
 */
package com.jalnevan.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jalnevan.R;

import app.media.BusHelper;
import app.util.SessionUtil;

public class FontSizeDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Read once when the fragment is constructed. Levels are progress + 1, so a maximum of 5 gives
	 * levels 1 to 6.
	 */
	public int level = SessionUtil.getFontLevel();

	@NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View dialogView = inflater.inflate(R.layout.font_size_dialog, null);
		SeekBar fontSizeSeekbar = dialogView.findViewById(R.id.font_size_seekbar);
		fontSizeSeekbar.setMax(5);
		fontSizeSeekbar.setProgress(level - 1);
		// The listener is attached after setProgress, so the initial position does not post a
		// LevelChange.
		fontSizeSeekbar.setOnSeekBarChangeListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogView)
			.setPositiveButton(getString(R.string.dialog_close_button), null);

		return builder.create();
	}

	@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Example: moving from progress 2 to 4 posts LevelChange(3, 5) and saves 5. Every progress
		// change posts, not just the final one.
		int newLevel = progress + 1;
		BusHelper.post(new LevelChange(level, newLevel));
		level = newLevel;
		SessionUtil.saveFontLevel(level);
	}

	@Override public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public class LevelChange {
		public final int fromLevel;
		public final int toLevel;

		public LevelChange(int fromLevel, int toLevel) {
			this.fromLevel = fromLevel;
			this.toLevel = toLevel;
		}
	}
}
