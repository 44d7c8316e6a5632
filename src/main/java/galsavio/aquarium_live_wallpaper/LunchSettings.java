/*
 * Runs the launch screen. onCreate inflates the layout, calls AppBootstrap.init, loads a banner ad
 * and wires every button. Four promo image buttons darken while pressed and open a store page on
 * release. The other buttons open a settings dialog leading to LeafSettingsActivity, the app's own
 * store page, the live wallpaper picker, and a link read from resources. Back starts ExitActivity
 * for a result, and an OK result for request 40 finishes this screen. onDestroy calls
 * SettingsDialog.release.
 */
package galsavio.aquarium_live_wallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import galsavio.aquarium_live_wallpaper.bootstrap.AppBootstrap;
import galsavio.aquarium_live_wallpaper.dialog.SettingsDialog;
import galsavio.aquarium_live_wallpaper.exitpage.ExitActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class LunchSettings extends Activity {
	Button moreButton;
	Button rateButton;
	Button settingsButton;

	Button wallpaperButton;
	ImageButton promoButton1;
	ImageButton promoButton2;
	ImageButton promoButton3;
	ImageButton promoButton4;
	/**
	 * This field is shared by all four promo listeners, and each one overwrites it just before
	 * starting its view intent.
	 */
	Uri storeUri;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK for the request 40 started in onBackPressed closes this screen, so other
		// results leave it open.
		if (resultCode == RESULT_OK) {
			if (requestCode == 40) {

				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not finish the activity directly; the exit screen's result decides that.
		startActivityForResult(new Intent(getApplicationContext(), ExitActivity.class), 40);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lunchsettings);
		AppBootstrap.init(this, getString(R.string.app_name));

		AdView adView = this.findViewById(R.id.adView);
		// The builder marks the device named by the test_device string as a test device.
		adView.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());

		promoButton1 = findViewById(R.id.promo_1);
		promoButton2 = findViewById(R.id.promo_2);
		promoButton3 = findViewById(R.id.promo_3);
		promoButton4 = findViewById(R.id.promo_4);

		promoButton1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					// A black fill at 0x77 alpha drawn with SRC_ATOP darkens only the drawable's
					// opaque pixels, which gives the pressed look.
					promoButton1.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					storeUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.love_photo_frames_hd");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(storeUri);
					startActivity(intent);
					promoButton1.invalidate();
					// falls through to clear the press highlight

				case MotionEvent.ACTION_CANCEL:
					promoButton1.getDrawable().clearColorFilter();
					promoButton1.invalidate();
					break;
				}
				// Returning true consumes the gesture, so this listener keeps receiving its later
				// UP and CANCEL events.
				return true;
			}
		});

		// Handles presses the same way as the first promo button, but opens a different store
		// page.
		promoButton2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					promoButton2.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					storeUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.photo_album_maker");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(storeUri);
					startActivity(intent);
					promoButton2.invalidate();
					// falls through to clear the press highlight

				case MotionEvent.ACTION_CANCEL:
					promoButton2.getDrawable().clearColorFilter();
					promoButton2.invalidate();
					break;
				}
				return true;
			}
		});
		promoButton3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					promoButton3.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					storeUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.background_changer_photos");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(storeUri);
					startActivity(intent);
					promoButton3.invalidate();
					// falls through to clear the press highlight

				case MotionEvent.ACTION_CANCEL:
					promoButton3.getDrawable().clearColorFilter();
					promoButton3.invalidate();
					break;
				}
				return true;
			}
		});
		promoButton4.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					promoButton4.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
					storeUri = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.funny_photo_editor");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(storeUri);
					startActivity(intent);
					promoButton4.invalidate();
					// falls through to clear the press highlight

				case MotionEvent.ACTION_CANCEL:
					promoButton4.getDrawable().clearColorFilter();
					promoButton4.invalidate();
					break;
				}
				return true;
			}
		});

		settingsButton = findViewById(R.id.settings);
		rateButton = findViewById(R.id.rate);
		settingsButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The settings screen starts only when the dialog calls back onContinue.
				SettingsDialog.show(LunchSettings.this, new SettingsDialog.Callback() {

					@Override
					public void onContinue() {
						Intent intent = new Intent(LunchSettings.this, LeafSettingsActivity.class);
						startActivity(intent);
					}
				});
			}
		});

		rateButton.setOnClickListener(new View.OnClickListener() {
			private void openStorePage() {
				Uri u = Uri.parse("https://play.google.com/store/apps/details?id=galsavio.aquarium_live_wallpaper");
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(u);
				startActivity(i);
			}

			public void onClick(View v) {
				openStorePage();
			}
		});

		wallpaperButton = findViewById(R.id.setwall);
		wallpaperButton.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InlinedApi")
			public void onClick(View v) {
				Intent intent = new Intent();
				// From Jelly Bean on, the intent names LeafFallingService by package and canonical
				// class name, so the system opens that wallpaper directly. Older versions get the
				// general live wallpaper chooser.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					String pkg = LeafFallingService.class.getPackage().getName();
					String cls = LeafFallingService.class.getCanonicalName();
					intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));
				} else {
					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				}
				// Request code 0 is not handled in onActivityResult, so the picker's result
				// changes nothing here.
				startActivityForResult(intent, 0);
			}
		});

		moreButton = findViewById(R.id.more);
		moreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The target comes from the more_apps string resource.
				intent.setData(Uri.parse(getString(R.string.more_apps)));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// This runs on every destroy of this activity, after the superclass has finished its own
		// teardown.
		SettingsDialog.release();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
