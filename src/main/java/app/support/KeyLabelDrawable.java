/*
 * Preview drawable for a key style. It paints a background drawable over a fixed area read from
 * the gallery dimension resources, then draws a red "Q" with a "1" above it in the chosen font.
 * The size comes from those resources, not from the bounds set on the drawable.
 */
package app.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.priroto.adaptxt.beta.R;

public class KeyLabelDrawable extends Drawable {

    private Paint    mPaint;
    private Drawable mBackgroundDrawable;
    private Bitmap   mCanvasBitmap;

    private final int WIDTH;
    private final int HEIGHT;

    public KeyLabelDrawable(Context c, Drawable drawable, String fontname) {

        mBackgroundDrawable = drawable;

        Typeface tf = null;
        // fontname must be non-null; "default.ttf" selects the system default typeface, and any
        // other name is loaded from the path fonts/<name> through AppUtils.
        if(fontname.equals("default.ttf")) {
            tf = Typeface.DEFAULT;
        }
        else {
            tf = AppUtils.getTypeface("fonts/" + fontname, c);
        }

        mPaint      = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(c.getResources().getDimension(R.dimen.key_shape_text_size));
        mPaint.setTypeface(tf);
        mPaint.setColor(Color.RED);

        // Image height and width from the dimension resources
        WIDTH = (int) c.getResources().getDimension(R.dimen.customization_gallery_width);

        // Both dimensions are truncated to whole pixels, so 120.7 becomes 120.
        HEIGHT = (int) c.getResources().getDimension(R.dimen.customization_gallery_height);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {

        return 0;
    }

    @Override
    public void draw(Canvas canvas) {

        if (mCanvasBitmap == null) {
            mCanvasBitmap = Bitmap.createBitmap(Math.max(1, WIDTH),
                                                Math.max(1, HEIGHT),
                                                Bitmap.Config.ARGB_8888);
        }
        // Each draw resizes the background to WIDTH by HEIGHT at the origin, whatever bounds were
        // set.
        mBackgroundDrawable.setBounds(0, 0, WIDTH, HEIGHT);
        mBackgroundDrawable.draw(canvas);

        // Baselines sit at 40% of the width and at 80% or 30% of the height: for 100 by 50 pixels,
        // "Q" starts at (40, 40) and "1" at (40, 15).
        canvas.drawText("Q", (float)(WIDTH * 0.4), (float)(HEIGHT * 0.8), mPaint);
        canvas.drawText("1", (float)(WIDTH * 0.4), (float)(HEIGHT * 0.3), mPaint);
    }
}
