/*
 * Opens the settings activity under Robolectric and calls the click listeners that
 * LeafSettingsActivity sets directly, without touching any views. It checks that the picture list
 * dialog shows the stored background as checked and stores the tapped row's value. It also checks
 * that the recommend row starts a view intent for a store listing.
 */
package galsavio.aquarium_live_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LeafSettingsActivityTest {

	private LeafSettingsActivity settings;
	private SharedPreferences prefs;

	@Before
	public void open() {
		settings = Robolectric.buildActivity(LeafSettingsActivity.class).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(settings);
	}

	private void click(String key) {
		Preference preference = settings.findPreference(key);
		// Calls the listener directly, so this depends on onCreate having set it rather than on a
		// real click.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	@Test
	public void iconListChecksStoredChoiceAndStoresTheChosenOne() {
		prefs.edit().putString("back_ground", "1").commit();
		click("back_ground");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView list = dialog.getListView();
		ListAdapter rows = list.getAdapter();
		// Seven rows, one for each background picture.
		assertEquals(7, rows.getCount());
		FrameLayout parent = new FrameLayout(settings);
		// These checks rely on each row's value being its position as text: the stored "1" checks
		// row 1, and tapping row 4 stores "4".
		assertTrue(((CheckedTextView) rows.getView(1, null, parent).findViewById(R.id.check)).isChecked());
		assertFalse(((CheckedTextView) rows.getView(4, null, parent).findViewById(R.id.check)).isChecked());

		// Goes through the dialog's list listener, which both stores the value and closes the
		// dialog.
		list.performItemClick(null, 4, 4);
		assertEquals("4", prefs.getString("back_ground", null));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void recommendedAppOpensItsListing() {
		click("recommend");
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=galsavio.love_photo_frames_hd"), intent.getData());
	}
}
