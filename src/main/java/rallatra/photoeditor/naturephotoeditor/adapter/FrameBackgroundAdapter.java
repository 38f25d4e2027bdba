/*
 * Shows a list of FrameItem bitmaps in an AdapterView using the same frames_row layout as the
 * plain frame list. Here each bitmap is set as the ImageView's background instead of its image.
 * getView recycles rows through FrameBackgroundViewHolder tags and reads each item through
 * getFrameItem. The items list is the caller's reference, so changes to it appear when rows are
 * next drawn.
 */
package rallatra.photoeditor.naturephotoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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

public class FrameBackgroundAdapter extends BaseAdapter {

	private Context context;
	ArrayList<FrameItem> items = new ArrayList<FrameItem>();
	FrameItem currentItem;
	Typeface typeface;

	public LayoutInflater inflater = null;

	/**
	 * Keeps the caller's list, not a copy. Exceptions while loading the font or fetching the
	 * inflater are printed and swallowed.
	 */
	public FrameBackgroundAdapter(Context context, int rowLayout, ArrayList<FrameItem> _items) {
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
		FrameBackgroundViewHolder holder;
		View rowView;

		// On first use the row is inflated and its views are found and cached in the tag. A
		// recycled row just returns its holder.
		if (convertView == null) {
			holder = new FrameBackgroundViewHolder();
			rowView = inflater.inflate(R.layout.frames_row, null);
			holder.layout = (RelativeLayout) rowView.findViewById(R.id.frames_row_main_layout);
			holder.image = (ImageView) rowView.findViewById(R.id.frames_row_image);
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (FrameBackgroundViewHolder) rowView.getTag();
		}
		currentItem = getFrameItem(position);

		Bitmap thum_bm = currentItem.bitmap;
		// Wrapping the bitmap with the context's Resources ties the drawable to the display
		// density. As a background it is drawn stretched to the view's bounds.
		BitmapDrawable bmd = new BitmapDrawable(context.getResources(), thum_bm);

		holder.image.setBackgroundDrawable(bmd);
		return rowView;
	}

	/**
	 * Holds a row's views between getView calls through the row's tag.
	 */
	public class FrameBackgroundViewHolder {
		RelativeLayout layout;
		ImageView image;
	}

}
