// A small stand-in, written for this project, for the CropImageView class of the Android Image
// Cropper library (com.theartofdev.edmodo.cropper), with only the members the app calls.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a bitmap with a fixed crop frame: the largest frame of the set aspect ratio, centred in
 * the bitmap (the whole bitmap when no ratio is set). No touch dragging.
 */
public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private int ratioX, ratioY;
    private final Paint paint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        ratioX = aspectRatioX;
        ratioY = aspectRatioY;
        invalidate();
    }

    public Bitmap getCroppedImage() {
        Rect r = frame();
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    // Crop frame in bitmap pixel coordinates.
    private Rect frame() {
        int bw = bitmap.getWidth(), bh = bitmap.getHeight(), w = bw, h = bh;
        if (ratioX > 0 && ratioY > 0) {
            h = (int) ((long) bw * ratioY / ratioX);
            if (h > bh) {
                h = bh;
                w = (int) ((long) bh * ratioX / ratioY);
            }
        }
        int left = (bw - w) / 2, top = (bh - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF r = new RectF(frame());
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(r, paint);
    }
}
