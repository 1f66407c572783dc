/*
 * Paints the saturation and value square in every onDraw by multiplying a vertical white-to-black
 * gradient with a horizontal white-to-hue gradient. setHue is the only input: it replaces the hue
 * in the HSV triple and asks for a redraw.
 */
package app.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The square of the colour picker for one hue: saturation grows left to right, value (brightness)
 * bottom to top, so the top right corner is the pure hue and the bottom edge is black.
 */
public class SaturationBrightnessView extends View {

    private final Paint mPaint = new Paint();
    /**
     * HSV triple whose saturation and value stay at 1, so HSVToColor always gives the
     * full-strength colour of the current hue, starting at hue 0.
     */
    private final float[] mColor = {0f, 1f, 1f};

    public SaturationBrightnessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHue(float hue) {
        mColor[0] = hue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplied together, the top row runs from white to the hue because white leaves the
        // other gradient unchanged. The bottom row is black all across, because black times any
        // colour is black.
        Shader value = new LinearGradient(0, 0, 0, getHeight(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(0, 0, getWidth(), 0, Color.WHITE, Color.HSVToColor(mColor),
                Shader.TileMode.CLAMP);
        // New shaders are built on every draw from getWidth and getHeight, so the square follows
        // size changes as well as hue changes.
        mPaint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    }
}
