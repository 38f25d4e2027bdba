/*
 * Lets the user place movable text items over the edited photo, restyle the selected one, and save
 * the result as a JPEG. initViews loads the background from AppConstants.editedBitmap, wires the
 * toolbar buttons and the size, style and shadow panels, and every styling control acts on
 * activeTextView. Each added text view goes into both editLayer and stickerViews, and selecting
 * one through its OperationListener makes it the active text. Saving runs captureCanvas then
 * saveImage, which hands AppConstants.capturedBitmap on to the done screen, either directly or
 * after the interstitial ad closes.
 */
package rallatra.photoeditor.naturephotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

import rallatra.photoeditor.naturephotoeditor.adapter.TypefaceAdapter;
import rallatra.photoeditor.naturephotoeditor.model.TypefaceItem;
import rallatra.photoeditor.naturephotoeditor.util.EditableTextView;
import rallatra.photoeditor.naturephotoeditor.util.EditableView;
import rallatra.photoeditor.naturephotoeditor.util.TextEditDialog;

public class TextActivity extends AppCompatActivity {

	/**
	 * Set by saveImage to the name of the most recently written file; being static, it outlives
	 * this activity instance.
	 */
	public static String outputFileName;
	/**
	 * Assigned in initViews, so it refers to the most recently created instance of this activity.
	 */
	public static Activity currentActivity;
	Animation slideUpAnimation, slideDownAnimation, clickAnimation;

	ImageView backgroundImage;
	RelativeLayout editLayer,addTextLayout, sizeButtonLayout,colorButtonLayout, sizePanel,styleButtonLayout, stylePanel, shadowButtonLayout,shadowPanel;
	RelativeLayout fontStyleClose, fontSizeClose, fontShadowClose;
	FancyButton addTextButton,saveButton, sizeButton, styleButton, shadowButton, colorButton,fontStyleCloseButton, fontSizeCloseButton, fontShadowCloseButton;
	TextEditDialog textEditDialog;

	/**
	 * The text that every styling control acts on; null until a text is added, and reset to null
	 * when that text is removed.
	 */
	EditableTextView activeTextView;
	private EditableView lastEditedView;
	String savePath, savedFilePath;
	
	Dialog clearDialog;

	String dialogHeaderText, dialogMessageText;
	
	TextView dialogHeader, dialogMessage;
	Button yesButton, noButton;
	
	
	Typeface typeface;

	private ArrayList<TypefaceItem> fontItems = new ArrayList<TypefaceItem>();

	private TypefaceAdapter fontAdapter;
	ListView fontListView;
	TypefaceItem fontItem;

	SeekBar fontSizeSeekBar, shadowRadiusSeekBar, shadowXSeekBar,shadowYSeekBar;

	
	InterstitialAd interstitialAd;

	
	/**
	 * Keeps the added text views in the order they were created, except that onBringToFront moves
	 * an entry to the end; onRemove drops entries from this list and from editLayer together.
	 */
	private ArrayList<View> stickerViews = new ArrayList<View>();

	/**
	 * Shared by all texts: the color picker opens on this value, and each confirmed pick replaces
	 * it, so the next picker starts from the last chosen color. It starts as white.
	 */
	int selectedColor=Color.WHITE;


	/**
	 * Takes edit mode off both the earlier view and the current active text before giving it to
	 * the new one, so that only one text shows as being edited.
	 */
	private void setActiveText(EditableTextView textView) {
		if (lastEditedView != null)
			lastEditedView.setInEdit(false);
		if (activeTextView != null)
			activeTextView.setInEdit(false);
		activeTextView = textView;
		activeTextView.setInEdit(true);
	}


