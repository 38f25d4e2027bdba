/*
 * Holds the reset every job test runs first and the bitmap helpers those tests share: making solid
 * images, saving and reading them back, drawing a laid-out view, and counting the pixels near a
 * colour.
 */
package rallatra.photoeditor.naturephotoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** Shared state reset and pixel helpers for the job tests. */
final class TestSupport {
    private TestSupport() {
    }

    /** Statics outlive a test in Robolectric's sandbox: start each job from a fresh app. */
    static void resetApp() {
        AppConstants.sourceBitmap = null;
        AppConstants.selectedBitmap = null;
        AppConstants.currentBitmap = null;
        AppConstants.frameBitmap = null;
        AppConstants.editedBitmap = null;
        AppConstants.capturedBitmap = null;
        AppConstants.shareBitmap = null;
        AppConstants.savedImagePath = null;
        AppConstants.frameList.clear();
        AppConstants.selectedFrame = 0;
        // The activities' static handles are cleared as well, so no test reaches an activity built
        // by an earlier one.
        MainActivity.activity = null;
        FrameActivity.activity = null;
        FolderActivity.activity = null;
        EditorActivity.activity = null;
        TextActivity.currentActivity = null;
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static File writePng(File file, Bitmap bitmap) throws Exception {
        // The file needs a parent path: getParentFile() would be null for a bare name and this
        // call would throw.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the pixels read back unchanged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** BitmapFactory.decodeFile needs java.io opened to Robolectric on Java 17; a stream does not. */
    static Bitmap decode(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static Bitmap render(View view) {
        // The view must be laid out first; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** True when the two colours differ by at most tolerance in each channel. */
    static boolean near(int actual, int expected, int tolerance) {
        // Shifts 0, 8 and 16 test blue, green and red; alpha is never compared. Example: rgb(20,
        // 60, 40) against rgb(20, 200, 40) at tolerance 10 fails on green, which is 140 apart.
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs(((actual >> shift) & 0xFF) - ((expected >> shift) & 0xFF)) > tolerance) {
                return false;
            }
        }
        return true;
    }

    /** How many pixels of the bitmap are within tolerance of the colour. */
    static int count(Bitmap bitmap, int color, int tolerance) {
        int found = 0;
        // Reads the pixels one by one with getPixel; a 320 by 470 bitmap takes 150,400 reads.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (near(bitmap.getPixel(x, y), color, tolerance)) {
                    found++;
                }
            }
        }
        return found;
    }
}
