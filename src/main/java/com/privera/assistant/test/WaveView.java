package com.privera.assistant.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.privera.assistant.util.DensityUtil;

public class WaveView extends View implements Runnable {
    private Context context;
    private boolean running;//线程，控制波动效果
    private int waterLevel;//当前高度
    private int startLevel;//初始高度
    private int angle;//波动角度，为移动做准备
    private int radius;//圆形半径
    private int viewHeight;//控件高度
    private int viewWidth;//控件宽度
    private double waveY = 400;//波动的线

    private long usedBytes;
    private long totalBytes;


    private Paint wavePaint = new Paint();
    private Paint circlePaint = new Paint();
    private Paint percentPaint = new Paint();
    private Paint sizePaint = new Paint();
    private Paint ringPaint = new Paint();
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);


    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    private String formatSize(long bytes) {
        if (bytes >= 1024 * 1024 * 1024) {
            return String.format("%.1f GB", bytes / (float) (1024 * 1024 * 1024));
        } else if (bytes >= 1024 * 1024) {
            float mb = bytes / (float) (1024 * 1024);
            if (mb > 100) {
                return String.format("%.0f MB", mb);
            } else {
                return String.format("%.1f MB", mb);
            }
        } else if (bytes >= 1024) {
            float kb = bytes / (float) 1024;
            if (kb > 100) {
                return String.format("%.0f KB", kb);
            } else {
                return String.format("%.1f KB", kb);
            }
        } else {
            return String.format("%d B", bytes);
        }
    }


    //绘制一圈
    private void drawRing(Canvas canvas) {
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DensityUtil.dip2px(context, 7));
        canvas.drawCircle(radius, radius, radius - DensityUtil.dip2px(context, 7), ringPaint);
    }

    //绘制百分比和容量
    private void drawPercentText(Canvas canvas) {
        percentPaint.setAntiAlias(true);
        percentPaint.setColor(Color.WHITE);
        percentPaint.setTextSize(DensityUtil.dip2px(context, 28));
        percentPaint.setTypeface(Typeface.DEFAULT_BOLD);
        int percent = (int) ((viewHeight - waterLevel) / (float) viewHeight * 100);
        canvas.drawText(percent + "%", viewWidth / 2 - DensityUtil.dip2px(context, 20), viewHeight / 2 + DensityUtil.dip2px(context, 3), percentPaint);

        sizePaint.setAntiAlias(true);
        sizePaint.setColor(Color.WHITE);
        sizePaint.setTextSize(DensityUtil.dip2px(context, 14));
        sizePaint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(formatSize(usedBytes) + "/" + formatSize(totalBytes), viewWidth / 2 - DensityUtil.dip2px(context, 50), viewHeight / 2 + DensityUtil.dip2px(context, 20), sizePaint);
    }

    //水波纹和圆绘制
    private void drawWave(Canvas canvas) {
        //先绘制出图层区域
        canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.parseColor("#bedbeb"));
        //绘制圆形作为支撑
        canvas.drawCircle(radius, radius, radius - DensityUtil.dip2px(context, 18), circlePaint);
        wavePaint.setXfermode(xfermode);//设置图形混合模式
        //绘制水波纹
        wavePaint.setColor(Color.rgb(89, 186, 231));
        wavePaint.setAlpha(150);
        for (int i = 0; i < viewWidth; i++) {
            if (running) {
                waveY = waterLevel + 20 * Math.sin(Math.PI * (angle + i) / 180);
            }
            canvas.drawLine(i, (int) waveY, i + 1, viewHeight, wavePaint);
        }
        //波动状态下水位低于初始高度时，重置为一半高度
        if (running && waterLevel > startLevel) {
            waterLevel = (int) (viewHeight * 0.5);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackground(new ColorDrawable(Color.TRANSPARENT));
        drawWave(canvas);
        drawPercentText(canvas);
        drawRing(canvas);
    }


    @Override
    //获取最新宽高
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (viewWidth == 0 || viewHeight == 0) {
            viewHeight = getHeight();
            viewWidth = getWidth();
            waterLevel = viewHeight;//设置当前高度
            radius = viewWidth > viewHeight ? viewWidth / 2 : viewHeight / 2;
        }

    }

    //更新波动角度，在单独线程中运行
    @Override
    public void run() {
        while (running) {
            angle++;
            if (angle >= 360) {
                angle = 0;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
