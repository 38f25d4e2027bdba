/*
 * Keeps the text's centre as its position and rebuilds the box from the centre, the text and the
 * text size on every draw and every touch-down. A change from any setter therefore shows on the
 * next redraw without other bookkeeping. Setters change a Paint or a field and call invalidate.
 * onTouchEvent reports hits on the handles and the box to the OperationListener, which handles
 * removal, editing and z-order. The first size change puts the centre in the middle of the view,
 * and later size changes keep it.
 */
package rallatra.photoeditor.naturephotoeditor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

/**
 * One line of text drawn on a background image, in a box that can be dragged about the view.
 * While in edit it shows a frame with a delete handle (top left) and an edit handle (top right).
 * The box is getDisplayLength(text) font sizes wide, so wide characters get a full size each.
 */
public class EditableTextView extends View implements EditableView {

    /**
     * Called from onTouchEvent. onRemove passes no view, so the listener must already know which
     * view it belongs to.
     */
    public interface OperationListener {
        void onRemove();

        void onSelect(EditableTextView textView);

        void onEdit(EditableTextView textView);

        void onBringToFront(EditableTextView textView);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    /**
     * Screen density, used to turn dp values for font size, stroke, handles and shadow offsets
     * into pixels.
     */
    private final float density;
    private OperationListener listener;
    private Bitmap background;
    private String text = "Text";
    private boolean inEdit;
    private boolean dragging;
    /**
     * Set by the first onSizeChanged so that later resizes do not move the text back to the
     * middle.
     */
    private boolean placed;
    private float centerX, centerY, lastX, lastY;
    /**
     * Kept apart because setShadowLayer takes radius and offsets together; each setter re-applies
     * all three.
     */
    private float shadowRadius, shadowX, shadowY;

    /**
     * @param textColor the first text colour (-1 is white)
     * @param stickerId kept as the view's tag
     */
    public EditableTextView(Context context, int textColor, long stickerId) {
        super(context);
        // The id is boxed to a Long as the tag.
        setTag(stickerId);
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Size is in dp: 60 at density 2 gives a 120 px text size.
        setFontSize(60);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /** The image drawn behind the text, stretched to its box. */
    public void setImageResource(int resId) {
        // Decodes afresh on each call, replacing the earlier image; a resource that fails to
        // decode leaves null, and then no background is drawn.
        background = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /** An asset path with no font behind it, such as the "Default" entry's, gives Typeface.DEFAULT. */
    public void setTextTypeface(String assetPath) {
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(getContext().getAssets(), assetPath);
        } catch (RuntimeException e) {
            // createFromAsset throws a RuntimeException for an asset that is missing or
            // unreadable, so such a path falls back to the default face.
            typeface = Typeface.DEFAULT;
        }
        textPaint.setTypeface(typeface);
        invalidate();
    }

    public void setFontSize(int size) {
        textPaint.setTextSize(size * density);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setShadowRadius(int radius) {
        shadowRadius = radius;
        applyShadow();
    }

    public void setShadowX(int x) {
        shadowX = x;
        applyShadow();
    }

    public void setShadowY(int y) {
        shadowY = y;
        applyShadow();
    }

    private void applyShadow() {
        // Offsets are scaled by density but the radius is not, and the colour is always black.
        // Radius 5 with x 2 at density 2 gives a 5 px blur offset by 4 px.
        textPaint.setShadowLayer(shadowRadius, shadowX * density, shadowY * density, Color.BLACK);
        invalidate();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first box is placed in the middle of the view.
        if (!placed) {
            centerX = w / 2f;
            centerY = h / 2f;
            placed = true;
        }
    }

    private void updateBox() {
        float size = textPaint.getTextSize();
        // Half a font size of padding on each side. If getDisplayLength returned 4 at a 120 px
        // size, halfWidth would be 4 * 120 / 2 + 60 = 300, giving a box 600 wide and 2 * 90 = 180
        // tall.
        float halfWidth = TextWidthUtils.getDisplayLength(text) * size / 2 + size / 2;
        float halfHeight = size * 0.75f;
        box.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
    }

    private float handleRadius() {
        // 12 dp; the touch test accepts 1.5 times this distance, which is 18 dp.
        return 12 * density;
    }

    protected void onDraw(Canvas canvas) {
        updateBox();
        if (background != null) {
            // A null source rectangle draws the whole bitmap, stretched to the box.
            canvas.drawBitmap(background, null, box, null);
        }
        // ascent is negative, so this baseline puts the middle of the glyph height on centerY.
        float baseline = centerY - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(text, centerX, baseline, textPaint);
        if (inEdit) {
            canvas.drawRect(box, framePaint);
            handlePaint.setColor(Color.RED);
            canvas.drawCircle(box.left, box.top, handleRadius(), handlePaint);
            handlePaint.setColor(Color.BLUE);
            canvas.drawCircle(box.right, box.top, handleRadius(), handlePaint);
        }
    }

    private boolean near(float x, float y, float handleX, float handleY) {
        // Allows a target half again as large as the drawn circle.
        return Math.hypot(x - handleX, y - handleY) <= handleRadius() * 1.5f;
    }

    /**
     * A touch that misses the box and its handles is left to the views below. The handles only
     * work in edit; a touch on the box selects it and starts a drag.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The centre or the text may have changed since the last draw, so the box is
                // rebuilt before hit tests.
                updateBox();
                // The handles sit on the box corners and reach outside it, so they are tested
                // before the box. Delete is tested before edit.
                if (inEdit && near(x, y, box.left, box.top)) {
                    if (listener != null) {
                        listener.onRemove();
                    }
                    return true;
                }
                if (inEdit && near(x, y, box.right, box.top)) {
                    if (listener != null) {
                        listener.onEdit(this);
                    }
                    return true;
                }
                // Returning false hands the touch to the views below, and this view then gets no
                // MOVE events for it.
                if (!box.contains(x, y)) {
                    return false;
                }
                dragging = true;
                lastX = x;
                lastY = y;
                if (listener != null) {
                    listener.onSelect(this);
                    // Selection is reported before bring-to-front.
                    listener.onBringToFront(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                // Moves that did not start on the box are not consumed.
                return dragging;
            default:
                // UP, CANCEL and any other action end the drag.
                dragging = false;
                return true;
        }
    }
}
