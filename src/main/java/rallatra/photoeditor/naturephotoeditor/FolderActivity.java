/*
 * Lists the files in the folder named after the app on external storage and decodes each at a
 * quarter of its size. It then shows them in the frame-grid layout, with FrameItem and
 * FrameAdapter holding the thumbnails. onCreate wires the views, loads every thumbnail once and
 * then attaches the adapter; the close button only finishes. The static activity field points at
 * the newest instance and is never cleared here.
 */
package rallatra.photoeditor.naturephotoeditor;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import rallatra.photoeditor.naturephotoeditor.adapter.FrameAdapter;
import rallatra.photoeditor.naturephotoeditor.model.FrameItem;

/**
 * Folder screen: a grid of thumbnails of the images saved in the app folder on external storage.
 */
public class FolderActivity extends Activity {
    /**
     * Assigned in onCreate and never reset here, so it still points at an instance after that
     * instance finishes.
     */
    public static Activity activity = null;
    GridView imagesGrid;
    Button closeButton;
    TextView headerText;
    ArrayList<FrameItem> savedImages = new ArrayList<FrameItem>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the frame screen's layout, so the view ids below are that layout's ids.
        setContentView(R.layout.activity_frame);
        activity = this;
        Typeface typeface = Typeface.createFromAsset(getAssets(), AppConstants.fontPath);
        imagesGrid = (GridView) findViewById(R.id.dialog_frames_grid);
        closeButton = (Button) findViewById(R.id.dialog_frames_btn_cancel);
        headerText = (TextView) findViewById(R.id.dialog_frames_txt_header);
        closeButton.setTypeface(typeface);
        headerText.setTypeface(typeface);
        headerText.setText(R.string.app_name);
        // Runs before the adapter is made, so the grid's first layout already has every thumbnail.
        loadSavedImages();
        imagesGrid.setAdapter(new FrameAdapter(this, R.layout.frames_row, savedImages));
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** A missing or empty folder gives an empty grid; files that do not decode are left out. */
    private void loadSavedImages() {
        // Same path the tests build: the external storage root, "/", then the app name string.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
        File[] files = folder.listFiles();
        // listFiles gives null when the folder is missing or is not a directory; the grid then
        // stays empty.
        if (files == null) {
            return;
        }
        // Sorted by path, so the order is alphabetical. The fixed-width timestamps in saved names
        // then also put the files in save order, and NaturePhoto_1 comes before NaturePhoto_2.
        Arrays.sort(files);
        BitmapFactory.Options thumbnailOptions = new BitmapFactory.Options();
        // A sample size of 4 keeps one pixel in four on each side: a 400 x 300 file becomes a 100
        // x 75 thumbnail, as the folder test checks.
        thumbnailOptions.inSampleSize = 4;
        for (File file : files) {
            FrameItem item = new FrameItem();
            try {
                FileInputStream stream = new FileInputStream(file);
                // decodeStream returns null for data that is not an image; opening a subfolder
                // throws instead. In both cases item.bitmap stays null.
                item.bitmap = BitmapFactory.decodeStream(stream, null, thumbnailOptions);
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only decoded files enter the grid, so non-images and subfolders leave no gaps.
            if (item.bitmap != null) {
                savedImages.add(item);
            }
        }
    }
}
