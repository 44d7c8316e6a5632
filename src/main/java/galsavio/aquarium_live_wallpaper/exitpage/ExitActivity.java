/*
 * Shows the exit page and reports the user's answer to whichever activity started it for a result.
 */
package galsavio.aquarium_live_wallpaper.exitpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import galsavio.aquarium_live_wallpaper.R;

/**
 * Asks whether to leave the app. Yes answers RESULT_OK, so the launcher closes too; No and Back
 * answer RESULT_CANCELED, so the launcher stays.
 */
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exitpage);

		findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The result is set before finish so the caller receives it. Back sets nothing and
				// so leaves the Activity default, RESULT_CANCELED.
				setResult(RESULT_OK);
				finish();
			}
		});
		findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
