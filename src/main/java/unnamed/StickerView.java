/*
 * Draws one bitmap through a Matrix that maps bitmap coordinates onto the view, and edits that
 * matrix from touch gestures. A first touch on the bitmap brings it to the front and asks for edit
 * mode. Later moves post-concatenate a scale and a rotation about the previous focus, and then a
 * translation by the focus's movement. The last focus, finger distance and angle are kept between
 * events so each move applies only the change since the one before. The owner learns of removal,
 * front and edit requests through the OperationListener, which must be set before any touch
 * reaches the bitmap or the handle.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One bitmap over the video: one finger drags it, two fingers scale and turn it. In edit it shows
 * a frame and a delete handle at its top-left corner.
 */
public class StickerView extends View {

    /**
     * onRemove comes from a tap on the delete handle. onBringToFront comes on every touch that
     * lands on the bitmap, and onEdit only when that view was not yet in edit.
     */
    public interface OperationListener {
        void onRemove();

        void onBringToFront(StickerView stickerView);

        void onEdit(StickerView stickerView);
    }

    private Bitmap bitmap;
    /**
     * Maps bitmap coordinates to view coordinates. Every gesture step is post-concatenated here,
     * so scale and rotation accumulate.
     */
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used both to draw the delete circle and as its tap radius, e.g. 36 px at density 3.
     */
    private final float handleRadius;
    private boolean inEdit;
    private OperationListener operationListener;

    // The last focus (one finger, or the middle of two), distance and angle of the gesture
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        // centre() resets the matrix, so any earlier scale, turn or drag is lost when the bitmap
        // changes.
        this.bitmap = bitmap;
        centre();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    private void centre() {
        matrix.reset();
        // Before layout the width is 0 and the bitmap stays at the top-left. onSizeChanged centres
        // it later. E.g. a 200x100 bitmap in a 1080x1920 view moves by (440, 910).
        if (getWidth() > 0) {
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first sizing (old width 0) re-centres, so later resizes keep the user's
        // placement.
        if (oldw == 0 && bitmap != null) {
            centre();
        }
    }

    /** The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        // mapPoints transforms the array in place, so the corners follow any scale and rotation.
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            // drawLines takes a start and end point per segment, so each corner appears twice.
            // Four edges take 16 floats.
            canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[4], c[5],
                    c[4], c[5], c[6], c[7], c[6], c[7], c[0], c[1]}, framePaint);
            canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Returning false lets the touch fall through to views beneath while there is nothing
            // to show.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The handle is checked before the bitmap test, since the circle sits on the
                // corner and partly outside the bitmap.
                if (inEdit && Math.hypot(event.getX() - c[0], event.getY() - c[1]) <= handleRadius) {
                    operationListener.onRemove();
                    return true;
                }
                float[] point = {event.getX(), event.getY()};
                Matrix inverse = new Matrix();
                // Mapping the touch back through the inverse matrix tests the actual scaled and
                // rotated bitmap, not its bounding box. E.g. with a plain translation of (440,
                // 910), a touch at (450, 920) becomes (10, 10), which is inside.
                matrix.invert(inverse);
                inverse.mapPoints(point);
                if (point[0] < 0 || point[1] < 0 || point[0] > bitmap.getWidth() || point[1] > bitmap.getHeight()) {
                    // Declining the down means this view gets no further events of the gesture, so
                    // a sticker lower in the stack can take it.
                    return false;
                }
                operationListener.onBringToFront(this);
                if (!inEdit) {
                    operationListener.onEdit(this);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only pointers 0 and 1 are used. The baseline is reset here so the first
                // two-finger move applies no sudden jump.
                lastX = (event.getX(0) + event.getX(1)) / 2;
                lastY = (event.getY(0) + event.getY(1)) / 2;
                lastDistance = distance(event);
                lastAngle = angle(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays leads the drag from here on
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                return true;
            case MotionEvent.ACTION_MOVE:
                // getX() without an index reads pointer 0, which is averaged with pointer 1 when
                // both are down.
                float x = event.getX();
                float y = event.getY();
                if (event.getPointerCount() > 1) {
                    x = (x + event.getX(1)) / 2;
                    y = (y + event.getY(1)) / 2;
                    float distance = distance(event);
                    float angle = angle(event);
                    // The scale is the ratio of finger distances, e.g. fingers moving from 100 px
                    // to 150 px apart give 1.5, about the previous focus.
                    matrix.postScale(distance / lastDistance, distance / lastDistance, lastX, lastY);
                    // atan2 wraps at ±180°, so crossing it can give a step of about 350°. That
                    // turns the bitmap the same as −10°.
                    matrix.postRotate(angle - lastAngle, lastX, lastY);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                matrix.postTranslate(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                // Consuming the remaining actions keeps the view receiving the rest of the
                // gesture.
                return true;
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // The angle, in degrees, of the line from pointer 1 to pointer 0, in the range −180 to
        // 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
