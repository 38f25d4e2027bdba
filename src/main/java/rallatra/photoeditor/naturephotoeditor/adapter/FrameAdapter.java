/*
 * Feeds a list of FrameItem bitmaps into an AdapterView, one frames_row view per item. The view
 * asks getCount for the size and getView for each row. getView reuses recycled rows through their
 * FrameViewHolder tags and puts the item's bitmap in the row's image. The list is the caller's own
 * reference, so rows show whatever it holds when they are drawn.
 */
package rallatra.photoeditor.naturephotoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import rallatra.photoeditor.naturephotoeditor.AppConstants;
import rallatra.photoeditor.naturephotoeditor.R;
import rallatra.photoeditor.naturephotoeditor.model.FrameItem;

public class FrameAdapter extends BaseAdapter {

	private Context context;
	ArrayList<FrameItem> items = new ArrayList<FrameItem>();
	FrameItem currentItem;
	Typeface typeface;
	int selectedIndex = -1;
	public LayoutInflater inflater = null;

	/**
	 * Stores the caller's list itself, not a copy. Any exception during setup is printed and
	 * swallowed, so later fields keep their initial values.
	 */
	public FrameAdapter(Context context, int rowLayout, ArrayList<FrameItem> _items) {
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
		return getFrameItem(position);
	}

	public FrameItem getFrameItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FrameViewHolder holder;
		View rowView;

		// A null convertView means there is no recycled row. The row is inflated, its views are
		// looked up once, and they are stored in its tag so that reuse skips findViewById.
		if (convertView == null) {
			holder = new FrameViewHolder();
			rowView = inflater.inflate(R.layout.frames_row, null);
			holder.layout = (RelativeLayout) rowView.findViewById(R.id.frames_row_main_layout);
			holder.image = (ImageView) rowView.findViewById(R.id.frames_row_image);
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (FrameViewHolder) rowView.getTag();
		}
		// This is overwritten on every call, so it only holds the last position drawn.
		currentItem = getFrameItem(position);

		Bitmap thum_bm = currentItem.bitmap;

		holder.image.setImageBitmap(thum_bm);
		return rowView;
	}

	/**
	 * Caches a row's views. It is attached with setTag and recovered in getView when the row is
	 * reused.
	 */
	public class FrameViewHolder {
		RelativeLayout layout;
		ImageView image;
	}

}
