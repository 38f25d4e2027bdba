/*
 * Static fields carry one editing job between the screens. The main screen sets sourceBitmap. The
 * frame screen fills frameList and sets selectedFrame and frameBitmap before the editor opens. The
 * later screens read and replace the remaining bitmaps and savedImagePath. The naming fields are
 * plain non-final statics, so each derived name is fixed from the values it saw when the class was
 * loaded.
 */
package rallatra.photoeditor.naturephotoeditor;

import android.graphics.Bitmap;

import java.util.ArrayList;

import rallatra.photoeditor.naturephotoeditor.model.FrameItem;

/**
 * State shared by the screens: the bitmaps of the current job, where it was saved, and the fixed
 * names of fonts, frames and saved files.
 */
public class AppConstants {
    /** The photo picked on the main screen. */
    public static Bitmap sourceBitmap;
    /** The photo the editor shows; currentBitmap follows it. */
    public static Bitmap selectedBitmap;
    public static Bitmap currentBitmap;
    /** The drawable of the selected frame, drawn over the photo. */
    public static Bitmap frameBitmap;
    /** The editor's captured composite of photo and frame. */
    public static Bitmap editedBitmap;
    /** The text screen's captured layer. */
    public static Bitmap capturedBitmap;
    /** The image the done screen shows. */
    public static Bitmap shareBitmap;
    /** Path of the last saved image, shared from the done screen. */
    public static String savedImagePath;

    public static String fileNamePrefix = "NaturePhoto";
    public static String fileExtension = ".jpg";
    /**
     * Joined once at class load, giving "NaturePhoto.jpg"; changing fileNamePrefix or
     * fileExtension later does not change this value.
     */
    public static String imageFileName = fileNamePrefix + fileExtension;

    /** Asset fonts are fontFolder + fontFilePrefix + n + fontFileSuffix, n = 1..fontCount. */
    public static String fontFolder = "fonts/";
    public static String fontFilePrefix = "font";
    public static String fontFileSuffix = ".ttf";
    /**
     * With 3, the font assets run from "fonts/font1.ttf" to "fonts/font3.ttf".
     */
    public static int fontCount = 3;
    /**
     * Fixed at class load to the first font, "fonts/font1.ttf"; the screens pass it to
     * Typeface.createFromAsset for their headers and buttons.
     */
    public static String fontPath = fontFolder + fontFilePrefix + 1 + fontFileSuffix;

    /** Frame drawables are framePrefix + n, n = 1..24; frameList holds them in that order. */
    public static String framePrefix = "frame";
    /**
     * Filled once by FrameActivity.loadFrameList and kept across screens; it is empty until then,
     * and the tests clear it to check the empty case.
     */
    public static ArrayList<FrameItem> frameList = new ArrayList<FrameItem>();
    /** 0-based position of the selected frame in frameList. */
    public static int selectedFrame = 0;
}
