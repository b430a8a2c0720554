/*
 * Picasso transformation that crops a bitmap to a square of its shorter side and draws it as a
 * rounded shape. The picture is drawn over a rounded fill in the given color, inset from each edge
 * by the given amount. The key combines color and inset, so Picasso caches each variant
 * separately.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.squareup.picasso.Transformation;

public class RoundedBitmapTransform implements Transformation {

    public final int inset;
    public final int color;
    public final boolean hasBorder;

    /**
     * No inset and color 0, which is fully transparent as an ARGB value, so the background fill
     * does not show.
     */
    public RoundedBitmapTransform() {
        this(0, 0);
    }

    public RoundedBitmapTransform(int inset, int color) {
        this.inset = inset;
        this.color = color;
        this.hasBorder = false;
    }

    @Override
    public Bitmap transform(@NonNull Bitmap source) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        Paint pic = new Paint();
        pic.setAntiAlias(true);
        // The CLAMP shader maps source pixels to canvas coordinates from the top-left corner, so a
        // non-square source keeps its top-left square.
        pic.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // The square side is the shorter dimension; for example, a 400x300 source gives a 300x300
        // result.
        int squareDimen = Math.min(source.getWidth(), source.getHeight());

        Bitmap roundedBitmap = Bitmap.createBitmap(squareDimen, squareDimen, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);

        // Half the source width, not half the square side: the 400x300 example gives 200 against a
        // 300 square.
        int cornerRadius = source.getWidth()/2;

        RectF background = new RectF(inset, inset, squareDimen-inset, squareDimen - inset);
        // The color fill is drawn first so the picture covers it. Both use the same rectangle, so
        // the fill only shows through transparent source pixels.
        canvas.drawRoundRect(background, cornerRadius, cornerRadius, paint);

        RectF picBackground = new RectF(inset, inset, squareDimen-inset, squareDimen - inset);
        canvas.drawRoundRect(picBackground, cornerRadius, cornerRadius, pic);

        if (hasBorder) {
            float inRadius = 0.9f * cornerRadius;
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            border.setAntiAlias(true);
            border.setStrokeWidth(10f);
            border.setColor(color);
            RectF borderRect = new RectF(inset, inset, squareDimen - inset, squareDimen - inset);
            canvas.drawRoundRect(borderRect, inRadius, inRadius, border);
        }

        // The source is recycled here. Callers must not use it after transform() returns.
        if (source != roundedBitmap) {
            source.recycle();
        }

        return roundedBitmap;
    }

    @NonNull
    @Override
    public String key() {
        // Built from color and inset, the two values that change the drawing.
        return "rounded_" + color + "_" + inset;
    }

}
