/*
 * Lists TypefaceItem entries in an AdapterView, with each name drawn in its own font so the row
 * previews it. getView recycles row_layout views through TypefaceViewHolder tags and reads items
 * through getTypefaceItem. An entry named Default is drawn in the system default font whatever
 * typeface it carries. The items list is the caller's reference, not a copy.
 */
package rallatra.photoeditor.naturephotoeditor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rallatra.photoeditor.naturephotoeditor.AppConstants;
import rallatra.photoeditor.naturephotoeditor.R;
import rallatra.photoeditor.naturephotoeditor.model.TypefaceItem;

public class TypefaceAdapter extends BaseAdapter {

	private Context context;
	ArrayList<TypefaceItem> items = new ArrayList<TypefaceItem>();
	TypefaceItem currentItem;
	Typeface typeface;
	int selectedIndex = -1;
	public LayoutInflater inflater = null;

	/**
	 * Takes the caller's list as is. An exception during font or inflater setup is printed and
	 * swallowed.
	 */
	public TypefaceAdapter(Context context, int rowLayout, ArrayList<TypefaceItem> _items) {
		try {
			this.context = context;
			this.items = _items;
			typeface = Typeface.createFromAsset(context.getAssets(), AppConstants.fontPath);
			this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getTypefaceItem(position);
	}

	public TypefaceItem getTypefaceItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TypefaceViewHolder holder;
		View rowView;

		// Inflates and caches the row's views only when there is no recycled row to reuse.
		if (convertView == null) {
			holder = new TypefaceViewHolder();
			rowView = inflater.inflate(R.layout.row_layout, null);
			holder.layout = (RelativeLayout) rowView.findViewById(R.id.typeface_row_main_layout);
			holder.nameText = (TextView) rowView.findViewById(R.id.typeface_row_txt_name);
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (TypefaceViewHolder) rowView.getTag();
		}
		currentItem = getTypefaceItem(position);

		// The name is trimmed before the check, so " Default " counts as Default, while "default"
		// does not because equals is case-sensitive.
		String name = currentItem.name.trim();
		// This overwrites the font loaded in the constructor with the current item's font on every
		// call.
		typeface = currentItem.typeface;

		// Example: " Serif " is shown as "Serif" in the item's typeface, but "Default" always gets
		// Typeface.DEFAULT.
		if (!"Default".equals(name)) {
			holder.nameText.setText(name);

			holder.nameText.setTypeface(typeface);
		} else {
			holder.nameText.setText("Default");
			holder.nameText.setTypeface(Typeface.DEFAULT);
		}

		return rowView;
	}

	/**
	 * Caches a row's views, held in the row's tag.
	 */
	public class TypefaceViewHolder {
		RelativeLayout layout;
		TextView nameText;
	}
}
