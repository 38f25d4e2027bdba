/*
 * Holds one bitmap with a centre point and a uniform scale. onDraw moves the canvas to the centre,
 * scales it and draws the bitmap about its own middle, so scaling grows the photo evenly around
 * the centre point. setPhoto sets the centre and the fit scale. Touch moves with one finger shift
 * the centre, moves with two fingers multiply the scale, and each change calls invalidate.
 */
package rallatra.photoeditor.naturephotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows one photo centred at a point. One finger drags the photo; two fingers scale it by the
 * change in their distance.
 */
public class PhotoSorterView extends View {
    /**
     * Bitmap filtering smooths the photo when it is drawn scaled.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap photo;
    /**
     * The scale starts at 1 and is left unchanged when setPhoto gets a null bitmap.
     */
    private float centerX, centerY, scale = 1f;
    /**
     * The positions and the finger distance from the previous event, used to turn each move into a
     * delta or a ratio.
     */
    private float lastX, lastY, lastSpan;

    public PhotoSorterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Centres the photo at (centerX, centerY), scaled to fit width x height. Null shows nothing. */
    public void setPhoto(Bitmap bitmap, int width, int height, float centerX, float centerY) {
        this.photo = bitmap;
        this.centerX = centerX;
        this.centerY = centerY;
        if (bitmap != null) {
            // Uses the smaller ratio so the whole photo fits. A 100 x 100 photo in 320 x 470 gives
            // min(3.2, 4.7) = 3.2, which draws it 320 x 320.
            this.scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        }
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        if (photo == null) {
            return;
        }
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.scale(scale, scale);
        // Offsetting by half the size puts the bitmap's middle on the translated origin.
        canvas.drawBitmap(photo, -photo.getWidth() / 2f, -photo.getHeight() / 2f, paint);
        canvas.restore();
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (photo == null) {
            // Returning false lets touches pass to the views below while there is no photo.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Consuming DOWN is what makes Android send the later MOVE and UP events of this
                // gesture here.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The distance is taken when the second finger lands, so the first two-finger move
                // scales by a ratio to that distance.
                lastSpan = span(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays becomes the drag point again.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                // Resetting the drag point to the remaining finger stops the photo jumping on the
                // next one-finger move.
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only pointers 0 and 1 count, so extra fingers do not change the distance.
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    // Skips a zero distance, which would divide by zero or set the scale to 0 when
                    // the fingers meet.
                    if (lastSpan > 0 && span > 0) {
                        // Fingers 40 px apart moving to 80 px apart double the scale, for example
                        // from 3.2 to 6.4.
                        scale *= span / lastSpan;
                    }
                    lastSpan = span;
                } else {
                    // The centre moves by the finger's travel: a finger going from y 300 to 270
                    // lifts the photo by 30 px.
                    centerX += event.getX() - lastX;
                    centerY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                return true;
            default:
                // UP and all other actions are consumed, so the gesture stays with this view.
                return true;
        }
    }

    private static float span(MotionEvent event) {
        // The distance between the first two pointers; it is called only when there are at least
        // two.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
