/*
 * A finger-drawing view that keeps finished strokes in an off-screen bitmap the size of the
 * display. Touch down starts a new Path, move extends it, and up draws it into the bitmap and
 * clears it. onDraw paints the bitmap first, then the stroke in progress. getCachedBitmap exports
 * the drawing scaled to 480×800 on a white background. Each constructor casts its context to
 * Activity to read display metrics, so the view must be created with an Activity context.
 */
package com.bralera.app.imgtranslate.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

public class HandTouchView extends View {

    /**
     * Holds every finished stroke; it stays transparent wherever nothing has been drawn.
     */
    private Bitmap bitmap = null;
    private Paint strokePaint = null;
    private Canvas canvas;
    private Paint bitmapPaint = null;
    /**
     * The stroke in progress, drawn live by onDraw until ACTION_UP commits it to the bitmap.
     */
    private Path path = null;
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private Stroke currentStroke;
    private float lastX;
    private float lastY;
    private TouchExtent extentTracker = null;
    public Handler messageHandler;

    static class Stroke {
        Paint paint;
        Path path;
    }

    public HandTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any context that is not an Activity makes this cast throw ClassCastException.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        initBuffers(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }
    public HandTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        initBuffers(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }
    public HandTouchView(Context context) {
        super(context);
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        initBuffers(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * Replaces the bitmap, so strokes drawn earlier are lost. Sets up a 15-pixel anti-aliased
     * stroke in TouchExtent.defaultColor.
     */
    public void initBuffers(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        path = new Path();

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        strokePaint.setStrokeWidth(15);
        strokePaint.setColor(TouchExtent.defaultColor);

        extentTracker = new TouchExtent();
    }

    /**
     * An unfinished path is committed first so it is included. The scale to 480×800 ignores the
     * aspect ratio. The result is drawn over white because the bitmap's untouched pixels are
     * transparent.
     */
    public Bitmap getCachedBitmap() {
        if(!path.isEmpty()) {
            canvas.drawPath(path, strokePaint);
            path.reset();
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 480, 800, true);
        Bitmap res = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(res);
        c.drawColor(Color.WHITE);
        c.drawBitmap(scaledBitmap, 0, 0, new Paint());

        return res;
    }

    public Handler getMessageHandler() {
        return messageHandler;
    }
    public void setMessageHandler(Handler handler) {
        this.messageHandler = handler;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                strokePaint.setColor(TouchExtent.defaultColor);
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // setStart runs only when there is no tracker yet. Otherwise the down point widens
                // the extent kept from earlier strokes.
                if(extentTracker == null) {
                    extentTracker = new TouchExtent();
                    extentTracker.setStart(x, y);
                } else {
                    extentTracker.updateX(x);
                    extentTracker.updateY(y);
                }
                // Each touch down gets a fresh Path, so the previous stroke, already committed at
                // ACTION_UP, is not changed.
                path = new Path();
                currentStroke = new Stroke();
                currentStroke.paint = strokePaint;
                currentStroke.path = path;
                path.moveTo(x, y);

                lastX = x;
                lastY = y;

                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                float x1 = motionEvent.getX();
                float y1 = motionEvent.getY();
                if(extentTracker != null) {
                    extentTracker.updateX(x1);
                    extentTracker.updateY(y1);
                }
                float dx = Math.abs(x1 - lastX);
                float dy = Math.abs(lastY - y1);
                // Moves under 2 pixels on both axes are skipped without updating lastX and lastY,
                // so they add up. For example, moving from (10,10) to (11,11) adds nothing, and a
                // later move to (12,11) extends the path because dx reaches 2.
                if (dx >= 2 || dy >= 2) {
                    path.quadTo(lastX, lastY, x1, y1);
                    lastX = x1;
                    lastY = y1;
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                float x2 = motionEvent.getX();
                float y2 = motionEvent.getY();
                if(extentTracker != null) {
                    extentTracker.updateX(x2);
                    extentTracker.updateY(y2);
                }
                // Commits the stroke to the bitmap, where it stays after the path is reset.
                canvas.drawPath(path, strokePaint);
                path.reset();

                break;
        }

        // Returning true for ACTION_DOWN is what makes the view receive the MOVE and UP events
        // that follow.
        return true;
    }
}
