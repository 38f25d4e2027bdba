/*
 * Editing screen that places a photo under a selectable frame overlay and saves the combined
 * canvas as a JPEG. initViews sizes the canvas, photo view and frame view to the display, places
 * AppConstants.sourceBitmap at the centre chosen by updateFrameLayout, and wires the buttons.
 * Adding a photo runs the permission request, the picker with request code 1 and UCrop, then
 * decodeSampledBitmap and setPhoto again. Saving captures the canvas into
 * AppConstants.editedBitmap, optionally shows an interstitial whose close runs saveImageToFile,
 * writes the file and opens DoneActivity. State is shared with other screens through AppConstants
 * and public static fields such as activity, mainPhotoView, centerX and centerY.
 */
package rallatra.photoeditor.naturephotoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import mehdi.sakout.fancybuttons.FancyButton;

import rallatra.photoeditor.naturephotoeditor.adapter.FrameAdapter;

public class EditorActivity extends Activity {
    /**
     * Latest instance, set in initViews; DoneActivity finishes it through this field when leaving
     * for the folder or home screen.
     */
    public static Activity activity = null;
    public static FancyButton addImageButton;
    /**
     * Centre passed to PhotoSorterView.setPhoto, recomputed by updateFrameLayout from the selected
     * frame and the screen size in pixels.
     */
    public static float centerX;
    public static float centerY;
    /**
     * handleCropResult replaces the main photo only while this is 2; the add button sets it to 2
     * before every pick.
     */
    public static int imageSource = 2;
    public static PhotoSorterView mainPhotoView;
    /**
     * Name of the last JPEG written, built in saveImageToFile from prefix, timestamp and
     * extension.
     */
    public static String savedFileName;
    Button clearNoButton, clearYesButton, framesCancelButton;
    TextView clearHeaderText, clearMessageText, framesHeaderText;
    Dialog clearDialog, framesDialog;
    RelativeLayout canvasLayout;
    Animation buttonAnimation;
    FancyButton framesButton, saveButton, textButton;
    ImageView frameImageView;
    InterstitialAd interstitialAd;
    String saveFolderPath;
    String savedFilePath;
    /**
     * Pixel size from DisplayMetrics, used for setPhoto and for the frame centre in
     * updateFrameLayout.
     */
    int screenWidthPixels;
    int screenHeightPixels;
    /**
     * Width from Display.getWidth(); decodeSampledBitmap measures both sides of a photo against
     * this one value.
     */
    private int displayWidth;
    Uri photoUri;
    RelativeLayout framesLayout, saveLayout, textLayout;
    String saveTitle;
    String saveMessage;
    Display display;
    Typeface typeface;
    int frameIndex;
    FrameAdapter framesAdapter;
    GridView framesGrid;
    private File saveFile;

    /**
     * Decodes the file at photoPath so it fits inside a displayWidth-by-displayWidth square: a
     * bounds-only pass reads the size, a second pass decodes with a sample size, and a final scale
     * fits the result. Any exception, such as a missing file or a displayWidth of 0, returns null.
     */
    private Bitmap decodeSampledBitmap(String photoPath) {
        try {
            FileInputStream stream = new FileInputStream(photoPath);
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels; the
            // stream has been read, so a second stream is opened for the real decode.
            bmpFactoryOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, bmpFactoryOptions);
            stream.close();
            int photoWidth = bmpFactoryOptions.outWidth;
            int photoHeight = bmpFactoryOptions.outHeight;
            FileInputStream new_stream = new FileInputStream(photoPath);
            BitmapFactory.Options bmpFactoryOptions2 = new BitmapFactory.Options();
            // Integer ratio of each side to the display width, taking the larger. For a 4000x3000
            // photo and displayWidth 1080 this is max(3, 2) = 3, which the decoder rounds down to
            // a power of two, 2, giving 2000x1500. Photos smaller than the display give 0, which
            // decodes at full size.
            bmpFactoryOptions2.inSampleSize = Math.max(photoWidth / this.displayWidth, photoHeight / this.displayWidth);
            Bitmap decodedBitmap = BitmapFactory.decodeStream(new_stream, null, bmpFactoryOptions2);
            new_stream.close();
            Matrix m = new Matrix();
            // Fits the decoded bitmap inside the square while keeping its aspect ratio; values[0]
            // and values[4] are the x and y scale. Continuing the example, the scale is
            // min(1080/2000, 1080/1500) = 0.54, so the result is 1080x810.
            m.setRectToRect(new RectF(0.0f, 0.0f, decodedBitmap.getWidth(), decodedBitmap.getHeight()), new RectF(0.0f, 0.0f, this.displayWidth, this.displayWidth), Matrix.ScaleToFit.CENTER);
            float[] values = new float[9];
            m.getValues(values);
            return Bitmap.createScaledBitmap(decodedBitmap, (int) (decodedBitmap.getWidth() * values[0]), (int) (decodedBitmap.getHeight() * values[4]), true);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Decodes UCrop's output file to display size and, for image source 2, makes it both the
     * selected and the current bitmap and places it in the photo view again. The frame layout is
     * refreshed either way; a missing output URI only shows a toast.
     */
    private void handleCropResult(Intent result) {
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            Bitmap bitmap = decodeSampledBitmap(resultUri.getPath());
            if (imageSource == 2) {
                AppConstants.selectedBitmap = bitmap;
                mainPhotoView.setPhoto(AppConstants.selectedBitmap, this.screenWidthPixels, this.screenHeightPixels, centerX, centerY);
                AppConstants.currentBitmap = AppConstants.selectedBitmap;
            }
            updateFrameLayout();
            return;
        }
        Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
    }

