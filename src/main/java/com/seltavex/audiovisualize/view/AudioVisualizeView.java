/*
 * Abstract base for audio spectrum views. The constructors read the styled attributes (color, bar
 * count, ratio and margin) and let the subclass read its own through handleAttr. init then builds
 * the paint, a MediaManager and a VisualizerHelper, and registers this view as the listener of
 * both. Playback through doPlay leads to onPrepare, which hands the player's session id to the
 * helper. The helper delivers data to onFftDataCapture, which stores it and invalidates, and
 * onDraw calls the subclass's drawChild once data exists.
 */
package com.seltavex.audiovisualize.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.seltavex.audiovisualize.R;
import com.seltavex.audiovisualize.media.MediaManager;
import com.seltavex.audiovisualize.media.MediaManagerListener;
import com.seltavex.audiovisualize.utils.LogUtils;
import com.seltavex.audiovisualize.visualize.VisualizeCallback;
import com.seltavex.audiovisualize.visualize.VisualizerHelper;

public abstract class AudioVisualizeView extends View implements MediaManagerListener, VisualizeCallback {
    protected float centerX;
    protected float centerY;
    protected int mColor;
    protected float mItemMargin;
    protected MediaManager mediaManager;
    protected Paint mPaint;
    protected Path mPath;
    protected float[] mRawAudioBytes;
    protected RectF mRect;
    protected int mSpectrumCount;
    protected float mSpectrumRatio;
    protected float mStrokeWidth;
    protected VisualizerHelper visualizerHelper;
    protected boolean isVisualizationEnabled = true;

    public AudioVisualizeView(Context context) {
        this(context, null);
    }

    public AudioVisualizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * handleStyleable must run before init, because init reads mColor and mSpectrumCount.
     */
    public AudioVisualizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handleStyleable(context, attrs, defStyleAttr);
        init();
    }

    private void handleStyleable(Context context, AttributeSet attrs, int defStyleAttr) {
        // Defaults when an attribute is unset: white, 60 bars, ratio 1.0 and a 12 px margin. Any
        // exception is printed, and the array is still recycled in finally.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.AudioVisualizeView, defStyleAttr, 0);
        try {
            this.mColor = array.getColor(R.styleable.AudioVisualizeView_visualize_color, Color.WHITE);
            this.mSpectrumCount = array.getInteger(R.styleable.AudioVisualizeView_visualize_count, 60);
            this.mSpectrumRatio = array.getFloat(R.styleable.AudioVisualizeView_visualize_ratio, 1.0f);
            this.mItemMargin = array.getDimension(R.styleable.AudioVisualizeView_visualize_item_margin, 12.0f);
            // This runs inside the superclass constructor, so subclass field initializers have not
            // run yet. A value set here on a field that has an initializer is overwritten
            // afterwards.
            handleAttr(array);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            array.recycle();
        }
    }

    protected abstract void handleAttr(TypedArray typedArray);

    protected void init() {
        this.mStrokeWidth = 5.0f;

        mPaint = new Paint();
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(mColor);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
        // The SOLID blur keeps each shape intact and adds a 5 px glow outside it.
        mPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID));
        mRect = new RectF();
        mPath = new Path();
        mediaManager = new MediaManager(getContext());
        mediaManager.setMediaManagerListener(this);
        visualizerHelper = new VisualizerHelper();
        visualizerHelper.setVisualizeCallback(this);
        visualizerHelper.setVisualCount(mSpectrumCount);
    }

    public void doPlay(int rawId) {
        if (this.mediaManager != null) {
            this.mediaManager.doPlay(rawId);
        }
    }

    public void doPlay(String url) {
        if (this.mediaManager != null) {
            this.mediaManager.doPlay(url);
        }
    }

    /**
     * Attaches the visualizer to an outside audio session instead of the internal player. A
     * failure is only logged.
     */
    public void playWithSessionId(int mediaId) {
        try {
            this.visualizerHelper.setAudioSessionId(mediaId);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public void onPrepare() {
        try {
            // Runs when the MediaManager reports that its player is ready, so the visualizer
            // follows that player's session.
            this.visualizerHelper.setAudioSessionId(this.mediaManager.getMediaPlayerId());
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public void onFftDataCapture(float[] rawAudioBytes) {
        Log.d("onFftDataCapture", "onFftDataCapture:11111 ");

        // While the view is hidden, new data is dropped and the last frame stays on screen.
        if (!this.isVisualizationEnabled) {
            return;
        }

        // Subclasses read indices 0 to mSpectrumCount - 1, so each capture must hold at least
        // mSpectrumCount values.
        this.mRawAudioBytes = rawAudioBytes;
        invalidate();
        Log.d("onFftDataCapture", "onFftDataCapture: ");

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Any mode other than EXACTLY on either axis gets 500 px.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = 500;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = 500;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The bottom 50 px are left out of the drawing area. Example: a 500×500 view gives a
        // 500×450 rect centered at (250, 225).
        mRect.set(0, 0, getWidth(), getHeight() - 50);
        centerX = mRect.width() / 2;
        centerY = mRect.height() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the first capture arrives.
        if (this.mRawAudioBytes != null) {
            drawChild(canvas);
        }
    }

    protected abstract void drawChild(Canvas canvas);

    public void setColor(int mColor) {
        this.mColor = mColor;
        // The paint is updated too, since init built it with the old color.
        this.mPaint.setColor(mColor);
    }

    public void show() {
        this.isVisualizationEnabled = true;
    }

    public void hide() {
        this.isVisualizationEnabled = false;
    }

    public void release() {
        if (this.visualizerHelper != null) {
            this.visualizerHelper.release();
        }
        if (this.mediaManager != null) {
            this.mediaManager.release();
        }
    }
}
