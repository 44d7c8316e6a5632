/*
 * Shows a two-button confirmation before the settings open. The shown dialog is kept in a static
 * field so that release can close it when the owning activity goes away.
 */
package galsavio.aquarium_live_wallpaper.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import galsavio.aquarium_live_wallpaper.R;

/**
 * Asks whether to open the wallpaper settings. Continue hands over to the callback, Cancel only
 * closes the dialog.
 */
public final class SettingsDialog {

	public interface Callback {
		void onContinue();
	}

	/**
	 * Only the most recently shown dialog is kept, so release acts on that one alone.
	 */
	private static AlertDialog dialog;

	private SettingsDialog() {
	}

	public static void show(Activity activity, final Callback callback) {
		dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.settings_dialog_title)
				.setMessage(R.string.settings_dialog_message)
				.setPositiveButton(R.string.settings_dialog_continue, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						callback.onContinue();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/** Dismisses the dialog if it is still showing and drops it. */
	public static void release() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was already closed, so a second release does nothing.
		dialog = null;
	}
}
