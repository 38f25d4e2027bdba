package rallatra.photoeditor.naturephotoeditor.util;

public class TextWidthUtils {
    private static String TAG = "CommonUtils";

    /* Length in units: characters 0x01-0x7E count as half, all others as one; the sum is rounded. */
    public static long getDisplayLength(CharSequence c) {
        double l = 0;
        for (int i = 0; i < c.length(); i++) {
            int code = c.charAt(i);
            if (code > 0x0000 && code < 0x007F) {
                l += 0.5;
            } else {
                l++;
            }
        }
        // Halves round up: "abc" sums to 1.5 and returns 2; an empty sequence returns 0.
        return Math.round(l);
    }

}
