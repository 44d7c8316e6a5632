/*
 * Preference row that shows an image and text taken from its public fields, and stores no value of
 * its own.
 */
package galsavio.aquarium_live_wallpaper;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MyImagePreference extends Preference {
	/**
	 * imageResId and summaryText are read on every bind, so a change appears only when the row is
	 * bound again.
	 */
	public int imageResId;

	public String summaryText;
	private ImageView imageView;
	private TextView textView;

	public MyImagePreference(Context context) {
		super(context);
	}

	public MyImagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImagePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isPersistent() {
		// Returning false stops the framework from saving or restoring a value for this key.
		return false;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// These ids must exist in the row's layout; the views are looked up again on each bind.
		imageView = view.findViewById(R.id.recommend_image);
		textView = view.findViewById(R.id.recommend_text);
		imageView.setImageResource(imageResId);
		textView.setText(summaryText);
	}
}
