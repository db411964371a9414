package com.nortatro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of the loaded image. Outside the corners the
 * result is transparent. With a margin above 0 the image is scaled down into a rectangle inset by
 * margin px, and that margin is filled with color as a frame.
 * Callers pass e.g. (0, 5, Color.BLACK): no frame, 5 px corners.
 */
public class PicassoRoundedCorners implements Transformation {

    private final int margin;
    private final int radius;
    private final int color;

    /**
     * @param margin frame width in px around the image, 0 for none
     * @param radius corner radius in px
     * @param color  frame colour, only visible when margin is above 0
     */
    public PicassoRoundedCorners(int margin, int radius, int color) {
        this.margin = margin;
        this.radius = radius;
        this.color = color;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The margin is capped so the image always keeps at least one pixel each way.
        int inset = Math.max(0, Math.min(margin, (Math.min(width, height) - 1) / 2));

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        if (inset > 0) {
            Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            framePaint.setColor(color);
            // The frame is drawn first, so the image painted over it leaves only the inset band in
            // the frame colour.
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, framePaint);
        }

        RectF imageRect = new RectF(inset, inset, width - inset, height - inset);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Scales the whole source into the inset rectangle rather than cropping its edges.
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, width, height), imageRect, Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(matrix);

        Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setShader(shader);
        // Keeps the inner corners concentric with the frame: radius 5 and inset 3 give 2. An inset
        // larger than the radius gives square inner corners.
        float innerRadius = Math.max(0, radius - inset);
        canvas.drawRoundRect(imageRect, innerRadius, innerRadius, imagePaint);

        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so every field that changes the output must be part of it.
        return "rounded_corners(margin=" + margin + ",radius=" + radius + ",color=" + color + ")";
    }
}
