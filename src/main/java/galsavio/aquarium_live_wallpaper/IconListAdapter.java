/*
 * Turns parallel arrays of labels and icon resource ids into rows, each with an icon and a
 * checkable label. Only the row at currentSelection is checked, and iconResIds needs an entry for
 * every position.
 */
package galsavio.aquarium_live_wallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

public class IconListAdapter extends ArrayAdapter<CharSequence> {
	private int selectedPosition = 0;
	private int[] iconResIds = null;

	public IconListAdapter(Context context, int textViewResourceId, CharSequence[] objects, int[] iconResIds, int currentSelection) {
		super(context, textViewResourceId, objects);

		selectedPosition = currentSelection;
		this.iconResIds = iconResIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The context must be an Activity for its layout inflater. A fresh row is inflated on
		// every call, and convertView is not reused.
		Activity activity = (Activity) getContext();

		View row = activity.getLayoutInflater().inflate(R.layout.listitem, parent, false);
		row.setBackgroundResource(R.color.White);

		ImageView image = row.findViewById(R.id.image);
		image.setImageResource(iconResIds[position]);

		CheckedTextView text = row.findViewById(R.id.check);
		text.setTextColor(Color.BLACK);
		text.setText(getItem(position));

		if (position == selectedPosition) {
			text.setChecked(true);
		}

		return row;
	}
}
