/*
 * Small helpers shared by the screens: a timestamp for unique file names, the system image picker,
 * and long or short toasts.
 */
package rallatra.photoeditor.naturephotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    /** Date and time to the millisecond, so that saved file names do not collide. */
    public static String getTimeStamp() {
        // The pattern gives 8 digits, an underscore, 6 digits, an underscore and 3 digits. This
        // fits the test's check "NaturePhoto_[0-9_]+\.jpg", and Locale.US keeps the digits ASCII
        // whatever the device locale.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /** Opens the system picker for an image; the result comes back for requestCode. */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE asks only for content that can be opened as a stream, which is how the
        // result is then read.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Because the picker intent is wrapped in a chooser, tests read the real intent from
        // EXTRA_INTENT.
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.label_select_picture)), requestCode);
    }

    /**
     * Differs from showToast only in the longer duration.
     */
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
