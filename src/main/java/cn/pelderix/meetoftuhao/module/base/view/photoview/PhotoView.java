/*
 * Shows a drawable through an image matrix built from two parts. The first is a fit-and-center
 * base transform, recomputed whenever the drawable or the frame changes. The second is a user
 * transform that pinch gestures scale and drags translate. Touch events go to the scale detector
 * first and reach the drag detector only when no pinch is in progress; drag deltas come back
 * through onDrag. applyMatrix rebuilds the combined matrix after every change.
 */
package cn.pelderix.meetoftuhao.module.base.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.module.base.view.photoview.gesture.DragListener;
import cn.pelderix.meetoftuhao.module.base.view.photoview.gesture.PhotoGestureDetector;

/**
 * 可双指缩放、放大后可拖动的图片视图
 */
public class PhotoView extends ImageView implements DragListener {

    /**
     * Upper bound of the user zoom factor; the lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 3f;

    /**
     * Fit-to-view transform, rebuilt by resetMatrix.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the base transform.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch matrix holding base followed by supp, handed to setImageMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Current user zoom relative to the fitted size. It is kept within [1, MAX_SCALE] and matches
     * the scaling held in suppMatrix.
     */
    private float scale = 1f;
    private PhotoGestureDetector dragDetector;
    private ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is required for setImageMatrix to take effect.
        super.setScaleType(ScaleType.MATRIX);
        dragDetector = new PhotoGestureDetector(context);
        dragDetector.setListener(this);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the cumulative zoom, then works out the incremental factor actually
                // applied. Example: scale 2.5 and detector factor 1.5 give 3.75, which is clamped
                // to 3, so the factor becomes 3/2.5 = 1.2.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                // Scaling about the gesture focus keeps the point between the fingers fixed on
                // screen.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable discards the previous zoom and pan.
        resetMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Size changes recompute the fit, because the fit depends on the view's width and height.
        if (changed) resetMatrix();
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a drawable the event is not consumed, so it passes on.
        if (getDrawable() == null) return false;
        scaleDetector.onTouchEvent(ev);
        // Dragging is skipped during a pinch so the two gestures do not both move the image.
        if (!scaleDetector.isInProgress()) dragDetector.onTouchEvent(ev);
        // While the image is zoomed, the parent may not intercept the gesture. At scale 1 it may,
        // so a parent such as a ViewPager can page on a swipe instead of the image panning.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Drags at the fitted size are ignored.
        if (scale > 1f) {
            suppMatrix.postTranslate(dx, dy);
            applyMatrix();
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    private void resetMatrix() {
        // At that point this class's field initializers have not run yet, so the matrices are
        // still null.
        if (baseMatrix == null) return; // called from ImageView's constructor
        Drawable d = getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        scale = 1f;
        int vw = getWidth(), vh = getHeight();
        // With no drawable, an unmeasured view or a drawable without an intrinsic size, the base
        // matrix stays identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
            // The smaller ratio makes the whole image fit. Example: view 1080x1920 and drawable
            // 540x540 give s = min(2, 3.56) = 2, so the image is drawn 1080x1080 and translated by
            // (0, 420).
            float s = Math.min(vw / dw, vh / dh);
            baseMatrix.postScale(s, s);
            baseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies supp after base, so user zoom and pan act in view coordinates.
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }
}
