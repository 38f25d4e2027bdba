/*
 * Robolectric tests for the done screen and the folder screen. Each test starts after
 * TestSupport.resetApp. doneAfterSave imitates a finished save: it writes an image under the app
 * folder and sets shareBitmap and savedImagePath before building the done screen. flowScreens
 * fills the static activity fields so the tests can see which screens each done-screen button
 * finishes.
 */
package rallatra.photoeditor.naturephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The done screen and the folder of saved images. */
@RunWith(RobolectricTestRunner.class)
public class DoneAndFolderJobsTest {
    /**
     * The same folder FolderActivity builds from the external storage root and the app name.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(),
            RuntimeEnvironment.getApplication().getString(R.string.app_name));

    @Before
    public void freshApp() {
        TestSupport.resetApp();
    }

    private DoneActivity doneAfterSave() throws Exception {
        AppConstants.shareBitmap = TestSupport.solid(32, 47, Color.BLUE);
        // A PNG is written under a .jpg name; decoding goes by content, so the folder still reads
        // it.
        AppConstants.savedImagePath = TestSupport.writePng(new File(folder, "NaturePhoto_1.jpg"), AppConstants.shareBitmap).getPath();
        // setup takes the screen through create, start and resume, so its views and listeners
        // exist.
        return Robolectric.buildActivity(DoneActivity.class).setup().get();
    }

    /** The flow screens as they stand when a save opens the done screen. */
    private static Activity[] flowScreens() {
        MainActivity.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameActivity.activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
        EditorActivity.activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // Each screen is really created, so its isFinishing state can be checked after the done
        // screen acts.
        TextActivity.currentActivity = Robolectric.buildActivity(TextActivity.class).setup().get();
        return new Activity[]{MainActivity.activity, FrameActivity.activity, EditorActivity.activity, TextActivity.currentActivity};
    }

    @Test
    public void doneShowsSavedImageAndSharesIt() throws Exception {
        DoneActivity done = doneAfterSave();
        ImageView shown = done.findViewById(R.id.share_image);
        // The done screen shows the very bitmap instance in shareBitmap, not a copy of it.
        assertSame(AppConstants.shareBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        done.findViewById(R.id.share).performClick();
        // Share goes through a chooser wrapping ACTION_SEND, with the saved file's URI as
        // EXTRA_STREAM.
        Intent chooser = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(AppConstants.savedImagePath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void folderAndHomeFinishTheFlowScreens() throws Exception {
        Activity[] screens = flowScreens();
        DoneActivity done = doneAfterSave();
        done.findViewById(R.id.folder_folder).performClick();
        assertEquals(FolderActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        // Folder finishes the done screen and the frame, editor and text screens; the main screen,
        // index 0, stays open.
        assertTrue(done.isFinishing());
        assertFalse(screens[0].isFinishing());
        for (int i = 1; i < screens.length; i++) {
            assertTrue(screens[i].isFinishing());
        }

        screens = flowScreens();
        done = doneAfterSave();
        // Home finishes all four flow screens, the main one included, then starts a new main
        // screen.
        done.findViewById(R.id.home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        for (Activity screen : screens) {
            assertTrue(screen.isFinishing());
        }

        done = doneAfterSave();
        // Back starts the main screen at once, and closing the ad starts it again.
        done.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        // Calls the ad listener's close directly, as if the ad had been dismissed.
        done.interstitialAd.getAdListener().onAdClosed();
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void folderShowsSavedImagesOrNone() throws Exception {
        GridView grid = Robolectric.buildActivity(FolderActivity.class).setup().get().findViewById(R.id.dialog_frames_grid);
        // Before anything is saved the folder has no images, so the grid is empty.
        assertEquals(0, grid.getAdapter().getCount());
        Bitmap image = TestSupport.solid(400, 300, Color.BLUE);
        // Two 400 x 300 images, decoded with sample size 4, should give thumbnails 100 px wide.
        TestSupport.writePng(new File(folder, "NaturePhoto_1.jpg"), image);
        TestSupport.writePng(new File(folder, "NaturePhoto_2.jpg"), image);
        FolderActivity screen = Robolectric.buildActivity(FolderActivity.class).setup().get();
        // The static field points at the newest folder screen.
        assertSame(screen, FolderActivity.activity);
        grid = screen.findViewById(R.id.dialog_frames_grid);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(100, ((rallatra.photoeditor.naturephotoeditor.model.FrameItem) grid.getAdapter().getItem(0)).bitmap.getWidth());
    }
}
