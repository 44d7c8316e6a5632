/*
 * Builds the wallpaper's settings screen from the settings XML and wires click handlers onto four
 * of its rows. The three picture-backed choice rows share showWithIcons. On each tap it reads the
 * stored string value, finds that value's position in the values array so the row shows as
 * checked, and writes the picked value back through the preference's own shared preferences. The
 * recommend row is a MyImagePreference that gets a picture and a summary here, and tapping it
 * opens a store listing.
 */
package galsavio.aquarium_live_wallpaper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import java.util.Arrays;

/**
 * Settings screen over res/xml/settings.xml, for every value that LeafFallingService reads. The
 * background, foreground and bubble choices are listed with their pictures, and one row
 * recommends another app.
 */
public class LeafSettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		// Entries, values and icons are matched by position, so each call's three arrays must stay
		// the same length and in the same order.
		showWithIcons("back_ground", R.array.background_entries, R.array.values_0_6, new int[] {
				R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4,
				R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7 });
		showWithIcons("fore_ground", R.array.foreground_entries, R.array.values_0_2, new int[] {
				R.drawable.fg_1, R.drawable.fg_2, R.drawable.fg_3 });
		showWithIcons("bubble_selection", R.array.bubble_entries, R.array.values_0_2, new int[] {
				R.drawable.waterbubble_1, R.drawable.waterbubble_2, R.drawable.waterbubble_3 });

		// The cast only works if the row keyed recommend is declared as a MyImagePreference.
		MyImagePreference recommend = (MyImagePreference) findPreference("recommend");
		recommend.imageResId = R.drawable.promo_1;
		recommend.summaryText = getString(R.string.recommend_text);
		recommend.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=galsavio.love_photo_frames_hd"));
				startActivity(intent);
				return true;
			}
		});
	}

	/**
	 * Tapping the preference lists its choices with their pictures, the stored one checked, and
	 * stores the value of the chosen row.
	 */
	private void showWithIcons(final String key, final int entriesResId, final int valuesResId, final int[] iconResIds) {
		findPreference(key).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference preference) {
				final String[] values = getResources().getStringArray(valuesResId);
				// A missing value falls back to the first value. A stored string that is not among
				// the values makes indexOf pass -1 to the adapter.
				String current = preference.getSharedPreferences().getString(key, values[0]);
				IconListAdapter adapter = new IconListAdapter(LeafSettingsActivity.this, R.layout.listitem,
						getResources().getTextArray(entriesResId), iconResIds, Arrays.asList(values).indexOf(current));

				new AlertDialog.Builder(LeafSettingsActivity.this)
						.setTitle(preference.getTitle())
						.setAdapter(adapter, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// which is the tapped row's position, so values[which] relies on
								// the values array lining up with the entries. apply writes in the
								// background, and a pick from the list also closes the dialog.
								preference.getSharedPreferences().edit().putString(key, values[which]).apply();
							}
						})
						.show();
				return true;
			}
		});
	}
}
