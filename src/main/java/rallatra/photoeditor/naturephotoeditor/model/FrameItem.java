/*
 * Holds one frame's bitmap, which stays null until a caller assigns it.
 */
package rallatra.photoeditor.naturephotoeditor.model;

import android.graphics.Bitmap;

public class FrameItem {

	public Bitmap bitmap = null;

}
