/*
 * Builds the shared frame list from numbered drawables the first time it opens and shows that list
 * in a grid. A tap records the 0-based position, decodes the matching drawable at full size into
 * AppConstants.frameBitmap and starts the editor. Grid positions are 0-based while drawable names
 * are 1-based, so each lookup adds one.
 */
package rallatra.photoeditor.naturephotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import rallatra.photoeditor.naturephotoeditor.adapter.FrameBackgroundAdapter;
import rallatra.photoeditor.naturephotoeditor.model.FrameItem;

/**
 * Frame screen. Shows AppConstants.frameList; a tap selects that frame and opens the editor.
 */
public class FrameActivity extends Activity {
    public static Activity activity = null;
    GridView framesGrid;
    Button cancelButton;
    TextView headerText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        activity = this;
        Typeface typeface = Typeface.createFromAsset(getAssets(), AppConstants.fontPath);
        framesGrid = (GridView) findViewById(R.id.dialog_frames_grid);
        cancelButton = (Button) findViewById(R.id.dialog_frames_btn_cancel);
        headerText = (TextView) findViewById(R.id.dialog_frames_txt_header);
        cancelButton.setTypeface(typeface);
        headerText.setTypeface(typeface);
        loadFrameList();
        // The adapter gets the shared static list, the same one the editor's frames dialog uses.
        framesGrid.setAdapter(new FrameBackgroundAdapter(this, R.layout.frames_row, AppConstants.frameList));
        framesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping position 4 stores 4 and loads drawable "frame5", which is what
                // frameTapSelectsFrameAndOpensEditor checks.
                AppConstants.selectedFrame = position;
                // Decoded afresh from the drawable rather than taken from the grid item; the
                // editor screen is started only after this field is set.
                AppConstants.frameBitmap = BitmapFactory.decodeResource(getResources(), frameDrawableId(position + 1));
                startActivity(new Intent(FrameActivity.this, EditorActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Drawable names are 1-based: framePrefix + "1" is the first frame. 0 when there is none. */
    private int frameDrawableId(int number) {
        // getIdentifier returns 0 when no drawable has that name, and loadFrameList relies on this
        // to stop.
        return getResources().getIdentifier(AppConstants.framePrefix + number, "drawable", getPackageName());
    }

    /** Fills frameList once, with every frame drawable from number 1 up to the first missing one. */
    private void loadFrameList() {
        // The list is static and outlives this screen, so a second frame screen does not add the
        // frames again and the count stays 24.
        if (AppConstants.frameList.size() > 0) {
            return;
        }
        int id;
        // Stops at the first number with no drawable. With frame1 to frame24 present, 24 items are
        // added; if frame7 were missing, only 6 would be added even if later numbers exist.
        for (int number = 1; (id = frameDrawableId(number)) != 0; number++) {
            FrameItem item = new FrameItem();
            item.bitmap = BitmapFactory.decodeResource(getResources(), id);
            AppConstants.frameList.add(item);
        }
    }
}
