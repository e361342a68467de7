package com.privera.assistant.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water that fills the view up to a percentage, its surface a sine wave that moves while the
 * level animates. A second, paler wave can be drawn behind it.
 */
public class WaveProgressView extends View {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean drawSecondWave = false;
    private float progress = 0;
    private float phase = 0;
    private ValueAnimator animator;

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawSecondWave(boolean drawSecondWave) {
        this.drawSecondWave = drawSecondWave;
        invalidate();
    }

    /**
     * Moves the level from where it is to percent (0 to 100) over durationMs.
     */
    public void animateProgress(int percent, int durationMs) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(progress, percent);
        animator.setDuration(durationMs);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            phase = animation.getAnimatedFraction() * 4 * (float) Math.PI;
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawSecondWave) {
            wavePaint.setColor(Color.argb(90, 255, 255, 255));
            drawWave(canvas, phase + (float) Math.PI);
        }
        wavePaint.setColor(Color.argb(160, 255, 255, 255));
        drawWave(canvas, phase);
    }

    private void drawWave(Canvas canvas, float offset) {
        int width = getWidth();
        int height = getHeight();
        float level = height * (1 - progress / 100f);
        float amplitude = height * 0.03f;
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / width + offset));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, wavePaint);
    }
}
