/*
 * Keeps the sticker's placement as one Matrix from bitmap pixels to view pixels; drawing, hit
 * tests and handle positions all come from mapping the bitmap's corners or middle through it, and
 * gestures change it with post-translate, post-scale and post-rotate. A press picks a mode, later
 * moves act by that mode, and release or cancel clears it. Selection, stacking and removal are
 * left to the StickerOperationListener, which the sticker calls but never acts on itself.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker: one bitmap drawn over the whole sticker layer, centred at first, then moved, scaled and
 * turned by touch. In edit mode it has a border, a delete handle on its top-left corner and a
 * scale-and-turn handle on its bottom-right corner. A touch outside the sticker and its handles is
 * not taken, so the sticker beneath or the card gets it.
 */
public class StickerView extends View {
    /**
     * The gesture mode is chosen on ACTION_DOWN and kept until ACTION_UP or ACTION_CANCEL.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_SCALE_AND_TURN = 2;
    private static final int MODE_DELETE = 3;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12dp is 36px at density 3; onHandle accepts touches up to 1.5 times this, 54px, from a
     * handle's centre.
     */
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * True once the matrix centres the current bitmap, so later size changes do not undo the
     * user's moves.
     */
    private boolean centred;
    private int mode = MODE_NONE;
    /**
     * The previous event's point; MOVE applies the difference from it.
     */
    private float lastX, lastY;
    private StickerOperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        handlePaint.setColor(Color.BLUE);
    }

    public void setImageResource(int resId) {
        setStickerBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setStickerBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing the flag lets the new bitmap be centred, replacing any earlier placement; if
        // the view has no width yet, onSizeChanged does it later.
        centred = false;
        centre();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** Places the bitmap in the middle of the view, once the view has a size. */
    private void centre() {
        if (!centred && bitmap != null && getWidth() > 0) {
            // setTranslate replaces any scale or turn. Example: a view 1080 wide and a bitmap 192
            // wide give an x offset of (1080 - 192) / 2 = 444.
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            centred = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Covers a bitmap that was set before layout gave the view a size.
        centre();
    }

    /** The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left, as x, y. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /**
     * The bitmap's centre in view coordinates; scaling and turning about it leave it in place, so
     * it stays fixed while the handle is dragged.
     */
    private float[] middle() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // The modulo closes the outline: i = 6 joins bottom-left c[6], c[7] back to
                // top-left c[0], c[1].
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            // Arms of half the radius give a cross drawn in the white border paint over the red
            // circle.
            float arm = handleRadius / 2;
            canvas.drawLine(c[0] - arm, c[1] - arm, c[0] + arm, c[1] + arm, borderPaint);
            canvas.drawLine(c[0] - arm, c[1] + arm, c[0] + arm, c[1] - arm, borderPaint);
            canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
        }
    }

    private boolean onHandle(float x, float y, float handleX, float handleY) {
        // Plain distance to the handle's centre, with a radius 1.5 times the drawn one.
        return Math.hypot(x - handleX, y - handleY) <= handleRadius * 1.5f;
    }

    private boolean onSticker(float x, float y) {
        // The inverse maps the touch back into bitmap pixels, so the test follows scale and turn:
        // a point inside the turned rectangle lands within 0..width and 0..height.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is checked before the scale handle and both before the body,
                // so a touch where they overlap deletes; handles count only in edit mode and may
                // lie outside the bitmap.
                if (inEdit && onHandle(x, y, c[0], c[1])) {
                    mode = MODE_DELETE;
                } else if (inEdit && onHandle(x, y, c[4], c[5])) {
                    mode = MODE_SCALE_AND_TURN;
                } else if (onSticker(x, y)) {
                    mode = MODE_MOVE;
                    if (operationListener != null) {
                        operationListener.onStickerSelected(this);
                        operationListener.onStickerMoveToTop(this);
                    }
                } else {
                    // Declining the DOWN means this view gets none of the rest of the gesture, so
                    // the parent offers it to the views beneath.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_SCALE_AND_TURN) {
                    float[] m = middle();
                    // Example: a drag from (r, r) to (-2r, 2r) off the middle goes from distance
                    // r√2 to 2r√2, scale 2, and from 45° to 135°, a turn of +90°, clockwise on
                    // screen where y points down.
                    double before = Math.hypot(lastX - m[0], lastY - m[1]);
                    // Skips the step when the previous point was exactly on the middle, where the
                    // ratio would divide by zero.
                    if (before > 0) {
                        float scale = (float) (Math.hypot(x - m[0], y - m[1]) / before);
                        float turn = (float) Math.toDegrees(Math.atan2(y - m[1], x - m[0]) - Math.atan2(lastY - m[1], lastX - m[0]));
                        matrix.postScale(scale, scale, m[0], m[1]);
                        matrix.postRotate(turn, m[0], m[1]);
                    }
                }
                // Redraws on every move, even in delete mode, where nothing changes.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_DELETE && operationListener != null) {
                    // Removal is reported on release, after a press that began on the delete
                    // handle.
                    operationListener.onStickerRemoved();
                }
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
        }
        // Updated for every event taken, including DOWN, so the first MOVE is measured from the
        // press point.
        lastX = x;
        lastY = y;
        return true;
    }

    public interface StickerOperationListener {
        void onStickerRemoved();

        void onStickerSelected(StickerView stickerView);

        void onStickerMoveToTop(StickerView stickerView);
    }
}