	/**
	 * Must run after super.onCreate, because it inflates the layout before any findViewById call
	 * and creates the ad, the dialogs and the font list that the listeners below depend on.
	 */
	private void initViews() {
		setContentView(R.layout.activity_editor_text);
		currentActivity = this;
		typeface = Typeface.createFromAsset(getAssets(),AppConstants.fontPath);
		clickAnimation = AnimationUtils.loadAnimation(TextActivity.this,R.anim.viewpush);

		saveButton = (FancyButton) findViewById(R.id.saveee);
		addTextButton = (FancyButton) findViewById(R.id.add_text);
		sizeButton = (FancyButton) findViewById(R.id.edit_textsize);
		styleButton = (FancyButton) findViewById(R.id.edit_textstyle);
		shadowButton = (FancyButton) findViewById(R.id.edit_textshadow);
		colorButton = (FancyButton) findViewById(R.id.edit_textcolor);	

		setupAds();

		slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_dialog);
		slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_dialog);

		editLayer = (RelativeLayout) findViewById(R.id.edittext_image_layout);
		backgroundImage = (ImageView) findViewById(R.id.edittext_img_frame1);

		
		
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSaveDialog();
			}
		});
		
		addTextLayout = (RelativeLayout) findViewById(R.id.edittext_rel_add);
		sizeButtonLayout = (RelativeLayout) findViewById(R.id.edittext_rel_size);
		styleButtonLayout = (RelativeLayout) findViewById(R.id.edittext_rel_style);
		shadowButtonLayout = (RelativeLayout) findViewById(R.id.edittext_rel_shadow);
		colorButtonLayout = (RelativeLayout) findViewById(R.id.edittext_rel_color);
		
		sizePanel = (RelativeLayout) findViewById(R.id.edittext_inner_rel_size);
		stylePanel = (RelativeLayout) findViewById(R.id.edittext_inner_rel_style);
		shadowPanel = (RelativeLayout) findViewById(R.id.edittext_inner_rel_shadow);

		// Shows the editor's captured composite; with none, the background keeps whatever the
		// layout provides.
		if(AppConstants.editedBitmap!=null)
		{
			backgroundImage.setImageBitmap(AppConstants.editedBitmap);
		}

		// One dialog is reused for every text: onEdit sets its target before showing it, and the
		// listener writes the entered text back to that target.
		textEditDialog = new TextEditDialog(this);
		textEditDialog.setTextInputListener(new TextEditDialog.TextInputListener() {
			@Override
			public void onTextInput(View target, String text) {
				((EditableTextView) target).setText(text);
			}
		});

		

		// init style panel controls
		fontStyleClose = (RelativeLayout) findViewById(R.id.font_style_rel_close);
		fontStyleCloseButton = (FancyButton) findViewById(R.id.font_style_rel_closeeee);
		fontListView = (ListView) findViewById(R.id.font_style_list);
		setupFontList();
		fontListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position,long id)
			{
				// A font can only be applied to a selected text; the file path is formed from the
				// font folder and the row's trimmed name.
				if(activeTextView!=null)
				{
					String path=AppConstants.fontFolder+fontItems.get(position).name.trim();
					activeTextView.setTextTypeface(path);
				}
				else
				{
					AppUtils.showToast(TextActivity.this, "Please add text first...");
				}
			}
		});

		fontStyleClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(clickAnimation);
				stylePanel.setVisibility(View.GONE);
				stylePanel.startAnimation(slideDownAnimation);
			}
		});
		fontStyleCloseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(clickAnimation);
				stylePanel.setVisibility(View.GONE);
				stylePanel.startAnimation(slideDownAnimation);
			}
		});


		// init size panel controls
		fontSizeClose = (RelativeLayout) findViewById(R.id.font_size_rel_close);
		fontSizeCloseButton = (FancyButton) findViewById(R.id.font_size_rel_closeeee);
		fontSizeSeekBar = (SeekBar) findViewById(R.id.font_size_seek_size);
		// The initial value is set before the listener is attached, so it does not trigger a
		// callback.
		fontSizeSeekBar.setProgress(60);
		fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(activeTextView==null)
				{
					AppUtils.showToast(TextActivity.this, "Please add text first...");
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Values below 20 are ignored, so the text never shrinks below that size: dragging
				// to 15 leaves the size unchanged, while 20 sets it to 20.
				if(progress>=20)
				{
					if(activeTextView!=null)
					{
						activeTextView.setFontSize(progress);
					}
				}
			}
		});

		fontSizeClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sizePanel.setVisibility(View.GONE);
				sizePanel.startAnimation(slideDownAnimation);
			}
		});
		fontSizeCloseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sizePanel.setVisibility(View.GONE);
				sizePanel.startAnimation(slideDownAnimation);
			}
		});

		// init shadow panel controls
		fontShadowClose = (RelativeLayout) findViewById(R.id.font_shadow_rel_close);
		fontShadowCloseButton = (FancyButton) findViewById(R.id.font_shadow_rel_closeeee);
		shadowRadiusSeekBar = (SeekBar) findViewById(R.id.font_shadow_seekRadius);
		shadowXSeekBar = (SeekBar) findViewById(R.id.font_shadow_seekX);
		shadowYSeekBar = (SeekBar) findViewById(R.id.font_shadow_seekY);
		
		// Each of the three shadow bars starts at 1 and is set before its listener is attached;
		// from then on the raw progress value goes straight to the active text.
		shadowRadiusSeekBar.setProgress(1);
		shadowXSeekBar.setProgress(1);
		shadowYSeekBar.setProgress(1);
		
		shadowRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(activeTextView==null)
				{
					AppUtils.showToast(TextActivity.this, "Please add text first...");
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Every change is pushed at once, so the shadow updates live while the bar is
				// dragged.
				if(activeTextView!=null)
				{
					activeTextView.setShadowRadius(progress);
				}
			}
		});
		shadowXSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(activeTextView==null)
				{
					AppUtils.showToast(TextActivity.this, "Please add text first...");
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(activeTextView!=null)
				{
					activeTextView.setShadowX(progress);
				}
			}
		});
		shadowYSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(activeTextView==null)
				{
					AppUtils.showToast(TextActivity.this, "Please add text first...");
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(activeTextView!=null)
				{
					activeTextView.setShadowY(progress);
				}
			}
		});

		fontShadowClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(clickAnimation);
				shadowPanel.setVisibility(View.GONE);
				shadowPanel.startAnimation(slideDownAnimation);
			}
		});
		fontShadowCloseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(clickAnimation);
				shadowPanel.setVisibility(View.GONE);
				shadowPanel.startAnimation(slideDownAnimation);
			}
		});
		

		

		
		// The layout row and the button inside it share a handler, so tapping either adds a text;
		// the size, style, shadow and color pairs below follow the same pattern.
		addTextLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(clickAnimation);
				addTextView();
			}
		});
		addTextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(clickAnimation);
				addTextView();
			}
		});
		
		sizeButtonLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(clickAnimation);
				toggleSizePanel();
			}
		});

		sizeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(clickAnimation);
				toggleSizePanel();
			}
		});
		
		styleButtonLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(clickAnimation);
				toggleStylePanel();
			}
		});

		styleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(clickAnimation);
				toggleStylePanel();
			}
		});
		
		shadowButtonLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(clickAnimation);
				toggleShadowPanel();
			}
		});

		shadowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(clickAnimation);
				toggleShadowPanel();
			}
		});
		
		colorButtonLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(clickAnimation);
				// The picker opens only when a text is selected, because its Ok callback writes to
				// activeTextView without checking for null.
				if(activeTextView!=null)
				{
				showColorPicker();
				}
				else
				{
					AppUtils.showToast(TextActivity.this, "Please First click Edit Button ");
				}
			}
		});

		colorButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(clickAnimation);
				if(activeTextView!=null)
				{
				showColorPicker();
				}
				else
				{
					AppUtils.showToast(TextActivity.this, "Please First click Edit Button ");
				}
			}
		});
		


	}



	/**
	 * The FLOWER wheel with density 15 sets how the picker wheel looks; Cancel leaves both the
	 * text and selectedColor as they were.
	 */
	private void showColorPicker() {
		ColorPickerDialogBuilder
		.with(this)
		.setTitle("Select Color")
		.initialColor(selectedColor)
		.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
		.density(15)
		.setPositiveButton("Ok", new ColorPickerClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
				// The callback parameter shadows the field, so the field has to be written through
				// TextActivity.this.
				activeTextView.setTextColor(selectedColor);
				TextActivity.this.selectedColor = selectedColor;
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.build()
		.show();
	}




	/**
	 * The ad is requested once per activity, when the views are set up. The listener's onAdClosed()
	 * callback is one of the two routes to the done screen.
	 */
	private void setupAds() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(
				R.string.admob_interstial_ad_unit));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void a() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				openDoneScreen();
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();

		// Load ads into Interstitial Ad
		interstitialAd.loadAd(adRequest);
	}


	


	/**
	 * Shared by the direct path in showInterstitialOrFinish and the ad listener's onAdClosed()
	 * callback.
	 */
	private void openDoneScreen() {
		// Gives the done screen the bitmap just captured; this activity is not finished, so it
		// stays on the back stack.
		AppConstants.shareBitmap = AppConstants.capturedBitmap;
		Intent intent = new Intent(this, DoneActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}
	
	/**
	 * Back goes through the save prompt instead of leaving the screen directly.
	 */
	private void confirmExit() {
		showSaveDialog();
	}





	/**
	 * Rebuilds the list from scratch, creating one item for each index from 1 to fontCount. The
	 * asset path for each is folder + prefix + index + suffix. For example, with fontCount 3 the
	 * list holds three rows, the first labelled "Default" and the other two labelled by their file
	 * names.
	 */
	protected void setupFontList() {
		fontItems.clear();
		for (int i=1;i<=AppConstants.fontCount;i++) {
			fontItem = new TypefaceItem();
			// The first font is labelled "Default" in place of its file name, but is loaded the
			// same way as the rest.
			if(i==1)
			{
				String path=AppConstants.fontFolder.trim()+AppConstants.fontFilePrefix.trim()+i+AppConstants.fontFileSuffix.trim();
				Typeface tf=Typeface.createFromAsset(getAssets(),path);
				fontItem.typeface = tf;
				fontItem.name = "Default";
			}
			else
			{
				String name=AppConstants.fontFilePrefix.trim()+i+AppConstants.fontFileSuffix.trim();
				String path=AppConstants.fontFolder.trim()+AppConstants.fontFilePrefix.trim()+i+AppConstants.fontFileSuffix.trim();
				Typeface tf=Typeface.createFromAsset(getAssets(),path);
				fontItem.typeface = tf;
				fontItem.name = name;
			}
			fontItems.add(fontItem);
		}

		// The adapter is given the same fontItems list that the click handler indexes into, so
		// each row position maps to its item.
		fontAdapter = new TypefaceAdapter(TextActivity.this,R.layout.row_layout, fontItems);
		fontListView.setAdapter(fontAdapter);
		fontListView.setItemsCanFocus(false);
	}







	/**
	 * Closes the other two panels first, so at most one panel is ever open, then switches this
	 * one: it slides down if visible and otherwise slides up on top.
	 */
	protected void toggleSizePanel() {

		shadowPanel.setVisibility(View.GONE);
		stylePanel.setVisibility(View.GONE);


		if (sizePanel.getVisibility() == View.VISIBLE) {
			sizePanel.setVisibility(View.GONE);
			sizePanel.startAnimation(slideDownAnimation);
		}
		else
		{
			sizePanel.setVisibility(View.VISIBLE);
			sizePanel.bringToFront();
			sizePanel.startAnimation(slideUpAnimation);
		}
	}

	protected void toggleStylePanel() {
		shadowPanel.setVisibility(View.GONE);
		sizePanel.setVisibility(View.GONE);

		if (stylePanel.getVisibility() == View.VISIBLE) {
			stylePanel.setVisibility(View.GONE);
			stylePanel.startAnimation(slideDownAnimation);
		}
		else
		{
			stylePanel.setVisibility(View.VISIBLE);
			stylePanel.bringToFront();
			stylePanel.startAnimation(slideUpAnimation);
		}
	}
	protected void toggleShadowPanel() {

		stylePanel.setVisibility(View.GONE);
		sizePanel.setVisibility(View.GONE);


		if (shadowPanel.getVisibility() == View.VISIBLE) {
			shadowPanel.setVisibility(View.GONE);
			shadowPanel.startAnimation(slideDownAnimation);
		}
		else
		{
			shadowPanel.setVisibility(View.VISIBLE);
			shadowPanel.bringToFront();
			shadowPanel.startAnimation(slideUpAnimation);
		}

	}
	
	/**
	 * Creates a full-size text view, adds it to editLayer and stickerViews and selects it; if any
	 * step throws, the trace is printed and no error is shown to the user.
	 */
	protected void addTextView() {

		try {
			final EditableTextView newText = new EditableTextView(this,-1, 0L);
			newText.setImageResource(R.drawable.efaerf);
			newText.setOperationListener(new EditableTextView.OperationListener() {
				public void onRemove() {
					// Removes the view from both the list and the layer, keeping them in step, and
					// drops it as the active text.
					stickerViews.remove(newText);
					editLayer.removeView(newText);
					// Clearing the reference makes later controls show the "add text first" toast
					// instead of acting on a removed view.
					if (activeTextView == newText)
						activeTextView = null;
				}

				public void onSelect(EditableTextView textView) {
					setActiveText(textView);
				}


				public void onEdit(EditableTextView textView) {
					textEditDialog.setTarget(textView);
					textEditDialog.show();
				}

				public void onBringToFront(EditableTextView textView) {
					// Moves the entry to the end of stickerViews. For example, with three entries
					// and the text at index 0, it is removed and appended, ending at index 2; an
					// entry already last is left alone.
					int currentIndex = stickerViews.indexOf(textView);
					if (currentIndex != stickerViews.size() - 1) {
						View newSticker = stickerViews.remove(currentIndex);
						stickerViews.add(stickerViews.size(), newSticker);
					}
				}
			});
			// MATCH_PARENT makes the text view cover the whole edit layer.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			editLayer.addView(newText, params);
			stickerViews.add(newText);
			setActiveText(newText);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		confirmExit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	
	/**
	 * A new dialog is built on every call, and its button and text fields are reassigned to that
	 * dialog each time.
	 */
	public void showSaveDialog() {

		clearDialog = new Dialog(this, R.style.TransparentBackground);
		clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		clearDialog.setContentView(R.layout.dialog_conform_clear);

		yesButton = (Button) clearDialog.findViewById(R.id.dialog_clear_btn_yes);
		noButton = (Button) clearDialog.findViewById(R.id.dialog_clear_btn_no);

		dialogHeader = (TextView) clearDialog.findViewById(R.id.dialog_clear_txt_header);
		dialogMessage = (TextView) clearDialog.findViewById(R.id.dialog_clear_txt_message);

		yesButton.setTypeface(typeface);
		noButton.setTypeface(typeface);

		dialogHeader.setTypeface(typeface);
		dialogMessage.setTypeface(typeface);

		dialogHeaderText = "Save";
		dialogMessageText = "Would you like to save your work?";

		dialogHeader.setText(dialogHeaderText);
		dialogMessage.setText(dialogMessageText);


		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Capture must come before save, because saveImage writes whatever
				// AppConstants.capturedBitmap holds; the dialog closes after saving, which may
				// already have started the done screen.
				captureCanvas();
				saveImage();
				clearDialog.dismiss();
			}
		});
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearDialog.dismiss();
			}
		});

		clearDialog.show();
	}
	

	
	/**
	 * Takes the active text out of edit mode first, so the capture shows it the way it looks when
	 * not being edited.
	 */
	protected void captureCanvas() {
		
		if (this.activeTextView != null)
			this.activeTextView.setInEdit(false);
		
			
			if (this.editLayer != null)
			{ 
				
				this.editLayer.buildDrawingCache(false);
				this.editLayer.setDrawingCacheEnabled(false);
				// Turning the drawing cache off and on again throws away any earlier cached image,
				// so the bitmap built next matches the layer as it is now.
				this.editLayer.setDrawingCacheEnabled(true);
				this.editLayer.buildDrawingCache(true);
				AppConstants.capturedBitmap = this.editLayer.getDrawingCache();
			}
		
	}

	
	/**
	 * Writes AppConstants.capturedBitmap, so captureCanvas must run first (the save dialog's Yes
	 * button calls them in that order). Any exception, including a null capture, is caught at the
	 * end with a failure toast and without the done screen.
	 */
	protected void saveImage() {

		try {
			Bitmap finalBitmap = AppConstants.capturedBitmap;



			String timeStamp = AppUtils.getTimeStamp();

			// The name is prefix, underscore, timestamp, then extension, each part trimmed, so
			// each save uses its own timestamp.
			outputFileName = AppConstants.fileNamePrefix.trim() + "_" + timeStamp + AppConstants.fileExtension.trim();

			// Files go into a folder named after the app at the root of external storage, and the
			// folder is created if it does not exist.
			savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getResources().getString(R.string.app_name);
			File dir = new File(savePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File outFile = new File(dir, outputFileName);

			savedFilePath=outFile.toString();
			// Recorded before the write, so the path is set even if compressing or writing then
			// fails.
			AppConstants.savedImagePath=savedFilePath.trim();


			FileOutputStream out = new FileOutputStream(outFile);

			// JPEG at quality 100; the stream is closed even if compress or flush throws.
			try {
				finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

				out.flush();
			} finally {
				out.close();
			}

			AppUtils.showToast(TextActivity.this, "Image Saved successfully to SD Card...");
			

			// Reached only after a successful write; a failure jumps to the catch block and skips
			// the done screen.
			showInterstitialOrFinish();

		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.showToast(TextActivity.this, "Image could not be saved...");
		}
	}

	
	/**
	 * When interstitialAd.isLoaded() is true, show() is called and the done screen is left to the ad
	 * listener's onAdClosed() callback in setupAds. Otherwise the done screen opens here directly.
	 */
	protected void showInterstitialOrFinish() {
		// Without an ad object or a loaded ad, the done screen opens at once, so the user is never
		// left waiting on an ad.
		if (interstitialAd != null) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				openDoneScreen();
			}
		} else {
			openDoneScreen();
		}
	}


}
