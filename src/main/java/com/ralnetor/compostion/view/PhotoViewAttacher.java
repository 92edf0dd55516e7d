/*
 * Becomes the touch listener of an ImageView and turns pinch and drag gestures into a private
 * Matrix, which is applied as the image matrix. Until the first gesture the view stays FIT_CENTER;
 * zoomed() then copies the fitted matrix and switches to MATRIX, so gestures continue from what is
 * on screen. update() returns to FIT_CENTER, and the next gesture captures the new fitted matrix.
 */
package com.ralnetor.compostion.view;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 让 ImageView 的图片能双指缩放、单指拖动；换图后调用 update() 回到完整显示
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    private final ImageView imageView;
    /**
     * Shared by both detectors; it is only applied while the scale type is MATRIX.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot between the fingers in place.
                zoomed().postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                PhotoViewAttacher.this.imageView.setImageMatrix(matrix);
                return true;
            }
        });
        dragDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are old position minus new, so they are negated to move the
                // image with the finger.
                zoomed().postTranslate(-distanceX, -distanceY);
                PhotoViewAttacher.this.imageView.setImageMatrix(matrix);
                return true;
            }
        });
        imageView.setOnTouchListener(this);
        // Starts fitted, just as after an image swap.
        update();
    }

    /** 图片换了以后调用：整张图居中显示 */
    public void update() {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /** The first gesture starts from the fitted picture. */
    private Matrix zoomed() {
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            // getImageMatrix holds the transform the view computed for FIT_CENTER; copying it
            // before switching avoids a jump on the first gesture.
            matrix.set(imageView.getImageMatrix());
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        return matrix;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Drags are skipped while a pinch is in progress, so two fingers do not also pan the
        // image.
        if (!scaleDetector.isInProgress()) {
            dragDetector.onTouchEvent(event);
        }
        // Every event is consumed, so the ImageView's own click handling never sees touches.
        return true;
    }
}
