/*
 * Drives the text screen under Robolectric with native graphics on a solid green 320 by 470 image,
 * checking how texts are added, selected, moved, edited and deleted, how the controls and panels
 * act, and how saving ends. Touches are synthetic events sent to the layer at offsets from its
 * centre. Results are judged by drawing a text view to a bitmap: near-red pixels mean its edit
 * frame shows, and the white pixel count follows its size. Each test starts from resetApp so
 * statics don't carry over.
 */
package rallatra.photoeditor.naturephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import rallatra.photoeditor.naturephotoeditor.util.EditableTextView;
import rallatra.photoeditor.naturephotoeditor.util.TextEditDialog;

/** The text screen. A new text is "Text" at size 60 in the middle of the layer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextJobsTest {
    /**
     * Green sits far from both white and red, so backdrop pixels never count as text or as edit
     * frame.
     */
    private static final int GREEN = Color.rgb(20, 200, 40);
    private static final String NO_TEXT = "Please add text first...";

    @Before
    public void freshApp() {
        TestSupport.resetApp();
    }

    /**
     * editedBitmap must be set before the activity is built, since the screen shows it as its
     * background, as the first test checks.
     */
    private static TextActivity open() {
        AppConstants.editedBitmap = TestSupport.solid(320, 470, GREEN);
        return Robolectric.buildActivity(TextActivity.class).setup().get();
    }

    private static ViewGroup layer(TextActivity screen) {
        return screen.findViewById(R.id.edittext_image_layout);
    }

    /**
     * The add click may post work, so the main looper is idled before taking the newest text,
     * which is the layer's last child.
     */
    private static EditableTextView add(TextActivity screen) {
        screen.findViewById(R.id.add_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (EditableTextView) layer(screen).getChildAt(layer(screen).getChildCount() - 1);
    }

    /** A touch on the layer at an offset from its middle, as a finger would give it. */
    private static void tap(TextActivity screen, float dx, float dy) {
        drag(screen, dx, dy, 0, 0);
    }

    /**
     * Down, move and up share one timestamp and the up lands where the move ended, so the layer
     * always sees a whole gesture.
     */
    private static void drag(TextActivity screen, float dx, float dy, float moveX, float moveY) {
        ViewGroup layer = layer(screen);
        float x = layer.getWidth() / 2f + dx;
        float y = layer.getHeight() / 2f + dy;
        long now = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + moveX, y + moveY, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + moveX, y + moveY, 0));
    }

    /**
     * Idling first lets posted changes and invalidations reach the view before it is drawn.
     */
    private static Bitmap look(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.render(view);
    }

    /**
     * Any pixel within 10 of pure red is taken as the edit frame being drawn.
     */
    private static boolean inEdit(EditableTextView text) {
        return TestSupport.count(look(text), Color.RED, 10) > 0;
    }

    /**
     * Reads the private stickerViews list by reflection; its order is asserted, since a selected
     * text is moved to its end.
     */
    @SuppressWarnings("unchecked")
    private static List<View> stickers(TextActivity screen) throws Exception {
        Field field = TextActivity.class.getDeclaredField("stickerViews");
        field.setAccessible(true);
        return (List<View>) field.get(screen);
    }

    /**
     * Depth-first search returning the first view of the type, the root included, or null; used to
     * reach the edit box and button inside the text dialog.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The editor's text button must start the text screen and set editedBitmap, which that screen
     * then shows as the very same bitmap object.
     */
    @Test
    public void textButtonOpensTextScreenOnCapturedComposite() {
        AppConstants.sourceBitmap = TestSupport.solid(100, 100, GREEN);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        editor.findViewById(R.id.editor_rel_text).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(AppConstants.editedBitmap);
        TextActivity screen = Robolectric.buildActivity(TextActivity.class, next).setup().get();
        ImageView background = screen.findViewById(R.id.edittext_img_frame1);
        assertSame(AppConstants.editedBitmap, ((BitmapDrawable) background.getDrawable()).getBitmap());
    }

    @Test
    public void addedTextIsActiveAndItsHandlesEditAndRemoveIt() {
        TextActivity screen = open();
        EditableTextView text = add(screen);
        assertEquals(2, layer(screen).getChildCount());
        assertTrue(inEdit(text));

        // For the default "Text", the edit handle is 90 right of and 45 above the layer's centre,
        // at the frame's top right corner.
        tap(screen, 90, -45);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TextEditDialog && dialog.isShowing());
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Hi");
        // The first Button in the dialog's tree is the one that applies the typed text.
        find(dialog.getWindow().getDecorView(), android.widget.Button.class).performClick();
        // A reference made the same way with "Hi" and edit mode on, at the live text's size, must
        // draw identically, so the dialog changed only the text.
        EditableTextView reference = new EditableTextView(screen, -1, 0L);
        reference.setImageResource(R.drawable.efaerf);
        reference.setText("Hi");
        reference.setInEdit(true);
        reference.layout(0, 0, text.getWidth(), text.getHeight());
        assertTrue(look(reference).sameAs(look(text)));

        // "Hi" is narrower: its delete handle is at -(30 + 30), -45.
        tap(screen, -60, -45);
        assertEquals(1, layer(screen).getChildCount());
    }

    @Test
    public void tapSelectsTextAndDragMovesIt() throws Exception {
        TextActivity screen = open();
        EditableTextView first = add(screen);
        EditableTextView second = add(screen);
        assertFalse(inEdit(first));
        Bitmap before = look(second);
        // Dragging from the centre moves the active second text 120 down and changes how it draws.
        drag(screen, 0, 0, 0, 120);
        assertFalse(before.sameAs(look(second)));
        // After the move only the first text is under the centre, so this tap selects it.
        tap(screen, 0, 0);
        assertTrue(inEdit(first));
        assertFalse(inEdit(second));
        // Brought to the end of the sticker list; a touch beside every text selects none.
        assertSame(first, stickers(screen).get(1));
        // The second text now sits 120 below the centre, where this tap selects it.
        tap(screen, 0, 120);
        assertTrue(inEdit(second));
        assertSame(second, stickers(screen).get(1));
        tap(screen, 150, -200);
        assertTrue(inEdit(second));
        // The delete handle of the moved text removes that one only.
        tap(screen, -90, 75);
        assertEquals(1, stickers(screen).size());
        assertSame(first, stickers(screen).get(0));
        assertEquals(2, layer(screen).getChildCount());
    }

    @Test
    public void sizeBarSetsSizeFromTwentyUp() {
        TextActivity screen = open();
        SeekBar size = screen.findViewById(R.id.font_size_seek_size);
        // With no text, releasing the bar only shows the hint toast.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals(NO_TEXT, ShadowToast.getTextOfLatestToast());

        EditableTextView text = add(screen);
        Bitmap normal = look(text);
        int whiteBefore = TestSupport.count(normal, Color.WHITE, 10);
        // Progress 19 leaves the text drawn as before, since only values from 20 up are applied.
        size.setProgress(19);
        assertTrue(normal.sameAs(look(text)));
        // The default size is 60, so 90 draws more white pixels and 20 fewer than before.
        size.setProgress(90);
        assertTrue(TestSupport.count(look(text), Color.WHITE, 10) > whiteBefore);
        size.setProgress(20);
        assertTrue(TestSupport.count(look(text), Color.WHITE, 10) < whiteBefore);
    }

    @Test
    public void fontListAppliesTappedFontAndDefault() {
        TextActivity screen = open();
        ListView fonts = screen.findViewById(R.id.font_style_list);
        assertEquals(AppConstants.fontCount, fonts.getAdapter().getCount());
        fonts.performItemClick(null, 1, 0);
        assertEquals(NO_TEXT, ShadowToast.getTextOfLatestToast());

        EditableTextView text = add(screen);
        Bitmap systemFont = look(text);
        fonts.performItemClick(null, 1, 0);
        Bitmap second = look(text);
        assertFalse(systemFont.sameAs(second));
        fonts.performItemClick(null, 2, 0);
        assertFalse(second.sameAs(look(text)));
        // Row 1 is "Default": Typeface.DEFAULT, the font a new text starts with.
        fonts.performItemClick(null, 0, 0);
        assertTrue(systemFont.sameAs(look(text)));
    }

    @Test
    public void shadowBarsChangeShadow() {
        TextActivity screen = open();
        int[] bars = {R.id.font_shadow_seekRadius, R.id.font_shadow_seekX, R.id.font_shadow_seekY};
        for (int id : bars) {
            // Toasts are reset each round so the check reads this bar's toast, not one left by the
            // bar before.
            ShadowToast.reset();
            SeekBar bar = screen.findViewById(id);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            assertEquals(NO_TEXT, ShadowToast.getTextOfLatestToast());
        }
        EditableTextView text = add(screen);
        for (int id : bars) {
            Bitmap before = look(text);
            ((SeekBar) screen.findViewById(id)).setProgress(12);
            assertFalse(before.sameAs(look(text)));
        }
    }

    @Test
    public void colourPickerOkSetsTextColour() {
        TextActivity screen = open();
        screen.findViewById(R.id.edit_textcolor).performClick();
        assertEquals("Please First click Edit Button ", ShadowToast.getTextOfLatestToast());

        EditableTextView text = add(screen);
        int orange = Color.HSVToColor(new float[]{24f, 1f, 1f});
        assertEquals(0, TestSupport.count(look(text), orange, 10));
        screen.findViewById(R.id.edittext_rel_color).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Row 0 is the current colour, then 15 round the hue circle: row 2 is 24 degrees.
        picker.getListView().performItemClick(null, 2, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.count(look(text), orange, 10) > 0);
    }

    @Test
    public void panelsToggleOneAtATimeAndClose() {
        TextActivity screen = open();
        View size = screen.findViewById(R.id.edittext_inner_rel_size);
        View style = screen.findViewById(R.id.edittext_inner_rel_style);
        View shadow = screen.findViewById(R.id.edittext_inner_rel_shadow);
        assertEquals(View.GONE, size.getVisibility() | style.getVisibility() | shadow.getVisibility());
        // Opening one panel closes any other, a second press on a panel's other button closes it,
        // and each close button hides its own panel.
        screen.findViewById(R.id.edit_textsize).performClick();
        assertEquals(View.VISIBLE, size.getVisibility());
        screen.findViewById(R.id.edit_textstyle).performClick();
        assertEquals(View.VISIBLE, style.getVisibility());
        assertEquals(View.GONE, size.getVisibility());
        screen.findViewById(R.id.edittext_rel_style).performClick();
        assertEquals(View.GONE, style.getVisibility());
        screen.findViewById(R.id.edittext_rel_shadow).performClick();
        assertEquals(View.VISIBLE, shadow.getVisibility());
        screen.findViewById(R.id.font_shadow_rel_closeeee).performClick();
        assertEquals(View.GONE, shadow.getVisibility());
        screen.findViewById(R.id.edittext_rel_size).performClick();
        screen.findViewById(R.id.font_size_rel_close).performClick();
        assertEquals(View.GONE, size.getVisibility());
        screen.findViewById(R.id.edit_textshadow).performClick();
        screen.findViewById(R.id.edittext_rel_style).performClick();
        assertEquals(View.GONE, shadow.getVisibility());
        screen.findViewById(R.id.font_style_rel_closeeee).performClick();
        assertEquals(View.GONE, style.getVisibility());
    }

    @Test
    public void saveWritesLayerWithTextAndOpensDoneScreen() throws Exception {
        TextActivity screen = open();
        EditableTextView text = add(screen);
        File folder = new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.app_name));
        screen.findViewById(R.id.saveee).performClick();
        // Answering no keeps the screen open and writes no file to the folder.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_no).performClick();
        assertFalse(screen.isFinishing());
        assertFalse(folder.exists() && folder.list().length > 0);

        // Back asks through a dialog with the same buttons; yes saves.
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
        // The single saved file lies in the folder named after the app on external storage, and
        // its path is kept in savedImagePath.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getPath(), AppConstants.savedImagePath);
        assertSame(AppConstants.capturedBitmap, AppConstants.shareBitmap);
        // The edit frame is taken off for the capture, which the saved image's zero red count
        // confirms below.
        assertFalse(inEdit(text));
        assertEquals("Image Saved successfully to SD Card...", ShadowToast.getTextOfLatestToast());
        assertEquals(DoneActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity consumes each start it returns, so this second check shows that
        // closing the interstitial ad starts DoneActivity again.
        screen.interstitialAd.getAdListener().onAdClosed();
        assertEquals(DoneActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The saved image keeps the layer's width, shows the white text (over 100 pixels within
        // 40) and no red, the wider tolerances allowing for compression noise.
        Bitmap jpeg = TestSupport.decode(saved[0]);
        assertEquals(layer(screen).getWidth(), jpeg.getWidth());
        assertTrue(TestSupport.count(jpeg, Color.WHITE, 40) > 100);
        assertEquals(0, TestSupport.count(jpeg, Color.RED, 60));
    }
}