    private void startCrop(Uri uri) {
        // Every crop writes to the same cache file, so each result overwrites the previous one.
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage"))).start(this);
    }

    private void handleCropError(Intent result) {
        Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("Tag", "handleCropError: ", cropError);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
    }

    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 786 is the code that onRequestPermissionsResult matches; below Android 6.0
            // permissions are granted at install, so the picker opens directly.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 786);
        } else {
            pickImage();
        }
    }

    private void initViews() {
        // Runs before setContentView, so the interstitial starts loading before the layout is
        // built.
        loadInterstitialAd();
        setContentView(R.layout.activity_editor);
        this.display = getWindowManager().getDefaultDisplay();
        this.displayWidth = this.display.getWidth();
        activity = this;
        this.buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        // Font applied to the dialog buttons and texts in showFramesDialog and showSaveDialog.
        this.typeface = Typeface.createFromAsset(getAssets(), AppConstants.fontPath);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidthPixels = displayMetrics.widthPixels;
        this.screenHeightPixels = displayMetrics.heightPixels;
        this.canvasLayout = (RelativeLayout) findViewById(R.id.editor_img_last);
        mainPhotoView = (PhotoSorterView) findViewById(R.id.editor_img_main);
        this.frameImageView = (ImageView) findViewById(R.id.editor_img_frame);
        // Canvas, photo view and frame overlay all get the full display size, so the frame lines
        // up with the photo and captureCanvas grabs the whole editing area.
        ViewGroup.LayoutParams backgroundParams = this.canvasLayout.getLayoutParams();
        backgroundParams.width = display.getWidth();
        backgroundParams.height = display.getHeight();
        ViewGroup.LayoutParams imageParams = mainPhotoView.getLayoutParams();
        imageParams.width = display.getWidth();
        imageParams.height = display.getHeight();
        ViewGroup.LayoutParams frameParams = this.frameImageView.getLayoutParams();
        frameParams.width = display.getWidth();
        frameParams.height = display.getHeight();
        addImageButton = (FancyButton) findViewById(R.id.editor_img_add_2);
        this.framesLayout = (RelativeLayout) findViewById(R.id.editor_rel_frames_layout);
        this.framesButton = (FancyButton) findViewById(R.id.editor_rel_frames);
        this.textLayout = (RelativeLayout) findViewById(R.id.editor_rel_text_layout);
        this.textButton = (FancyButton) findViewById(R.id.editor_rel_text);
        this.saveLayout = (RelativeLayout) findViewById(R.id.editor_rel_save_layout);
        this.saveButton = (FancyButton) findViewById(R.id.editor_rel_save);
        // Folder named after the app on external storage; saveImageToFile rebuilds the same path
        // and creates it again if it is missing.
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name);
        File sdFolderDir = new File(folderPath);
        if (!sdFolderDir.exists()) {
            sdFolderDir.mkdirs();
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.saveFile = new File(sdFolderDir, AppConstants.imageFileName);
        }
        this.saveFile = new File(sdFolderDir, AppConstants.imageFileName);
        updateFrameLayout();
        // updateFrameLayout has just set centerX and centerY, so the starting photo is placed at
        // the centre for the currently selected frame.
        AppConstants.selectedBitmap = AppConstants.sourceBitmap;
        mainPhotoView.setPhoto(AppConstants.selectedBitmap, this.screenWidthPixels, this.screenHeightPixels, centerX, centerY);
        AppConstants.currentBitmap = AppConstants.selectedBitmap;
        // The frames, text and save actions each wire both a layout and a button to the same
        // handler, so a tap on either area works.
        this.framesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(EditorActivity.this.buttonAnimation);
                EditorActivity.this.showFramesDialog();
            }
        });
        this.framesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(EditorActivity.this.buttonAnimation);
                EditorActivity.this.showFramesDialog();
            }
        });
        this.textLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(EditorActivity.this.buttonAnimation);
                EditorActivity.this.openTextEditor();
            }
        });
        this.textButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(EditorActivity.this.buttonAnimation);
                EditorActivity.this.openTextEditor();
            }
        });
        this.saveLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(EditorActivity.this.buttonAnimation);
                EditorActivity.this.showSaveDialog();
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(EditorActivity.this.buttonAnimation);
                EditorActivity.this.showSaveDialog();
            }
        });
        addImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(EditorActivity.this.buttonAnimation);
                // Marks the pick as a replacement of the main photo, which handleCropResult checks
                // before using the cropped bitmap.
                EditorActivity.imageSource = 2;
                EditorActivity.this.requestStoragePermission();
            }
        });
    }

    // Sets the photo center for the selected frame and shows the frame bitmap.
    private void updateFrameLayout() {
        // Frames 0 to 4 and 18 use the screen centre; the others move it by dividing the pixel
        // size by a per-frame factor. For a 1080x1920 screen and frame 5, centerX = 1080 / 1.5 =
        // 720 and centerY = 1920 / 3.5 ≈ 548.6. An index outside 0 to 23 keeps the previous
        // centre.
        this.frameIndex = AppConstants.selectedFrame;
        if (this.frameIndex == 0) {
            centerX = this.screenWidthPixels / 2.0f;
            centerY = this.screenHeightPixels / 2.0f;
        } else if (this.frameIndex == 1) {
            centerX = this.screenWidthPixels / 2.0f;
            centerY = this.screenHeightPixels / 2.0f;
        } else if (this.frameIndex == 2) {
            centerX = this.screenWidthPixels / 2.0f;
            centerY = this.screenHeightPixels / 2.0f;
        } else if (this.frameIndex == 3) {
            centerX = this.screenWidthPixels / 2.0f;
            centerY = this.screenHeightPixels / 2.0f;
        } else if (this.frameIndex == 4) {
            centerX = this.screenWidthPixels / 2.0f;
            centerY = this.screenHeightPixels / 2.0f;
        } else if (this.frameIndex == 5) {
            centerX = this.screenWidthPixels / 1.5f;
            centerY = this.screenHeightPixels / 3.5f;
        } else if (this.frameIndex == 6) {
            centerX = this.screenWidthPixels / 1.5f;
            centerY = this.screenHeightPixels / 1.5f;
        } else if (this.frameIndex == 7) {
            centerX = this.screenWidthPixels / 1.5f;
            centerY = this.screenHeightPixels / 1.7f;
        } else if (this.frameIndex == 8) {
            centerX = this.screenWidthPixels / 1.5f;
            centerY = this.screenHeightPixels / 4.0f;
        } else if (this.frameIndex == 9) {
            centerX = this.screenWidthPixels / 3.2f;
            centerY = this.screenHeightPixels / 4.4f;
        } else if (this.frameIndex == 10) {
            centerX = this.screenWidthPixels / 3.0f;
            centerY = this.screenHeightPixels / 2.0f;
        } else if (this.frameIndex == 11) {
            centerX = this.screenWidthPixels / 3.0f;
            centerY = this.screenHeightPixels / 2.0f;
        } else if (this.frameIndex == 12) {
            centerX = this.screenWidthPixels / 2.0f;
            centerY = this.screenHeightPixels / 1.7f;
        } else if (this.frameIndex == 13) {
            centerX = this.screenWidthPixels / 2.0f;
            centerY = this.screenHeightPixels / 3.0f;
        } else if (this.frameIndex == 14) {
            centerX = this.screenWidthPixels / 1.5f;
            centerY = this.screenHeightPixels / 1.5f;
        } else if (this.frameIndex == 15) {
            centerX = this.screenWidthPixels / 3.4f;
            centerY = this.screenHeightPixels / 4.0f;
        } else if (this.frameIndex == 16) {
            centerX = this.screenWidthPixels / 2.0f;
            centerY = this.screenHeightPixels / 4.4f;
        } else if (this.frameIndex == 17) {
            centerX = this.screenWidthPixels / 3.0f;
            centerY = this.screenHeightPixels / 2.0f;
        } else if (this.frameIndex == 18) {
            centerX = this.screenWidthPixels / 2.0f;
            centerY = this.screenHeightPixels / 2.0f;
        } else if (this.frameIndex == 19) {
            centerX = this.screenWidthPixels / 3.0f;
            centerY = this.screenHeightPixels / 1.5f;
        } else if (this.frameIndex == 20) {
            centerX = this.screenWidthPixels / 3.0f;
            centerY = this.screenHeightPixels / 1.5f;
        } else if (this.frameIndex == 21) {
            centerX = this.screenWidthPixels / 2.5f;
            centerY = this.screenHeightPixels / 3.8f;
        } else if (this.frameIndex == 22) {
            centerX = this.screenWidthPixels / 1.5f;
            centerY = this.screenHeightPixels / 4.4f;
        } else if (this.frameIndex == 23) {
            centerX = this.screenWidthPixels / 3.4f;
            centerY = this.screenHeightPixels / 4.4f;
        }
        // frameBitmap stays null until a frame is picked; in that case the overlay view is left as
        // it is.
        if (AppConstants.frameBitmap != null) {
            this.frameImageView.setImageBitmap(AppConstants.frameBitmap);
        }
    }

    private void pickImage() {
        // Request code 1 is the case that onActivityResult sends to startCrop.
        AppUtils.pickImage(this, 1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A crop error comes back for the crop request with result code UCrop.RESULT_ERROR.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
            return;
        }
        // Otherwise only RESULT_OK results are handled; cancelled pickers and crops are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The picked image URI goes straight to UCrop; nothing is decoded until the
                    // crop result returns.
                    if (data.getData() != null) {
                        startCrop(data.getData());
                        return;
                    } else {
                        Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                case 2:
                    if (resultCode == RESULT_OK) {
                        startCrop(this.photoUri);
                        return;
                    } else if (resultCode == RESULT_CANCELED) {
                        Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                // The request code UCrop uses when started with start(Activity).
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Loaded once per editor creation. The listener's onAdClosed() callback performs the save, so
     * a shown ad delays saving until then.
     */
    private void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int i) {
            }

            public void a() {
            }

            // show() is only called from the save dialog, so closing the ad always continues with
            // the save.
            public void onAdClosed() {
                EditorActivity.this.saveImageToFile();
            }
        });
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Captures the canvas again and hands the result to DoneActivity through
     * AppConstants.shareBitmap; this activity is not finished and stays beneath the done screen.
     */
    private void openDoneScreen() {
        captureCanvas();
        AppConstants.shareBitmap = AppConstants.editedBitmap;
        startActivity(new Intent(this, DoneActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void exitEditor() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Turning the cache off and on and rebuilding it makes getDrawingCache return the current
     * photo and frame together rather than an earlier snapshot. AppConstants.editedBitmap and
     * shareBitmap both receive what getDrawingCache returns; with a null canvasLayout both keep
     * their previous values.
     */
    protected void captureCanvas() {
        if (this.canvasLayout != null) {
            this.canvasLayout.buildDrawingCache(false);
            this.canvasLayout.setDrawingCacheEnabled(false);
            this.canvasLayout.setDrawingCacheEnabled(true);
            this.canvasLayout.buildDrawingCache(true);
            AppConstants.editedBitmap = this.canvasLayout.getDrawingCache();
            AppConstants.shareBitmap = this.canvasLayout.getDrawingCache();
        }
    }

    /**
     * Capturing first means AppConstants.editedBitmap holds the current composition when
     * TextActivity starts.
     */
    protected void openTextEditor() {
        captureCanvas();
        startActivity(new Intent(this, TextActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Builds a new dialog on each call with a grid over AppConstants.frameList; when the list is
     * empty the grid gets no adapter.
     */
    public void showFramesDialog() {
        this.framesDialog = new Dialog(this, R.style.TransparentBackground);
        // The no-title feature must be requested before setContentView.
        this.framesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.framesDialog.setContentView(R.layout.activity_frame);
        this.framesGrid = (GridView) this.framesDialog.findViewById(R.id.dialog_frames_grid);
        this.framesCancelButton = (Button) this.framesDialog.findViewById(R.id.dialog_frames_btn_cancel);
        this.framesHeaderText = (TextView) this.framesDialog.findViewById(R.id.dialog_frames_txt_header);
        this.framesCancelButton.setTypeface(this.typeface);
        this.framesHeaderText.setTypeface(this.typeface);
        this.framesHeaderText.setText("Frames");
        if (AppConstants.frameList.size() > 0) {
            this.framesAdapter = new FrameAdapter(this, R.layout.frames_row, AppConstants.frameList);
            this.framesGrid.setAdapter(this.framesAdapter);
        }
        this.framesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AppConstants.selectedFrame = position;
                // Grid position p loads the drawable named framePrefix followed by p + 1, so
                // position 0 maps to resource number 1.
                AppConstants.frameBitmap = BitmapFactory.decodeResource(EditorActivity.this.getResources(), EditorActivity.this.getResources().getIdentifier(AppConstants.framePrefix + (position + 1), "drawable", EditorActivity.this.getPackageName()));
                if (AppConstants.frameBitmap != null) {
                    EditorActivity.this.frameImageView.setImageBitmap(AppConstants.frameBitmap);
                }
                // selectedFrame is stored before this call so the new centre matches the frame
                // just chosen.
                EditorActivity.this.updateFrameLayout();
                EditorActivity.this.framesDialog.dismiss();
            }
        });
        this.framesCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditorActivity.this.framesDialog.dismiss();
            }
        });
        this.framesDialog.show();
    }

    public void showSaveDialog() {
        this.clearDialog = new Dialog(this, R.style.TransparentBackground);
        this.clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.clearDialog.setContentView(R.layout.dialog_conform_clear);
        this.clearYesButton = (Button) this.clearDialog.findViewById(R.id.dialog_clear_btn_yes);
        this.clearNoButton = (Button) this.clearDialog.findViewById(R.id.dialog_clear_btn_no);
        this.clearHeaderText = (TextView) this.clearDialog.findViewById(R.id.dialog_clear_txt_header);
        this.clearMessageText = (TextView) this.clearDialog.findViewById(R.id.dialog_clear_txt_message);
        this.clearYesButton.setTypeface(this.typeface);
        this.clearNoButton.setTypeface(this.typeface);
        this.clearHeaderText.setTypeface(this.typeface);
        this.clearMessageText.setTypeface(this.typeface);
        this.saveTitle = "Save";
        this.saveMessage = "Would you like to save your work?";
        this.clearHeaderText.setText(this.saveTitle);
        this.clearMessageText.setText(this.saveMessage);
        this.clearYesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The canvas is captured before any ad is shown, so the saved image is the
                // composition at the time of the tap; when the ad shows, saveImageToFile runs
                // later from its close callback instead.
                EditorActivity.this.captureCanvas();
                if (EditorActivity.this.interstitialAd.isLoaded()) {
                    EditorActivity.this.interstitialAd.show();
                } else {
                    EditorActivity.this.saveImageToFile();
                }
                EditorActivity.this.clearDialog.dismiss();
            }
        });
        this.clearNoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditorActivity.this.clearDialog.dismiss();
            }
        });
        this.clearDialog.show();
    }

    /**
     * File name is fileNamePrefix + "_" + timestamp + fileExtension, with prefix and extension
     * trimmed. savedImagePath is set before writing. Any exception, including a null editedBitmap,
     * is printed and told to the user. The done screen opens only after the write succeeds.
     */
    protected void saveImageToFile() {
        try {
            Bitmap bitmapPicture = AppConstants.editedBitmap;
            String timeStamp = AppUtils.getTimeStamp();
            // For example, a prefix "Photo " and an extension " .jpg" become "Photo_" + timestamp
            // + ".jpg" after trimming.
            savedFileName = AppConstants.fileNamePrefix.trim() + "_" + timeStamp + AppConstants.fileExtension.trim();
            this.saveFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name);
            File sdFolderDir = new File(this.saveFolderPath);
            if (!sdFolderDir.exists()) {
                sdFolderDir.mkdirs();
            }
            File photoFile = new File(sdFolderDir, savedFileName);
            this.savedFilePath = photoFile.toString();
            // Set before the write so DoneActivity's share action can find the file; when the
            // write fails the field still holds the path of the attempted file.
            AppConstants.savedImagePath = this.savedFilePath.trim();
            OutputStream fOutputStream = new FileOutputStream(photoFile);
            try {
                // Quality 100 JPEG; the finally block closes the stream even when compress or
                // flush throws, and the outer catch then reports the failure.
                bitmapPicture.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
                fOutputStream.flush();
            } finally {
                fOutputStream.close();
            }
            AppUtils.showMessage(this, "Image Saved successfully to SD Card...");
            // Reached only when no exception was thrown, so the done screen opens only after a
            // completed write.
            openDoneScreen();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showMessage(this, "Image could not be saved...");
        }
    }

    /**
     * On denial nothing happens and the picker does not open.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, matching the single permission requested with
        // code 786.
        if (requestCode == 786 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImage();
        }
    }

    public void onBackPressed() {
        // The default handling finishes the activity; exitEditor then calls finish() again and
        // applies the backward slide animation.
        super.onBackPressed();
        exitEditor();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
