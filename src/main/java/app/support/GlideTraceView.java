/*
 * Draws a glide-typing trace over a keyboard. The view sizes itself to the keyboard and strokes a
 * preset sample path with a shadowed Paint. That Paint is recolored from a saved preference, the
 * current theme, or a fixed fallback color. setKeyboard must be called before the first measure
 * pass. setTheme should be called before any color method, otherwise each theme lookup fails and
 * the fixed fallback is used.
 */
package app.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.priroto.adaptxt.beta.view.KPTAdaptxtTheme;

public class GlideTraceView extends View{
    
    /**
     * Package-private and read in onMeasure, so it must be non-null before layout.
     */
    Keyboard mKeyboard;
    private Bitmap mCanvasBitmap;
    private Path mPath;
    private Paint mPaint;
    private Context mContext;
    /**
     * Written only by updateTracePathColor; changeTracePathColor recolors the Paint without
     * touching it, so getTracePathColor can lag behind what is drawn.
     */
    private int mDefaultTracePathColor;
    private KPTAdaptxtTheme mTheme;
    
    public GlideTraceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // At construction the view has not been laid out, so getWidth and getHeight are 0.
        // Math.max keeps the bitmap at a valid 1x1 instead of throwing.
        mCanvasBitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_4444);
        mPaint = new Paint();
        
        mPaint.setColor(Color.parseColor("#2aa7e8"));
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.BEVEL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setShadowLayer(4f, 1f, 3f, Color.parseColor("#242424"));
        mPaint.setStrokeWidth(6);
        mPath = new Path();
        // The sample path depends on screen metrics rather than the view's own size, so it can be
        // built here before any measurement.
        loadDefaultPath();
    }
    
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size from super.onMeasure is replaced by the keyboard's measured size, so the trace
        // layer always covers exactly the keyboard.
        setMeasuredDimension(mKeyboard.getMeasuredWidth(),mKeyboard.getMeasuredHeight());
    }
    
    public void setKeyboard(Keyboard mKeyboard) {
        this.mKeyboard = mKeyboard;
        
    }
    
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mCanvasBitmap, 0, 0, mPaint);
        canvas.drawPath(mPath, mPaint);
    }
    
    /**
     * Traced for a 1080 px wide screen: the path starts at (216,50), runs to (540,75), curves to
     * (432,125), then curves to (864,150).
     */
    private void loadDefaultPath() {
        mPath.reset();
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int halfWidth = (int) (width * 0.5);
        int fourtyWidth =  (int) (width * 0.4);
        
        mPath.moveTo((int) (width *0.2), 50); // used for first point 
        mPath.lineTo(halfWidth, 75);

        // Each quadTo uses the current point as its control point, so the segments render as
        // straight lines.
        mPath.quadTo(halfWidth, 75, fourtyWidth, 125); 
        mPath.quadTo(fourtyWidth, 125, (int) (width* 0.8), 150);
    }
    
    public void setTheme(KPTAdaptxtTheme mTheme) {
        this.mTheme = mTheme;
        
    }
    
    public void updateTracePathColor() {
        int color = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getInt("kb_cust_glide_trace_color", Color.WHITE);
        
        // WHITE is also the preference default, so an unset preference falls through to the theme
        // color. A user who explicitly saved white gets the same result.
        if(color != Color.WHITE){
            mDefaultTracePathColor = color;
        } else {
        try {
            if (mTheme.getCurrentThemeType() == KptDatabase.THEME_TYPE_CUSTOM) {
                mDefaultTracePathColor = mTheme.mCustomThemeColors[KPTAdaptxtTheme.SLOT_SECONDARY_TEXT];
            } else {
                mDefaultTracePathColor = mTheme.getResources().getColor(
                        mTheme.mSecondaryTextColor);
            }
        } catch (Exception e) {
            // Any exception here, including a NullPointerException when no theme has been set,
            // falls back to the fixed default color.
            mDefaultTracePathColor = Color.parseColor("#2aa7e8");
        }
        }
        mPaint.setColor(mDefaultTracePathColor);
    }
    
    /**
     * Runs the same theme lookup as updateTracePathColor but returns the color without changing
     * the Paint or mDefaultTracePathColor.
     */
    public int getDefaultTraceColor() {
        try {
            if (mTheme.getCurrentThemeType() == KptDatabase.THEME_TYPE_CUSTOM) {
                return  mTheme.mCustomThemeColors[KPTAdaptxtTheme.SLOT_SECONDARY_TEXT];
            } else {
                return mTheme.getResources().getColor(mTheme.mSecondaryTextColor);
            }
        } catch (Exception e) {
            return Color.parseColor("#2aa7e8");
        }
    }
    
    public int getTracePathColor() {
        return mDefaultTracePathColor ;
    }

    /**
     * Applies the color to the Paint only. White again means use the theme color.
     */
    public void changeTracePathColor(int color) {
        if (color != Color.WHITE) {
            mPaint.setColor(color);
        } else {
            try {
                if (mTheme.getCurrentThemeType() == KptDatabase.THEME_TYPE_CUSTOM) {
                    mPaint.setColor(mTheme.mCustomThemeColors[KPTAdaptxtTheme.SLOT_SECONDARY_TEXT]);
                } else {
                    mPaint.setColor(mTheme.getResources().getColor(
                            mTheme.mSecondaryTextColor));
                }
            } catch (Exception e) {
                mPaint.setColor(Color.parseColor("#2aa7e8"));
            }
        }
        // Requests a redraw so onDraw strokes the path in the new color.
        invalidate();
    }
}
