/*
 * Robolectric tests with native graphics, so that pixels are really drawn. They walk the main
 * flow: picking a photo, choosing a frame, the editor's photo placement and gestures, its frames
 * dialog, replacing the photo through picker and crop, and saving. Helpers set the statics the
 * earlier screens would set before building the editor, render the editor's composite view to read
 * pixels, build multi-finger MotionEvents, and step through permission, picker and crop requests.
 * Pixel checks assume a 320 x 470 px composite and compare colours with a tolerance for filtering
 * and JPEG loss.
 */
package rallatra.photoeditor.naturephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import rallatra.photoeditor.naturephotoeditor.adapter.FrameAdapter;
import rallatra.photoeditor.naturephotoeditor.adapter.FrameBackgroundAdapter;

/** Start, choose a frame, the editor's photo, frames, photo replacement and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoAndFrameJobsTest {
    /**
     * The photo colour; finding it on the canvas shows where the photo is drawn.
     */
    private static final int GREEN = Color.rgb(20, 200, 40);
    /**
     * Picked images go in the cache directory, away from the app's save folder.
     */
    private final File pictures = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");

    @Before
    public void freshApp() {
        TestSupport.resetApp();
    }

    private static int frameColor(int number) {
        // Number is 1-based, like the drawable names; the top-left pixel serves as a fingerprint
        // of which frame is shown.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
                RuntimeEnvironment.getApplication().getResources().getIdentifier("frame" + number, "drawable",
                        RuntimeEnvironment.getApplication().getPackageName())).getPixel(0, 0);
    }

    private EditorActivity editorWith(Bitmap photo, int frame) {
        AppConstants.sourceBitmap = photo;
        // Building the frame screen fills frameList before the editor needs it.
        Robolectric.buildActivity(FrameActivity.class).setup();
        AppConstants.selectedFrame = frame;
        // Mirrors a tap on the frame screen: a 0-based position, with drawable "frame" + (frame +
        // 1).
        AppConstants.frameBitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
                RuntimeEnvironment.getApplication().getResources().getIdentifier("frame" + (frame + 1), "drawable",
                        RuntimeEnvironment.getApplication().getPackageName()));
        return Robolectric.buildActivity(EditorActivity.class).setup().get();
    }

    private static Bitmap canvasOf(Activity editor) {
        // Renders the view that holds the photo and the frame together.
        return TestSupport.render(editor.findViewById(R.id.editor_img_last));
    }

    @Test
    public void startPicksPhotoAndOpensFrames() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = main.findViewById(R.id.main_btn_pick);
        assertTrue(button.isShown());
        button.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // Clearing the picker request means the later getNextStartedActivity sees only what the
        // results start.
        shadowOf(main).clearNextStartedActivities();
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A result with no URI gives the toast and starts no screen.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        assertEquals(main.getString(R.string.toast_cannot_retrieve_selected_image), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        File photo = TestSupport.writePng(new File(pictures, "photo.png"), TestSupport.solid(40, 30, GREEN));
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Decoded at full size: 40 wide, unsampled.
        assertEquals(40, AppConstants.sourceBitmap.getWidth());
        assertEquals(FrameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void frameTapSelectsFrameAndOpensEditor() {
        FrameActivity frames = Robolectric.buildActivity(FrameActivity.class).setup().get();
        GridView grid = frames.findViewById(R.id.dialog_frames_grid);
        assertTrue(grid.getAdapter() instanceof FrameBackgroundAdapter);
        // Every drawable from frame1 to frame24 is in the grid.
        assertEquals(24, grid.getAdapter().getCount());
        grid.performItemClick(null, 4, 0);
        assertEquals(4, AppConstants.selectedFrame);
        assertEquals(frameColor(5), AppConstants.frameBitmap.getPixel(0, 0));
        assertEquals(EditorActivity.class.getName(), shadowOf(frames).getNextStartedActivity().getComponent().getClassName());
        // Filled once: a second frame screen does not add the frames again.
        Robolectric.buildActivity(FrameActivity.class).setup();
        assertEquals(24, AppConstants.frameList.size());
    }

    @Test
    public void editorShowsPhotoAtFrameCentreUnderFrame() {
        // Frame 5's centre is (w / 1.5, h / 3.5); a square photo fits the 320 px wide screen.
        Bitmap canvas = canvasOf(editorWith(TestSupport.solid(100, 100, GREEN), 5));
        // Frame 5's centre works out to (213, 134). The 320 px photo spans x 53 to 373 and y -26
        // to 294, so x 63 is inside, while x 43 and y 304 are outside.
        int centerX = (int) (320 / 1.5f);
        int centerY = (int) (470 / 3.5f);
        assertTrue(TestSupport.near(canvas.getPixel(centerX, centerY), GREEN, 8));
        assertTrue(TestSupport.near(canvas.getPixel(centerX - 150, centerY), GREEN, 8));
        assertFalse(TestSupport.near(canvas.getPixel(centerX - 170, centerY), GREEN, 8));
        assertFalse(TestSupport.near(canvas.getPixel(centerX, centerY + 170), GREEN, 8));
        // x 5 lies left of the photo, so it shows the frame's colour, from drawable frame6 for
        // 0-based frame 5.
        assertTrue(TestSupport.near(canvas.getPixel(5, 235), frameColor(6), 8));
    }

    private static MotionEvent touch(int action, float[] xs, float[] ys) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids match their indexes, so pointer 1 is the second finger throughout a
            // gesture.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = ys[i];
        }
        long now = SystemClock.uptimeMillis();
        // The remaining arguments are meta state, buttons, precision, device, edge flags, source
        // and flags, all left plain.
        return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void oneFingerDragsAndTwoFingersScalePhoto() {
        EditorActivity editor = editorWith(TestSupport.solid(100, 100, GREEN), 0);
        View photo = editor.findViewById(R.id.editor_img_main);
        // The 320 x 320 photo sits at (160, 235): rows 75..395.
        assertFalse(TestSupport.near(canvasOf(editor).getPixel(160, 60), GREEN, 8));
        // Dragging up 30 px moves the photo to rows 45 to 365, so row 60 turns green and row 420
        // stays clear.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[]{160}, new float[]{300}));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[]{160}, new float[]{270}));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new float[]{160}, new float[]{270}));
        assertTrue(TestSupport.near(canvasOf(editor).getPixel(160, 60), GREEN, 8));
        assertFalse(TestSupport.near(canvasOf(editor).getPixel(160, 420), GREEN, 8));

        // A fresh DOWN resets the drag point to where this finger lands.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[]{140}, new float[]{200}));
        // The second finger lands at index 1, with fingers 40 px apart.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[]{140, 180}, new float[]{200, 200}));
        // The fingers spread to 80 px apart, which doubles the scale from 3.2 to 6.4.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[]{120, 200}, new float[]{200, 200}));
        // Twice as large now: rows -115..525 about the centre at 205.
        assertTrue(TestSupport.near(canvasOf(editor).getPixel(160, 420), GREEN, 8));
    }

    @Test
    public void framesDialogChangesFrameAndCentreOrCancels() {
        EditorActivity editor = editorWith(TestSupport.solid(100, 100, GREEN), 0);
        editor.findViewById(R.id.editor_rel_frames).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.dialog_frames_grid);
        // The editor's dialog uses FrameAdapter, while the frame screen uses
        // FrameBackgroundAdapter, over the same 24 frames.
        assertTrue(grid.getAdapter() instanceof FrameAdapter);
        assertEquals(24, grid.getAdapter().getCount());
        // Position 9 selects frame10, whose centre is (320 / 3.2, 470 / 4.4), about (100, 106.8);
        // choosing also closes the dialog.
        grid.performItemClick(null, 9, 0);
        assertEquals(9, AppConstants.selectedFrame);
        assertEquals(320 / 3.2f, EditorActivity.centerX, 0.01f);
        assertEquals(470 / 4.4f, EditorActivity.centerY, 0.01f);
        assertFalse(dialog.isShowing());
        assertTrue(TestSupport.near(canvasOf(editor).getPixel(5, 235), frameColor(10), 8));

        // The second frames button opens the same dialog; cancel closes it and leaves the
        // selection at 9.
        editor.findViewById(R.id.editor_rel_frames_layout).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.dialog_frames_btn_cancel).performClick();
        assertFalse(second.isShowing());
        assertEquals(9, AppConstants.selectedFrame);
    }

    @Test
    public void centresOutsideTheFramesKeepThePreviousOneAndEmptyListGivesEmptyGrid() {
        EditorActivity editor = editorWith(TestSupport.solid(100, 100, GREEN), 13);
        // Frame 13 places the centre at (160, 470 / 3).
        assertEquals(160f, EditorActivity.centerX, 0.01f);
        assertEquals(470 / 3f, EditorActivity.centerY, 0.01f);
        // With the list emptied, the dialog's grid gets no adapter at all.
        AppConstants.frameList.clear();
        editor.findViewById(R.id.editor_rel_frames).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_frames_grid);
        assertNull(grid.getAdapter());
        // 24 is past the last 0-based position, 23; a new editor keeps the previous static centre.
        AppConstants.selectedFrame = 24;
        Robolectric.buildActivity(EditorActivity.class).setup();
        assertEquals(160f, EditorActivity.centerX, 0.01f);
        assertEquals(470 / 3f, EditorActivity.centerY, 0.01f);
    }

    /** Add-image: permission 786, picker 1, crop 69; returns the crop request. */
    private ShadowActivity.IntentForResult pickAndCrop(EditorActivity editor, Uri picked) {
        // The add-image button first asks for permission with request code 786.
        editor.findViewById(R.id.editor_img_add_2).performClick();
        assertEquals(786, shadowOf(editor).getLastRequestedPermission().requestCode);
        // Grant result 0 is PERMISSION_GRANTED, which leads to the picker with request code 1.
        editor.onRequestPermissionsResult(786, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{0});
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        // The picked URI leads straight to the crop request, which is returned.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    @Test
    public void addImageCropsAndReplacesPhoto() throws Exception {
        EditorActivity editor = editorWith(TestSupport.solid(100, 100, GREEN), 0);
        Uri picked = Uri.fromFile(TestSupport.writePng(new File(pictures, "big.png"), TestSupport.solid(1000, 700, Color.BLUE)));
        ShadowActivity.IntentForResult crop = pickAndCrop(editor, picked);
        // Crop runs with request code 69, reading the picked URI.
        assertEquals(69, crop.requestCode);
        assertEquals(picked, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // No crop screen runs here, so the test writes the crop output itself.
        TestSupport.writePng(new File(output.getPath()), TestSupport.solid(1000, 700, Color.BLUE));
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // Sampled by 3 (decoded at 500 x 350), then fitted into a 320 px square; the height is
        // truncated from 224.
        assertEquals(320, AppConstants.selectedBitmap.getWidth());
        assertEquals(223, AppConstants.selectedBitmap.getHeight());
        // The new photo shows at the canvas centre.
        assertTrue(TestSupport.near(canvasOf(editor).getPixel(160, 235), Color.BLUE, 8));

        ShadowActivity.IntentForResult failed = pickAndCrop(editor, picked);
        // A crop error shows the error's message as a toast.
        shadowOf(editor).receiveResult(failed.intent, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("crop failed")));
        assertEquals("crop failed", ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.editor_img_add_2).performClick();
        // Empty permission names with a granted result still open the picker.
        editor.onRequestPermissionsResult(786, new String[0], new int[]{0});
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        // A picker result with no URI gives the same toast as on the main screen.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        assertEquals(editor.getString(R.string.toast_cannot_retrieve_selected_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void undecodableCropLeavesNoPhoto() throws Exception {
        EditorActivity editor = editorWith(TestSupport.solid(100, 100, GREEN), 0);
        // The content URI is never read, because the crop output is written directly.
        ShadowActivity.IntentForResult crop = pickAndCrop(editor, Uri.parse("content://picked/1"));
        File output = new File(((Uri) crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath());
        try (FileOutputStream out = new FileOutputStream(output)) {
            // These bytes do not decode, so the editor ends with no photo and no green at the
            // centre.
            out.write("not an image".getBytes());
        }
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(output)));
        assertNull(AppConstants.selectedBitmap);
        assertFalse(TestSupport.near(canvasOf(editor).getPixel(160, 235), GREEN, 8));
    }

    @Test
    public void saveWritesJpegAndOpensDoneScreenOrCloses() throws Exception {
        EditorActivity editor = editorWith(TestSupport.solid(100, 100, GREEN), 0);
        File folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
        editor.findViewById(R.id.editor_rel_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the confirm dialog without writing any file.
        dialog.findViewById(R.id.dialog_clear_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, folder.list().length);

        editor.findViewById(R.id.editor_rel_save_layout).performClick();
        // Yes writes exactly one file.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The name is the prefix, an underscore, the timestamp and the extension.
        assertTrue(saved[0].getName().matches("NaturePhoto_[0-9_]+\\.jpg"));
        assertEquals(saved[0].getPath(), AppConstants.savedImagePath);
        Bitmap jpeg = TestSupport.decode(saved[0]);
        // The saved composite has the canvas's full 320 x 470 size.
        assertEquals(320, jpeg.getWidth());
        assertEquals(470, jpeg.getHeight());
        // The wider tolerance of 24 allows for JPEG loss.
        assertTrue(TestSupport.near(jpeg.getPixel(5, 235), frameColor(1), 24));
        assertTrue(TestSupport.near(jpeg.getPixel(160, 235), GREEN, 24));
        assertEquals("Image Saved successfully to SD Card...", ShadowToast.getTextOfLatestToast());
        assertNotNull(AppConstants.shareBitmap);
        assertEquals(DoneActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // With an ad shown on Yes, its close saves.
        editor.interstitialAd.getAdListener().onAdClosed();
        // A second file shows that closing the ad ran the save again.
        assertEquals(2, folder.list().length);
    }
}
