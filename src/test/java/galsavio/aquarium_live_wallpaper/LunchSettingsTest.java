/*
 * Launches LunchSettings under Robolectric and checks each button's effect through the intents the
 * activity records as started. The store and more-apps buttons must start view intents, and the
 * set-wallpaper button must start the live wallpaper chooser for LeafFallingService. Settings must
 * open only through the confirmation dialog. Back opens ExitActivity for a result, and results are
 * handed back by hand with receiveResult, so that only RESULT_OK from the exit page finishes the
 * launcher. The banner's ad request is inspected through reflection on field names.
 */
package galsavio.aquarium_live_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;

import galsavio.aquarium_live_wallpaper.exitpage.ExitActivity;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LunchSettingsTest {

	private ActivityController<LunchSettings> controller;
	private LunchSettings launcher;

	@Before
	public void launch() {
		// setup() runs create, start and resume, so the launcher's views and the stored defaults
		// exist before each test.
		controller = Robolectric.buildActivity(LunchSettings.class).setup();
		launcher = controller.get();
	}

	private Intent nextStarted() {
		return shadowOf(launcher).getNextStartedActivity();
	}

	private void assertOpensListing(String address) {
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(address), intent.getData());
	}

	@Test
	public void launchRequestsBannerAndStoresSettingDefaults() {
		AdView adView = launcher.findViewById(R.id.adView);
		// Reads the request stored on the banner by reflection and checks that the test device id
		// from resources was added to it.
		Object request = ReflectionHelpers.getField(adView, "request");
		assertNotNull(request);
		Set<String> testDevices = ReflectionHelpers.getField(request, "testDevices");
		assertTrue(testDevices.contains(launcher.getString(R.string.test_device)));

		assertEquals(launcher.getString(R.string.app_name), launcher.getTitle().toString());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(launcher);
		// These values come from the settings XML, written at launch by AppBootstrap.init.
		assertEquals("40", prefs.getString("leaf_number", null));
		assertEquals("50", prefs.getString("bubble_number", null));
		assertTrue(prefs.getStringSet("selectedleft", null).contains("All"));
	}

	@Test
	public void promoTileTintsOnPressAndOpensListingOnRelease() {
		ImageButton tile = launcher.findViewById(R.id.promo_2);
		long now = SystemClock.uptimeMillis();
		tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertNotNull(tile.getDrawable().getColorFilter());
		assertNull(nextStarted());

		// Only the up event starts the listing, and it also clears the tint that the down event
		// set.
		tile.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertOpensListing("https://play.google.com/store/apps/details?id=galsavio.photo_album_maker");
		assertNull(tile.getDrawable().getColorFilter());
	}

	@Test
	public void rateOpensThisAppsListing() {
		launcher.findViewById(R.id.rate).performClick();
		assertOpensListing("https://play.google.com/store/apps/details?id=galsavio.aquarium_live_wallpaper");
	}

	@Test
	public void moreAppsOpensTheMakersApps() {
		launcher.findViewById(R.id.more).performClick();
		assertOpensListing(launcher.getString(R.string.more_apps));
	}

	@Test
	public void setWallpaperOpensChooserWithThisWallpaper() {
		launcher.findViewById(R.id.setwall).performClick();
		ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
		ComponentName wallpaper = started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(new ComponentName(launcher, LeafFallingService.class), wallpaper);

		// A RESULT_OK from the chooser, request code 0, must not finish the launcher. Only the
		// exit page's code 40 does that.
		shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertFalse(launcher.isFinishing());
	}

	@Test
	public void settingsOpenOnlyAfterContinue() {
		launcher.findViewById(R.id.settings).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The dialog's button handling posts to the main looper, so idle() runs it before anything
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(nextStarted());

		launcher.findViewById(R.id.settings).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LeafSettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void destroyDismissesTheSettingsDialog() {
		launcher.findViewById(R.id.settings).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		controller.destroy();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backAsksExitPageAndOnlyYesClosesTheLauncher() {
		launcher.onBackPressed();
		ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(40, started.requestCode);
		assertEquals(ExitActivity.class.getName(), started.intent.getComponent().getClassName());

		// Each ExitActivity is built from the started intent and answered on its own. Its result
		// is then given to the launcher through receiveResult, because it is not routed back
		// automatically here.
		ExitActivity no = Robolectric.buildActivity(ExitActivity.class, started.intent).setup().get();
		no.findViewById(R.id.no).performClick();
		assertTrue(no.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
		shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertFalse(launcher.isFinishing());

		ExitActivity back = Robolectric.buildActivity(ExitActivity.class, started.intent).setup().get();
		// Back sets no result, so the Activity default, RESULT_CANCELED, is what gets reported.
		back.onBackPressed();
		assertTrue(back.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());

		ExitActivity yes = Robolectric.buildActivity(ExitActivity.class, started.intent).setup().get();
		yes.findViewById(R.id.yes).performClick();
		assertTrue(yes.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());
		shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(launcher.isFinishing());
	}
}
