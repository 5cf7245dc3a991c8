// Stand-in for PhotoDraweeView (not served by any registry): a Fresco SimpleDraweeView whose image
// can be zoomed (double tap, pinch) and panned. The zoom is a Matrix applied to the canvas in
// onDraw; update() gives the image size, so panning stops at the edges of the fitted image.
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Keeps all zoom state in one Matrix, which onDraw concatenates onto the canvas. Pinch and double
 * tap scale it between 1x and 3x, drags translate it, and fit() re-centres or clamps it to the
 * FIT_CENTER image box sized by update(). Both update() and a size change reset the zoom.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 3f, DOUBLE_TAP_SCALE = 2f;
    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private int mImageWidth, mImageHeight;
    private GestureDetector mGestures;
    private ScaleGestureDetector mScaler;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        mScaler = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = scale();
                // In this stub a double tap only toggles between 1x and 2x, unlike the library,
                // which steps from 1x to a medium scale (1.75x), then to the maximum (3x), then
                // back to 1x.
                zoomBy((scale > 1.01f ? 1f : DOUBLE_TAP_SCALE) / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mScaler.isInProgress()) return false;
                mMatrix.getValues(mValues);
                float before = mValues[Matrix.MTRANS_X];
                mMatrix.postTranslate(-dx, -dy);
                fit();
                mMatrix.getValues(mValues);
                // At a left or right edge, a sideways drag goes back to the parent (a ViewPager).
                boolean atEdge = Math.abs(dx) > Math.abs(dy) && Math.abs(mValues[Matrix.MTRANS_X] - before) < 0.5f;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(!atEdge && scale() > 1.01f);
                return true;
            }
        });
    }

    /** Sets the size of the loaded image and resets the zoom. */
    public void update(int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        mMatrix.reset();
        invalidate();
    }

    private float scale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = scale();
        factor = Math.max(1f, Math.min(MAX_SCALE, scale * factor)) / scale;
        mMatrix.postScale(factor, factor, focusX, focusY);
        fit();
    }

    /** Keeps the zoomed image covering the view, or centred along an axis where it is smaller. */
    private void fit() {
        float width = getWidth(), height = getHeight();
        RectF r = new RectF(0, 0, width, height);
        if (mImageWidth > 0 && mImageHeight > 0) { // the image as FIT_CENTER draws it
            float s = Math.min(width / mImageWidth, height / mImageHeight);
            float w = mImageWidth * s, h = mImageHeight * s;
            r.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        }
        mMatrix.mapRect(r);
        mMatrix.postTranslate(offset(r.left, r.right, width), offset(r.top, r.bottom, height));
        invalidate();
    }

    private static float offset(float start, float end, float size) {
        if (end - start <= size) return (size - end - start) / 2;
        if (start > 0) return -start;
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale() > 1.01f);
        }
        mScaler.onTouchEvent(event);
        mGestures.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMatrix.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
