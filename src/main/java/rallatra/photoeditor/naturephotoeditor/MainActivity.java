/*
 * Starting screen. The button plays a push animation and opens the image picker with request code
 * 1. onActivityResult then decodes the picked image at full size, stores it in
 * AppConstants.sourceBitmap and opens the frame screen. Any failure shows a toast and leaves the
 * user on this screen.
 */
package rallatra.photoeditor.naturephotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import java.io.InputStream;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Home screen. Its button picks a photo, which becomes AppConstants.sourceBitmap before the frame
 * screen opens.
 */
public class MainActivity extends Activity {
    public static Activity activity = null;
    Animation buttonAnimation;
    FancyButton pickButton;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        pickButton = (FancyButton) findViewById(R.id.main_btn_pick);
        pickButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(buttonAnimation);
                // Request code 1 must match the check at the top of onActivityResult, or the
                // result is ignored.
                AppUtils.pickImage(MainActivity.this, 1);
            }
        });
    }

    /**
     * The picked photo is decoded as it is, with no crop. A result without a URI, or one that does
     * not decode, shows a toast and stays here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns quietly, with no toast.
        if (requestCode != 1 || resultCode != RESULT_OK) {
            return;
        }
        Bitmap bitmap = null;
        // An empty result Intent, as the test sends, has no URI, leaves bitmap null and leads to
        // the toast.
        if (data != null && data.getData() != null) {
            try {
                InputStream stream = getContentResolver().openInputStream(data.getData());
                // No sample size is set, so the photo is held at its full resolution; a 40 x 30
                // file stays 40 wide.
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One check covers a missing URI, a stream that fails to open, and data that does not
        // decode.
        if (bitmap == null) {
            Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the frame screen starts, so the source photo is in place when that screen
        // opens.
        AppConstants.sourceBitmap = bitmap;
        startActivity(new Intent(this, FrameActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
