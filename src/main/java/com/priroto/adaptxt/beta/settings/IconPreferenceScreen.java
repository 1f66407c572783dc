/*
 * Preference row that uses the preference_icon layout and shows a drawable taken from the
 * IconPreferenceScreen_icon styled attribute. The constructor reads the drawable once. Each bind
 * then puts it into the row's icon view, makes the widget frame visible and lets the title wrap to
 * two lines.
 */
package com.priroto.adaptxt.beta.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroto.adaptxt.beta.R;

import app.support.ResourceIds;

public class IconPreferenceScreen extends Preference {

    private Drawable mIcon;

    public IconPreferenceScreen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public IconPreferenceScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLayoutResource(R.layout.preference_icon);

        // defStyle is passed as the default style attribute; the TypedArray is recycled right
        // after the single read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.IconPreferenceScreen, defStyle, 0);

        // Null when the attribute is not set, in which case onBindView leaves the image view as
        // the layout defines it.
        mIcon = typedArray.getDrawable(ResourceIds.Styleable.IconPreferenceScreen_icon);
        typedArray.recycle();
    }
    
    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        // The bound layout must contain a LinearLayout with the widget_frame id; it is made
        // visible on every bind.
        LinearLayout widgetFrame = (LinearLayout) view.findViewById(android.R.id.widget_frame);
        widgetFrame.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        if (imageView != null && mIcon != null) {
            imageView.setImageDrawable(mIcon);
        }
        
        TextView titleText = (TextView) view.findViewById(android.R.id.title);
        titleText.setMaxLines(2);
    }
}
