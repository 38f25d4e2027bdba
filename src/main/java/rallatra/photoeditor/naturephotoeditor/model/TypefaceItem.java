/*
 * Pairs a font with its display name, starting as null and empty.
 */
package rallatra.photoeditor.naturephotoeditor.model;

import android.graphics.Typeface;

public class TypefaceItem {

	public Typeface typeface = null;
	public String name = "";

}
