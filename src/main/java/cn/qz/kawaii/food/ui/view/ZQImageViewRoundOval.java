/*
 * For a bitmap drawable, onDraw replaces ImageView's drawing with a shader fill. It fits a target
 * rectangle inside the padding, scales and centres the bitmap to cover it, then paints a circle or
 * a rounded rectangle with that shader. The view's scale type plays no part in this. Any other
 * drawable falls back to the normal ImageView drawing. setType and setRoundRadius invalidate, so
 * the next draw uses the new values.
 */
package cn.qz.kawaii.food.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its bitmap clipped to a circle (type 0) or to a rectangle with rounded
 * corners (type 1). The bitmap is scaled to cover the view and centred.
 */
public class ZQImageViewRoundOval extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int type = TYPE_CIRCLE;
    /**
     * Corner radius in pixels, used for both x and y. Only the rounded branch reads it, and any
     * type other than TYPE_CIRCLE takes that branch.
     */
    private int roundRadius = 10;
    /**
     * Paint, matrix and rect are reused on every draw, so onDraw allocates only the shader.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();

    public ZQImageViewRoundOval(Context context) {
        super(context);
    }

    public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn before layout gives the view a size, or when padding leaves no room.
        if (w <= 0 || h <= 0 || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        if (type == TYPE_CIRCLE) {
            // The largest centred square holds the circle.
            int d = Math.min(w, h);
            rect.set(0, 0, d, d);
            // Example: 300 x 200 content with padding 10 gives d = 200 and a square moved 10 + 50
            // = 60 across and 10 down.
            rect.offset(getPaddingLeft() + (w - d) / 2f, getPaddingTop() + (h - d) / 2f);
        } else {
            rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        }
        // The larger ratio makes the bitmap cover the shape and crops the longer side. A 400 x 100
        // bitmap in a 200 square scales by max(0.5, 2) = 2 to 800 x 200, and the translate centres
        // it, leaving 300 px outside on each side.
        float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(rect.centerX() - bitmap.getWidth() * scale / 2f,
                rect.centerY() - bitmap.getHeight() * scale / 2f);
        // CLAMP repeats the bitmap's edge pixels wherever the shape reaches past it.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        if (type == TYPE_CIRCLE) {
            // The radius is half the square's side, so the circle touches all four edges of rect.
            canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, paint);
        } else {
            canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
        }
    }
}
