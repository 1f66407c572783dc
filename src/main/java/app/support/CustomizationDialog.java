/*
 * Builds and runs the keyboard customization panel. It lets the user change colors, key shape,
 * font style and size, key and suggestion-bar heights, glide trace color, swap keys and a picture
 * background, and every change shows at once on the owning activity's keyboard preview.
 * createDialogView must run first: it finds the Reset/Undo/Save views, inflates the option list
 * and content area, and snapshots the theme's starting values. onClick then either swaps the
 * content area for the chosen option's editor or runs reset, undo, save or close for the selected
 * option. Pending edits live in -1/null sentinel fields and a shared undo stack until saveValues
 * writes them to SharedPreferences and starts two backup requests.
 */
package app.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priroto.adaptxt.beta.AdaptxtApplication;
import com.priroto.adaptxt.beta.KPTAdaptxtActivityKBCustomization;
import com.priroto.adaptxt.beta.KPTBackupRestoreService;
import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.view.KPTAdaptxtTheme;

import java.util.Stack;

/*
 * Provides dialog interface for keyboard customization.
 */

public class CustomizationDialog implements View.OnClickListener{
    
    public static final String CUST_THEME_NAME = "Custom Theme";
    Context mContext;
    Resources mResources;
    /**
     * Theme object that holds the custom color slots, key shape, typeface, background paths and
     * transparency; save and anyCustomizationDone compare its mCustomThemeColors array against the
     * *_temp snapshot.
     */
    KPTAdaptxtTheme mTheme;
    View mViewHue;
    /**
     * Saturation/brightness square of the color picker; its hue is kept in step with
     * currentColorHsv through setHue(getHue()) whenever a color view is built.
     */
    SaturationBrightnessView mViewSatVal;
    /**
     * Marker on the hue strip, placed by moveCursor and setCursorTargetDefaultPositions.
     */
    private ImageView mViewCursor;
    /**
     * Marker on the saturation/brightness square, placed by moveTarget and
     * setCursorTargetDefaultPositions.
     */
    private ImageView mViewTarget;
    /**
     * Parent of the picker views; its left and top padding are subtracted when converting picker
     * coordinates into marker margins.
     */
    private ViewGroup mViewContainer;
    private TextView mResetView;
    private TextView mUndoView;
    private TextView mSaveView;
    
    /**
     * Activity that owns the preview keyboard; every visible change (colors, heights, font, key
     * shape, swap, background) is pushed through its methods, and it holds the chosen image paths.
     */
    KPTAdaptxtActivityKBCustomization mCustomizationActivity;
    /**
     * Container that receives the inflated options layout in createDialogView.
     */
    private LinearLayout mParentLayout;
    /**
     * Default SharedPreferences; the keys read and written here hold the saved heights, font size,
     * font type and glide trace color.
     */
    private SharedPreferences sPref ;
    /**
     * Keyboard preview used for background switching and for the font-size support check.
     */
    private Keyboard mInputView;
    /**
     * Resource id of the selected option view; reset, undo and the option highlight all branch on
     * it, and it starts at keyboard color.
     */
    private int mSelectedCustomizationOption;
    /**
     * Apply button of the swap-keys view; null until createSwapKeysView inflates it, which is why
     * enableApplySwapView checks for null.
     */
    private TextView mSwapApplyView;
    
    /**
     * Font size is an index from 0 to 2 with 1 as default; the seek bar shows it as index * 50, so
     * 0, 50 and 100.
     */
    public static final int FONT_SIZE_MIN = 0;
    public static final int FONT_SIZE_MAX = 2;
    public static final int FONT_SIZE_DEF = 1;
    /**
     * Portrait key height range as a percentage of screen height; both bounds are later divided by
     * 4, e.g. a 1280 px screen gives 384 / 4 = 96 px minimum and 640 / 4 = 160 px maximum.
     */
    private final int MIN_KEY_HEIGHT_PERC	= 30;
    private final int MAX_KEY_HEIGHT_PERC	= 50;
    /**
     * Landscape minimum key height as a fraction of the key_height_land dimension, e.g. 60 px
     * gives a 42 px minimum.
     */
    private final float MIN_KEY_HEIGHT_PERC_LANDSCAPE = 0.7f;
    
    // To set TARGET_MARGIN_VALUE which is used to set the margin of target view (ie., the circle)
    private final int TARGET_MARGIN_VALUE = 50;
    /**
     * createThemeView sets this to the slot of the first row in the list it builds, SLOT_KEY_BG
     * for keyboard colors or SLOT_PRIMARY_TEXT for font colors.
     */
    int mCurrentSelectedListItem = 0; // Value = 0 for font color, 3 for keyboard color
    /**
     * Current picker color as hue (degrees, 0 to 360), saturation and value; the hue and sat/val
     * touch listeners write it through the setters, and getColor converts it to an ARGB int.
     */
    final float[] currentColorHsv = new float[3];
    private TextView mPortraitTextView;
    private TextView mLandscapeTextView;
    private SeekBar mKeyHeightSeekbarLandscape;
    private SeekBar mKeyHeightSeekbarPortrait;
    private SeekBar mSugbarHeightSeekbarPortrait;
    private SeekBar mSugbarHeightSeekbarLandscape;
    private SeekBar mSuggestionBarHeightSeekbar;
    /**
     * True after a swap-keys reset has been chosen but not yet applied; saveValues then calls
     * resetSwapKeys(true) and clears it, and enabling the Apply view also clears it.
     */
    private boolean mSwapResetSelected = false;
    /**
     * Reset flags let anyCustomizationDone and save count a return to defaults as a change, since
     * reset puts the pending field back to its untouched sentinel (null or -1).
     */
    private boolean isFontStyleReset;
    private boolean isGlideColorReset;
    public boolean isSwapKeys;
    /**
     * Set back to false each time a color or glide color view is built, so the next picker change
     * in that tab is treated as the first.
     */
    public boolean mFirstChangeInTabFlag = false;
    
    //Keyshape
    boolean isKeyshapeReset;
    /**
     * Set when the picture background is reset; with isBgRemoved it stops save and
     * anyCustomizationDone from falling back to the snapshot path when both current image paths
     * are null.
     */
    boolean isPBreset;
    boolean isBgRemoved;
    
    /**
     * Null until the font size tab has been shown, so resetValues checks it before moving the
     * thumb.
     */
    private SeekBar mFontSizeSeekBar;
    private TextView mTransparencyTextView;
    private SeekBar transparencySeekbar;
    public ImageView mPortraitImageView;
    public ImageView mLandscapeImageView;
    /**
     * Pending background alpha and its snapshot; 255 is opaque and is used when no custom value
     * exists, and any difference between the two marks the theme as changed.
     */
    int mTransparency, mTransparency_temp;
    
    /**
     * Pending edits: -1 or null means the option was not touched, so saveValues skips it and
     * anyCustomizationDone does not compare it.
     */
    String mCustomizedFontStyle = null;
    int mCustomizedFontSize = -1;
    int mCustomizedKeyHeightPortrait = -1;
    int mCustomizedKeyHeightLandscape = -1;
    boolean mIsKeyHeightChangesInPortrait = false;
    boolean mIsSugbarHeightChangesInPortrait= false;
    int mCustomizedSuggestionBarHeight = -1;
    int mCustomizedSuggestionBarHeightLandscape = -1;
    /**
     * Pending glide trace color; -1 stands for the default, and saveValues writes it even as -1
     * when isGlideColorReset is set.
     */
    int mGlideTracePathColor = -1;
    int mCustomizedKeyShape = -1;
    
    /**
     * Undo history shared by all tabs and cleared when most tabs are built; it holds Integer
     * values for heights, key shape and font size, String for font style and int[] pairs for
     * colors, and undoValues casts by the selected option, so pushes and pops must agree per tab.
     */
    Stack<Object> mUndoStack = new Stack<Object>();
    
    /**
     * Only stores references and opens the default preferences; no views exist until
     * createDialogView runs.
     */
    public CustomizationDialog(Context context, KPTAdaptxtTheme theme, LinearLayout layout, KPTAdaptxtActivityKBCustomization output, Keyboard inputView) {
        mContext = context;
        mResources = context.getResources();
        mTheme = theme;
        mParentLayout = layout;
        mCustomizationActivity = output;
        mInputView = inputView;
        sPref = PreferenceManager.getDefaultSharedPreferences(mContext);
    }
    
    /**
     * Variables to store values temporarily
     */
    int mCustomizedKeyShape_temp;
    /**
     * Snapshot of the theme as it was when the panel opened; save and anyCustomizationDone compare
     * the live theme against these to decide whether anything changed.
     */
    int mPrimaryColor_temp;
    int mSecondaryColor_temp;
    int mSuggestionColor_temp;
    int mKeyBg_temp;
    int mKeyboardBg_temp;
    int mSuggestionBg_temp;
    String currentCustomBGPath_temp;
    private String currentCustomizedfontStyle_temp;
   
    
    /**
     * Fills the *_temp snapshot from the theme. For a custom theme it reads the stored slot
     * colors, key shape, background path and transparency. Otherwise it uses the theme's resource
     * text colors, -1 for the background slots and key shape, null for the picture path and 255
     * for transparency. It must run before any edit, or later comparisons would see no difference.
     */
    public void loadTempCustomizedValues(){
    	
    	 if(mTheme.getCurrentThemeType()==KptDatabase.THEME_TYPE_CUSTOM){
    		 mCustomizedKeyShape_temp = mTheme.getCurrentCustomThemeKeyShape();
    		 mPrimaryColor_temp = mTheme.getColorValueOf(KPTAdaptxtTheme.SLOT_PRIMARY_TEXT);
    		 mSecondaryColor_temp = mTheme.getColorValueOf(KPTAdaptxtTheme.SLOT_SECONDARY_TEXT);
    		 mSuggestionColor_temp = mTheme.getColorValueOf(KPTAdaptxtTheme.SLOT_SUGGESTION_TEXT);
    		 mKeyBg_temp = mTheme.getColorValueOf(KPTAdaptxtTheme.SLOT_KEY_BG);
    		 mKeyboardBg_temp = mTheme.getColorValueOf(KPTAdaptxtTheme.SLOT_KEYBOARD_BG);
    		 mSuggestionBg_temp = mTheme.getColorValueOf(KPTAdaptxtTheme.SLOT_SUGGESTION_BG);
    		 currentCustomBGPath_temp =  mTheme.getCurrentCustomBGPath();
    		 currentCustomizedfontStyle_temp = sPref.getString("kb_cust_font_type", null);
    		 mTransparency_temp = mTheme.getCurrentCustomTransparency();
    		 
    	 }else{
    		 mCustomizedKeyShape_temp = -1;
             // Non-custom theme: text colors come from the resource ids held by the theme, and the
             // suggestion text snapshot reuses the primary text color.
             mPrimaryColor_temp = mTheme.getResources().getColor(mTheme.mPrimaryTextColor);
    		 mSecondaryColor_temp =  mTheme.getResources().getColor(mTheme.mSecondaryTextColor);
    		 mSuggestionColor_temp =  mTheme.getResources().getColor(mTheme.mPrimaryTextColor);
    		 mKeyBg_temp = -1;
    		 mKeyboardBg_temp = -1;
    		 mSuggestionBg_temp = -1;
    		 currentCustomBGPath_temp =  null;
    		 currentCustomizedfontStyle_temp = sPref.getString("kb_cust_font_type", null);
    		 mTransparency_temp = 255;
    	 }
    	 
    	 // The pending transparency starts equal to the snapshot, so transparency counts as
    	 // changed only after the picture tab moves it.
    	 mTransparency = mTransparency_temp;
    }
    
    /**
     * Generates the dialog view
     * @param v
     */
    public void createDialogView(LinearLayout v) {
        // Must be called before any click handling: it assigns mResetView, mUndoView, mSaveView,
        // mOptionsHeader and mCustomizationTypeLayout, which onClick, undo, reset and highlighting
        // all dereference.
        mResetView = (TextView)v.findViewById(R.id.customization_dialog_reset);
        mResetView.setTextColor(mResources.getColor(R.color.customization_options_text_color));
        mResetView.setOnClickListener(this);
        
        mUndoView = (TextView)v.findViewById(R.id.customization_dialog_undo);
        mUndoView.setTextColor(Color.BLACK);
        mUndoView.setOnClickListener(this);
        
        mSaveView = (TextView)v.findViewById(R.id.customization_dialog_save);
        // Save starts disabled; resetValues turns it on through enableDisableOptions once
        // anyCustomizationDone reports a difference.
        mSaveView.setEnabled(false);
        mSaveView.setTextColor(Color.BLACK);
        mSaveView.setOnClickListener(this);
        
        // To get the default text and background colors for all options:
        mTheme.setDefaultValues();
        
        TextView close = (TextView)v.findViewById(R.id.customization_dialog_close);
        close.setOnClickListener(this);
        
        // Inflated panel that holds the option list and the content area; it is added to
        // mParentLayout at the end, after the first content view is in place.
        View vcontent = View.inflate(mContext, R.layout.customization_dialog_layout, null);
        
        // Listeners for the options
        TextView keyShapes=(TextView)vcontent.findViewById(R.id.customization_dialog_option_key_shapes);
        keyShapes.setOnClickListener(this);
        TextView fontStyle = (TextView)vcontent.findViewById(R.id.customization_dialog_option_font_style);
        fontStyle.setOnClickListener(this);
        TextView pictureBg =  (TextView)vcontent.findViewById(R.id.customization_dialog_option_picture_background);
        pictureBg.setOnClickListener(this);
        TextView keyboardColor = (TextView)vcontent.findViewById(R.id.customization_dialog_option_keyboard_color);
        keyboardColor.setOnClickListener(this);
        TextView fontColor = (TextView)vcontent.findViewById(R.id.customization_dialog_option_font_color);
        fontColor.setOnClickListener(this);
        TextView keyHeight = (TextView)vcontent.findViewById(R.id.customization_dialog_option_key_height);
        keyHeight.setOnClickListener(this);
        TextView suggestionHeight =(TextView)vcontent.findViewById(R.id.customization_dialog_option_suggestion_height);
        suggestionHeight.setOnClickListener(this);
        TextView swapKeys =  (TextView)vcontent.findViewById(R.id.customization_dialog_option_swap_keys);
        swapKeys.setOnClickListener(this);
        TextView fontSize = (TextView)vcontent.findViewById(R.id.customization_dialog_option_font_size);
        fontSize.setOnClickListener(this);
        TextView glideTraceColor = (TextView)vcontent.findViewById(R.id.customization_dialog_option_glide_trace_color);
        glideTraceColor.setOnClickListener(this);
       
        mOptionsHeader =    (LinearLayout)vcontent.findViewById(R.id.customization_dialog_options);
        mCustomizationTypeLayout = (LinearLayout)vcontent.findViewById(R.id.customization_dialog_content);
        
        // Keyboard color is the initial tab; this must be set before createThemeView, which picks
        // the keyboard-color or font-color list by this id.
        mSelectedCustomizationOption = R.id.customization_dialog_option_keyboard_color;
        
        // Snapshot is taken before createThemeView, whose changeKeyboardAndFontColors call would
        // otherwise be captured as the starting state.
        loadTempCustomizedValues();
        
        changeSelectedOptionUI();
        mCustomizationActivity.enableGlideView(false);
        mCustomizationActivity.setCandidateVisible(true);
       
        mCustomizationTypeLayout.removeAllViews();
        View content = createThemeView();
        mCustomizationTypeLayout.addView(content);
        // Applies the theme's stored background preference to the preview keyboard at startup.
        mInputView.changeKeyboardBG(mTheme.getmCustomBGPreffs());
        mParentLayout.addView(vcontent);
       
    }
    
    /**
     * Handles every click: Reset, Undo, Save and Close act on the selected option, and each option
     * tab sets up the preview (glide view, candidate bar, swap mode), disables Undo, records its
     * id and replaces the content area with a freshly built editor. Reset is enabled on any click,
     * including a tab whose builder later disables it for an unsupported language.
     */
    @Override
    public void onClick(View v) {
    
    	// Enable reset when any option is selected
    	enableResetOption(true);
        
        // Resets values to default, when click on reset option.
        int sourceID = v.getId();
        switch (sourceID) {
            case R.id.customization_dialog_reset:
                resetValues();
                break;
            case R.id.customization_dialog_undo :                
                undoValues();
                break;
            case R.id.customization_dialog_save :
            	save();
            	break;

            // Prompts to save if anything was customized, otherwise closes the activity.
            case R.id.customization_dialog_close:           
            	// Close: shows the save/discard prompt when anyCustomizationDone finds an edit,
            	// otherwise finishes the activity without saving.
            	if(anyCustomizationDone())
            		exitCustomizationDialog();
            	else
            		mCustomizationActivity.finishActivity();
                break;  
                
            // Display font color options when click on font color option menu.
            case R.id.customization_dialog_option_font_color :
            	// The font color and keyboard color tabs share createThemeView; only the stored
            	// option id differs, and that id decides which color list the view shows.
            	mCustomizationActivity.enableGlideView(false);
            	mCustomizationActivity.setCandidateVisible(true);
       		 	mCustomizationActivity.setSwapOptionsSelected(false);
        		enableUndoOption(false);	       
        		mSelectedCustomizationOption = R.id.customization_dialog_option_font_color;  		      		     
	            mCustomizationTypeLayout.setBackgroundColor(mResources.getColor(R.color.customization_layout_color));
	            mCustomizationTypeLayout.removeAllViews();
	            View fontcontent = createThemeView();
	            mCustomizationTypeLayout.addView(fontcontent);
                break;
         // Display keyboard color options when click on keyboard color option menu.
            case R.id.customization_dialog_option_keyboard_color:
            	mCustomizationActivity.enableGlideView(false);
            	mCustomizationActivity.setCandidateVisible(true);
        		mCustomizationActivity.setSwapOptionsSelected(false);
        		enableUndoOption(false);	   
        		mSelectedCustomizationOption = R.id.customization_dialog_option_keyboard_color;
	            mCustomizationTypeLayout.setBackgroundColor(mResources.getColor(R.color.customization_layout_color));
	            mCustomizationTypeLayout.removeAllViews();
	            View keyboardcontent = createThemeView();
	           
	            mCustomizationTypeLayout.addView(keyboardcontent);
                break;        
          
            // Display font style options when click on font style option menu.
            case R.id.customization_dialog_option_font_style :
            	mCustomizationActivity.enableGlideView(false);
        	    // Font style hides the candidate bar, unlike the color and height tabs, which keep
        	    // it visible.
        	    mCustomizationActivity.setCandidateVisible(false);
        	    mCustomizationActivity.setSwapOptionsSelected(false);
        	    enableUndoOption(false);
        	    mSelectedCustomizationOption = R.id.customization_dialog_option_font_style;
                mCustomizationTypeLayout.setBackgroundColor(mResources.getColor(R.color.customization_layout_color));
                mCustomizationTypeLayout.removeAllViews();
                View fontStyleView = createFontStyleView();               
                mCustomizationTypeLayout.addView(fontStyleView);
                break;
            
            // Display key shapes when click on key shape option menu.
            case R.id.customization_dialog_option_key_shapes	:
            	mCustomizationActivity.enableGlideView(false);
            	mCustomizationActivity.setCandidateVisible(false);
        	    mCustomizationActivity.setSwapOptionsSelected(false);
        	    enableUndoOption(false);
        	    mSelectedCustomizationOption = R.id.customization_dialog_option_key_shapes;
		        mCustomizationTypeLayout.setBackgroundColor(mResources.getColor(R.color.customization_layout_color));
		        mCustomizationTypeLayout.removeAllViews();
		        View keyShapeView = createKeyshapesView();             
		        mCustomizationTypeLayout.addView(keyShapeView);
		        break;
	           
	        // Display key height options when click on key height option menu.
            case R.id.customization_dialog_option_key_height:
            	// Height tabs clear the background to transparent and center the content.
            	enableUndoOption(false);
            	mCustomizationActivity.enableGlideView(false);
            	mCustomizationActivity.setCandidateVisible(true);
        	    mCustomizationActivity.setSwapOptionsSelected(false);
                mSelectedCustomizationOption = R.id.customization_dialog_option_key_height;
                mCustomizationTypeLayout.removeAllViews();
                mCustomizationTypeLayout.setBackgroundColor(Color.TRANSPARENT);
                mCustomizationTypeLayout.setGravity(Gravity.CENTER);
                View keyHeightView = createChangeKeyHeightView();
                mCustomizationTypeLayout.addView(keyHeightView);
	            break;     
            
            // Display suggestion bar height options when click on suggestion bar height option menu.
            case R.id.customization_dialog_option_suggestion_height:
            	mCustomizationActivity.enableGlideView(false);
            	mCustomizationActivity.setCandidateVisible(true);
            	mCustomizationActivity.setSwapOptionsSelected(false);
            	enableUndoOption(false);
           	    mSelectedCustomizationOption = R.id.customization_dialog_option_suggestion_height;
           	 	mCustomizationTypeLayout.removeAllViews();
           	 	mCustomizationTypeLayout.setBackgroundColor(Color.TRANSPARENT);
                mCustomizationTypeLayout.setGravity(Gravity.CENTER);              
	            View suggestionBarHeightView = createChangeSuggestionbarHeight();
	            mCustomizationTypeLayout.addView(suggestionBarHeightView);
	            break;    
	            
	        //Display swap keys option
            case R.id.customization_dialog_option_swap_keys:
            	mCustomizationActivity.enableGlideView(false);
            	// Swap keys is the only tab that updates the header height and turns on swap mode
            	// in the activity.
            	mCustomizationActivity.updateHeaderViewHeight();
            	mCustomizationActivity.setCandidateVisible(false);
        	    mCustomizationActivity.setSwapOptionsSelected(true);
        	    enableUndoOption(false);
                mSelectedCustomizationOption = R.id.customization_dialog_option_swap_keys;
                mCustomizationTypeLayout.setBackgroundColor(mResources.getColor(R.color.customization_layout_color));
                mCustomizationTypeLayout.removeAllViews();                
	            View swapView = createSwapKeysView();              
	            mCustomizationTypeLayout.addView(swapView);
	            break;  
	        
	        //Display font size option
            case R.id.customization_dialog_option_font_size:
            	mCustomizationActivity.enableGlideView(false);
            	mCustomizationActivity.setCandidateVisible(false);
        	    mCustomizationActivity.setSwapOptionsSelected(false);
        	    enableUndoOption(false);
                mSelectedCustomizationOption = R.id.customization_dialog_option_font_size;
                mCustomizationTypeLayout.setBackgroundColor(mResources.getColor(R.color.customization_layout_color));
	            mCustomizationTypeLayout.removeAllViews();
	            mCustomizationTypeLayout.setGravity(Gravity.CENTER);
	            View fontSizeView = createFontSizeView();
	            mCustomizationTypeLayout.addView(fontSizeView);
	            break;
    
	       //Display glide trace color option
	            case R.id.customization_dialog_option_glide_trace_color:
	            	// Glide trace color is the only tab that turns on the glide view, so the trace
	            	// can be previewed.
	            	mCustomizationActivity.enableGlideView(true);
	            	mCustomizationActivity.setCandidateVisible(false);
			        mCustomizationActivity.setSwapOptionsSelected(false);
			        enableUndoOption(false);
	                mSelectedCustomizationOption = R.id.customization_dialog_option_glide_trace_color;
	                mCustomizationTypeLayout.setBackgroundColor(mResources.getColor(R.color.customization_layout_color));
	                mCustomizationTypeLayout.removeAllViews();		
	                mCustomizationTypeLayout.setGravity(Gravity.CENTER);
	                
	                View glideTraceView =  createGlideSettingsView();
		            mCustomizationTypeLayout.addView(glideTraceView);
	                break;
	             // Display picture background options when click on picture background option menu.
	                case R.id.customization_dialog_option_picture_background:
	                	mCustomizationActivity.enableGlideView(false);
	                	mCustomizationActivity.setCandidateVisible(false);
		        	    mCustomizationActivity.setSwapOptionsSelected(false);
		        	    enableUndoOption(false);
	                    mSelectedCustomizationOption = R.id.customization_dialog_option_picture_background;
	                    mCustomizationTypeLayout.setBackgroundColor(mResources.getColor(R.color.customization_layout_color));
	      	          	mCustomizationTypeLayout.removeAllViews();	
	      	          	// The picture tab aligns its scrollable content to the top instead of
	      	          	// centering it.
	      	          	mCustomizationTypeLayout.setGravity(Gravity.TOP);
		                View pictureBgView  = createPictureView();
		                mCustomizationTypeLayout.addView(pictureBgView);
		                break;
	            
        }
        
        // Highlights the selected option in customization options list
        changeSelectedOptionUI();
    }

    /**
     * Builds a centered message sized to the content area's current width and height; option
     * builders return it when the current language or setup does not support that option.
     */
    private View emptyTextView(String msg){
    	TextView tv = new TextView(mContext);
    	tv.setHeight(mCustomizationTypeLayout.getHeight());
    	tv.setWidth(mCustomizationTypeLayout.getWidth());
    	tv.setText(msg);
    	tv.setGravity(Gravity.CENTER);
    	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimension(R.dimen.text_size_min));
    	tv.setTextColor(mResources.getColor(R.color.customization_options_text_color));
    	return tv;
    }
    /**
     * Undoes last action
     */
    private void undoValues() {
    	// Reverts the last edit of the selected option. Color, key-shape, font-style and glide
    	// tabs pop the current entry, take the one beneath it, clear the stack and push that entry
    	// back, so a later undo starts from the restored value. Height and font-size tabs pop a
    	// single entry.
    	enableUndoOption(false);
    	switch(mSelectedCustomizationOption) {    	
        	case  R.id.customization_dialog_option_font_color:
        	case  R.id.customization_dialog_option_keyboard_color: 
        	{
        		mUndoStack.pop();
        		// The color pair is passed to setCustomThemeValues as element 1 then element 0, in
        		// the order the color listeners store it.
        		int[] undoColor = (int[]) mUndoStack.pop();
        		mUndoStack.clear();
        		mUndoStack.push(undoColor);
        		mTheme.setCustomThemeValues(undoColor[1], undoColor[0]);
        		mCustomizationActivity.changeKeyboardAndFontColors();
        	}
        		break;
        	case  R.id.customization_dialog_option_key_height:
        	{
        		// The stack holds seek-bar progress, so the pixel height is rebuilt with the same
        		// minimum as createChangeKeyHeightView: progress 30 on a 1280 px screen gives 30 +
        		// 96 = 126 px.
        		int undoValue = (Integer)mUndoStack.pop();
        		if (mIsKeyHeightChangesInPortrait) {
        			mKeyHeightSeekbarPortrait.setProgress(undoValue);
        			int minHeightValue = (mResources.getDisplayMetrics().heightPixels * MIN_KEY_HEIGHT_PERC / 100) / 4;
        			mCustomizedKeyHeightPortrait = undoValue + minHeightValue;
        			mCustomizationActivity.changeKeyboardHeight(mCustomizedKeyHeightPortrait);
        		} else {
        			mKeyHeightSeekbarLandscape.setProgress(undoValue);
        			// Landscape minimum is 70% of key_height_land truncated to int, e.g. 60 px
        			// gives 42, so progress 10 means 52 px.
        			int minHeightValue = (int)(((int)mResources.getDimension(R.dimen.key_height_land)) * MIN_KEY_HEIGHT_PERC_LANDSCAPE);
        			mCustomizedKeyHeightLandscape = undoValue + minHeightValue;
        		}
        		
        		enableUndoOption(false);
        		
        	}
        		break;
        	case  R.id.customization_dialog_option_key_shapes	:
        	{
        		
        		mUndoStack.pop();
        		int undoValue = (Integer) mUndoStack.pop();	
        		mUndoStack.clear();
        		mUndoStack.push(undoValue);
        		mCustomizedKeyShape  = undoValue;
        		// Restores the key shape in the theme and redraws the preview keys.
        		mTheme.setUserSelectKeyShape(mCustomizedKeyShape);
        		mCustomizationActivity.changeKeyShape(mCustomizedKeyShape);				  	
        	}	
        		break;
        	case  R.id.customization_dialog_option_font_style:
        	{
        		mUndoStack.pop();
        		String fontStyle = (String) mUndoStack.pop();
        		mUndoStack.clear();
        		mUndoStack.push(fontStyle);
        		 // Restores the font file name; setUserSelectedFontTypeface applies it and
        		 // changeFontStyle refreshes the preview.
        		 mCustomizedFontStyle = fontStyle;
                 mTheme.setUserSelectedFontTypeface(mCustomizedFontStyle);
                 mCustomizationActivity.changeFontStyle();
             	 enableUndoOption(false);
        	}
        		break;
        	case  R.id.customization_dialog_option_suggestion_height:
        	{
        		if (mIsSugbarHeightChangesInPortrait) {
        			int undoValue = (Integer)mUndoStack.pop();
        			mSugbarHeightSeekbarPortrait.setProgress(undoValue);
        			// The stack holds progress above candidate_strip_min_height; adding the
        			// minimum gives the bar height in pixels.
        			mCustomizedSuggestionBarHeight = undoValue + (int)mResources.getDimension(R.dimen.candidate_strip_min_height);	
        			mCustomizationActivity.changeSuggestionBarHeight(mCustomizedSuggestionBarHeight);
        		} else {
        			int undoValue = (Integer)mUndoStack.pop();
        			mSugbarHeightSeekbarLandscape.setProgress(undoValue);
        			mCustomizedSuggestionBarHeightLandscape = undoValue + (int)mResources.getDimension(R.dimen.candidate_strip_min_height);
        			mCustomizationActivity.changeSuggestionBarHeight(mCustomizedSuggestionBarHeightLandscape);
        		}
        		enableUndoOption(false);
        	}
        		break;

        	case  R.id.customization_dialog_option_swap_keys:
        		// Swap history is kept by the activity, so undo delegates there instead of using
        		// mUndoStack.
        		mCustomizationActivity.undoLastSwap();
        		enableUndoOption(false);
        		break;
        	case  R.id.customization_dialog_option_glide_trace_color:
        	{ 		
        		mUndoStack.pop();
        		int[] colorValues = (int[]) mUndoStack.pop();
        		mUndoStack.clear();
        		mUndoStack.push(colorValues);
        		// Glide undo uses only element 1 of the stored pair as the trace color.
        		mGlideTracePathColor = colorValues[1];
        		mCustomizationActivity.changeGlideTraceColor(colorValues[1]);			  	
        	}	
        		break;
        	case  R.id.customization_dialog_option_font_size:
        	{	
        		int undoValue = (Integer) mUndoStack.pop();
        		// The stack holds the font size index, so the seek bar is set to index * 50, e.g.
        		// index 2 gives progress 100.
        		mFontSizeSeekBar.setProgress(undoValue * 50);
        		mCustomizedFontSize = undoValue;
        		mCustomizationActivity.changeFontSize(mCustomizedFontSize);
        		enableUndoOption(false);
        	}	
        		break;
        		
    	
    	}
    }

    /**
     * Decides whether Save needs a prompt. Key shape, any of the six color slots, the background
     * picture paths or transparency changing against the snapshot opens saveDialog so the theme
     * can be saved or saved as a new one. Otherwise only preference-level edits exist: they are
     * written directly, a pending swap is applied, and the activity finishes.
     */
    private void save() {
        boolean isChangedNeedToSave =false;
        
       // A pending key shape that differs from the snapshot counts; with no pending shape, a reset
       // counts only if the snapshot had one.
       if(mCustomizedKeyShape	!= -1){  //Undetermined value
    	   
    	   if (mCustomizedKeyShape_temp != mCustomizedKeyShape)
    		   isChangedNeedToSave=true;
       }else{
    	   if(mCustomizedKeyShape_temp != -1 && isKeyshapeReset)
    		   isChangedNeedToSave= true;
       }
           
        
        // Compares the live custom color slots with the snapshot; a mismatch in any slot is a
        // theme change.
        if(mTheme.mCustomThemeColors [KPTAdaptxtTheme.SLOT_PRIMARY_TEXT] != mPrimaryColor_temp ||
    			mTheme.mCustomThemeColors [KPTAdaptxtTheme.SLOT_SECONDARY_TEXT] != mSecondaryColor_temp || 
    			mTheme.mCustomThemeColors [KPTAdaptxtTheme.SLOT_SUGGESTION_TEXT] != mSuggestionColor_temp ||
    			mTheme.mCustomThemeColors [KPTAdaptxtTheme.SLOT_KEY_BG] != mKeyBg_temp ||
    			mTheme.mCustomThemeColors [KPTAdaptxtTheme.SLOT_KEYBOARD_BG] != mKeyboardBg_temp ||
    			mTheme.mCustomThemeColors [KPTAdaptxtTheme.SLOT_SUGGESTION_BG] != mSuggestionBg_temp)
        		       isChangedNeedToSave=true;
        
      String landPicPath = mCustomizationActivity.getLandImagePath();
      String	portPicPath = mCustomizationActivity.getPortImagePath();
        // The snapshot stores both images as "landscape;portrait". String concatenation turns a
        // null path into "null", so two unset paths give "null;null".
        if(currentCustomBGPath_temp == null){
        	if(landPicPath != null || portPicPath != null)
        		isChangedNeedToSave= true;
       }else{
    	   
    	   String bgValue =mCustomizationActivity.getLandImagePath()+";"+mCustomizationActivity.getPortImagePath();
    	   // When both current paths are null and the background was neither reset nor removed,
    	   // the snapshot's own first two parts are used, so an untouched background compares
    	   // equal to itself.
    	   if(bgValue.equals("null;null") && !isPBreset && !isBgRemoved){
    		   String arr[] = currentCustomBGPath_temp.split(";");
    		   bgValue=arr[0]+";"+arr[1];
    	   }
    	   if(! currentCustomBGPath_temp.equals(bgValue) )
    		   isChangedNeedToSave= true;
       }
        
        // Transparency moved off the value loaded at start.
        if(mTransparency_temp != mTransparency)
        	isChangedNeedToSave= true;
        
        if(isChangedNeedToSave){
        	
        	  // Theme-level change: the prompt's listeners decide whether to save in place, save
        	  // as a new theme or cancel.
        	  saveDialog();
        }else{
        	// Order matters: the preferences are written first, then a pending swap is applied,
        	// and only then is the activity finished.
        	saveValues();
        	if(mCustomizationActivity.getSwapKeyChanged()) {
            	mCustomizationActivity.onSwapKeys();
            }    	
            
        	mCustomizationActivity.finishActivity();
        }
    }
    
   /**
    * Returns true at the first pending value that differs from what is stored. Heights, suggestion
    * heights and font size are compared with SharedPreferences, and font style, key shape,
    * transparency, colors and background with the snapshot. Glide color is compared with the
    * activity's glide view, and swap state is read from the activity. Untouched values (-1 or
    * null) are skipped unless their reset flag says a reset happened.
    */
   public boolean anyCustomizationDone(){
    	
    	// The height tabs write a default into these keys when first opened, so a pending value
    	// equal to the stored one is no change.
    	if (mCustomizedKeyHeightPortrait != -1)
    		if(sPref.getInt("cust_height_base_val", -1)
    				!= mCustomizedKeyHeightPortrait ) {
    			return true; 
    			}
    	if (mCustomizedKeyHeightLandscape != -1)
    		if(sPref.getInt("cust_height_base_val_landscape", -1)
    				!= mCustomizedKeyHeightLandscape )
    			return true;
    	if (mCustomizedSuggestionBarHeight !=-1)  
    		if (sPref.getInt("kb_cust_suggestion_height", -1)
				!= mCustomizedSuggestionBarHeight) {
    			return true;
    			}
    	if (mCustomizedSuggestionBarHeightLandscape !=-1) 
    		if (sPref.getInt("kb_cust_suggestion_landscape_height", -1)
    				!= mCustomizedSuggestionBarHeightLandscape) 	
    			return true;
    	
        // A font style chosen and different from the snapshot counts; with none chosen, a reset
        // counts only when the snapshot had a font type.
        if (mCustomizedFontStyle != null) {
        	if(!mCustomizedFontStyle.equals(currentCustomizedfontStyle_temp))
        		return true;
        }else{
       	 if(currentCustomizedfontStyle_temp != null && isFontStyleReset)
       		 return true;
       	 }
        
        if(mCustomizedFontSize !=-1){
        	// The stored font size defaults to FONT_SIZE_DEF, so choosing index 1 when nothing is
        	// stored is not a change.
        	if(sPref.getInt("kb_cust_font_size" ,FONT_SIZE_DEF)
        			!= mCustomizedFontSize)
        		return true;
        }
        if(mGlideTracePathColor !=-1){
        	 // Compared with the color the activity's glide view currently draws.
        	 if(mCustomizationActivity.mActivityGlideView.getTracePathColor()!= mGlideTracePathColor )
            	 return true;
           }else{
        	 if(isGlideColorReset)
        		 return true;
           }
           
       
        if(mCustomizedKeyShape	!= -1){  //Undetermined value
        	
     	   if (mCustomizedKeyShape_temp != mCustomizedKeyShape)
     		   return true;
        
        }else{
     	   	if(mCustomizedKeyShape_temp != -1 && isKeyshapeReset)
     		   return true;
        }
        
        if(mTransparency_temp != mTransparency)
        	return true;
        
        if(mCustomizationActivity.getSwapKeyChanged())
        	return true;
        
     
        if(mTheme.mCustomThemeColors [KPTAdaptxtTheme.SLOT_PRIMARY_TEXT] != mPrimaryColor_temp ||
    			mTheme.mCustomThemeColors [KPTAdaptxtTheme.SLOT_SECONDARY_TEXT] != mSecondaryColor_temp || 
    			mTheme.mCustomThemeColors [KPTAdaptxtTheme.SLOT_SUGGESTION_TEXT] != mSuggestionColor_temp ||
    			mTheme.mCustomThemeColors [KPTAdaptxtTheme.SLOT_KEY_BG] != mKeyBg_temp ||
    			mTheme.mCustomThemeColors [KPTAdaptxtTheme.SLOT_KEYBOARD_BG] != mKeyboardBg_temp ||
    			mTheme.mCustomThemeColors [KPTAdaptxtTheme.SLOT_SUGGESTION_BG] != mSuggestionBg_temp)
       		    return true;
        
        
      // Same background comparison as in save, including the "null;null" fallback to the snapshot
      // when nothing was reset or removed.
      String landPicPath = mCustomizationActivity.getLandImagePath();
      String	portPicPath = mCustomizationActivity.getPortImagePath();
        if(currentCustomBGPath_temp == null){
        	if(landPicPath != null || portPicPath != null)
        		return true;
        }else{
        	String bgValue =mCustomizationActivity.getLandImagePath()+";"+mCustomizationActivity.getPortImagePath();
	   	     if(bgValue.equals("null;null") && !isPBreset && !isBgRemoved){
	   		   	String arr[] = currentCustomBGPath_temp.split(";");
	   		   	bgValue=arr[0]+";"+arr[1];
	   	     } 
        	if( !currentCustomBGPath_temp.equals(bgValue )  ) 
        		return true;
      }
       
		return false;	
	}
    
    /**
     * Resets the customization options back to defaults
     */
    private void resetValues() {
    	// Returns the selected option to its default and applies it to the preview at once; Undo
    	// is disabled because the stack no longer matches. After the switch, Save is enabled or
    	// disabled from anyCustomizationDone.
    	enableUndoOption(false);
    	switch(mSelectedCustomizationOption) {
	    	case R.id.customization_dialog_option_keyboard_color:
	    		// Only the keyboard or only the font color slots are reset, depending on the
	    		// active color tab.
	    		mTheme.resetKeyboardColors();
	    		mCustomizationActivity.changeKeyboardAndFontColors();
	    		break;
	    	case R.id.customization_dialog_option_font_color:
	            mTheme.resetFontColors();
	            mCustomizationActivity.changeKeyboardAndFontColors();
	            break;
	    	case R.id.customization_dialog_option_font_style:
	    		 // Clears the pending font and both the applied and saved typeface, then refreshes
	    		 // the font gallery if it is the content shown so the current label follows the
	    		 // stored preference.
	    		 mCustomizedFontStyle = null;
	    		 View currentChild = mCustomizationTypeLayout.getChildAt(0);
	    		 mTheme.setUserSelectedFontTypeface(null);
	    		 mTheme.saveUserSelectedFont(null);         
                 // When the language is unsupported the content is the message view, not a
                 // Gallery, and no adapter is refreshed.
                 if(currentChild instanceof Gallery){
                	 FontStyleAdapter fsa = (FontStyleAdapter) ((Gallery) currentChild).getAdapter();
                	 fsa.updateLatestFontStyle();
                	 fsa.notifyDataSetChanged();
                	 
                 }
                 mCustomizationActivity.changeFontStyle();
                 isFontStyleReset =true;
	            break;
	            
	        case R.id.customization_dialog_option_key_shapes :
	        	// -1 means no custom key shape; the reset flag lets save and anyCustomizationDone
	        	// still see this as a change when the snapshot had a shape.
	        	mCustomizedKeyShape = -1;
	        	mTheme.setUserSelectKeyShape(mCustomizedKeyShape);
	        	mCustomizationActivity.changeKeyShape(mCustomizedKeyShape);
	        	isKeyshapeReset = true;
	            break;
	        case R.id.customization_dialog_option_picture_background:
	        	// Clears the pictures, sets full opacity (progress 0 because progress is 255 -
	        	// alpha), disables transparency, and sets the keyboard background preference to
	        	// -1, the theme path and the activity path to null, and the thumbnails back to the
	        	// placeholder. This branch uses transparencySeekbar, which only exists once the
	        	// picture tab has been built.
	        	mTheme.resetBackgroundPictures();
	        	 mTransparency = 255;
	        	 transparencySeekbar.setProgress(0);
	        	 mTransparencyTextView.setEnabled(false);
	        	 transparencySeekbar.setEnabled(false);
	        	 mInputView.changeKeyboardBG(-1);
	        	 mTheme.setCurrentCustomBGPath(null);
	        	 mCustomizationActivity.changeKeyboardPictureBG();
	        	 mCustomizationActivity.setPicturePath(null);
	        	 // set thumbnail images to default
	        	 resetThumbnails();
	        	 isPBreset =true;
	        	 break;
	        case R.id.customization_dialog_option_key_height:
	            // Both orientations go back to their dimension defaults. Portrait progress is
	            // default minus (screenHeight * 30 / 100) / 4, e.g. 120 - 96 = 24 on a 1280 px
	            // screen; landscape progress is default minus 70% of it, e.g. 60 - 42 = 18. Only
	            // the portrait height is pushed to the preview.
	            int keyHeight = (int)mResources.getDimension(R.dimen.key_height);
	            int minHeightValue = (mResources.getDisplayMetrics().heightPixels * 
	            		MIN_KEY_HEIGHT_PERC / 100) / 4;
				mCustomizedKeyHeightPortrait = keyHeight;
	            mKeyHeightSeekbarPortrait.setProgress(keyHeight-minHeightValue);
	            mCustomizationActivity.changeKeyboardHeight(keyHeight);
	            keyHeight = (int)mResources.getDimension(R.dimen.key_height_land);
	            minHeightValue = (int)(keyHeight * MIN_KEY_HEIGHT_PERC_LANDSCAPE);
				mCustomizedKeyHeightLandscape = keyHeight;
	            mKeyHeightSeekbarLandscape.setProgress(keyHeight-minHeightValue);
	            break;	            
	        case R.id.customization_dialog_option_suggestion_height:
	        	// Both orientations are set to candidate_strip_height; progress is that height
	        	// minus the minimum, e.g. 50 - 30 = 20.
	        	int suggestionViewHeight = (int) mResources.getDimension(R.dimen.candidate_strip_height);
	        	int suggestionBarMinHeight = (int)mResources.getDimension(R.dimen.candidate_strip_min_height);
	        	int suggestionHeight = suggestionViewHeight - suggestionBarMinHeight;
			
				mCustomizedSuggestionBarHeight = suggestionViewHeight;
	        	mSugbarHeightSeekbarPortrait.setProgress(suggestionHeight);
	        	mCustomizationActivity.changeSuggestionBarHeight(suggestionViewHeight);
	        	
	        	mCustomizedSuggestionBarHeightLandscape = suggestionViewHeight;
	        	mSugbarHeightSeekbarLandscape.setProgress(suggestionHeight) ;
	        	mCustomizationActivity.changeSuggestionBarHeight(suggestionViewHeight);
	        	
	        	break;
	        case R.id.customization_dialog_option_swap_keys:
	        	// Enabling Apply first clears mSwapResetSelected, so the flag is set afterwards;
	        	// saveValues later calls resetSwapKeys(true) because of it.
	        	enableApplySwapView(true);
	        	mSwapResetSelected = true;
	        	mCustomizationActivity.resetSwapKeys(false);
	        	mCustomizationActivity.setSwapKeysChanged(true);
	        	
	        	break;
	        case R.id.customization_dialog_option_glide_trace_color :
	        	mGlideTracePathColor = -1;
	        	isGlideColorReset = true;
	        	mCustomizationActivity.changeGlideTraceColor(mGlideTracePathColor);
	            break;
	        case R.id.customization_dialog_option_font_size :
	            // Default index 1 shows as progress 50; the seek bar exists only if the font size
	            // tab was built.
	            mCustomizedFontSize = FONT_SIZE_DEF;
	            mCustomizationActivity.changeFontSize(mCustomizedFontSize);
	            if (mFontSizeSeekBar != null) {
		            mFontSizeSeekBar.setProgress(50);
	            }
	            break;
        }
    	
    	// Save follows anyCustomizationDone, so resetting everything back to the stored state
    	// disables it again.
    	enableDisableOptions(anyCustomizationDone());
    }
  
	   /**
     * Save the values in the preference and cleans up any clean up required
     */
    final void saveValues() {
    	
    	// Writes each touched value to SharedPreferences and pushes it to the preview; the fields
    	// still at -1 or null are left alone. Afterward it applies a pending swap reset, marks the
    	// dialog as no longer displayed, starts the backup service once for the database and once
    	// for shared preferences, and shows a confirmation toast.
    	if (mCustomizedKeyHeightPortrait != -1) {
    		sPref.edit()
            	.putInt("cust_height_base_val", mCustomizedKeyHeightPortrait)
            	.commit();   	    	
    		mCustomizationActivity.changeKeyboardHeight(mCustomizedKeyHeightPortrait);
    	}
    	
    	if (mCustomizedKeyHeightLandscape != -1) {
    		sPref.edit()
            	.putInt("cust_height_base_val_landscape", mCustomizedKeyHeightLandscape)
            	.commit();   	    	
    	}
    	
    	if (mCustomizedSuggestionBarHeight != -1) {
    		sPref.edit()
            	.putInt("kb_cust_suggestion_height", mCustomizedSuggestionBarHeight)
            	.commit();   	    	
    		mCustomizationActivity.changeSuggestionBarHeight(mCustomizedSuggestionBarHeight);
    	}
    	
    	if (mCustomizedSuggestionBarHeightLandscape != -1) {
    		sPref.edit()
            	.putInt("kb_cust_suggestion_landscape_height", mCustomizedSuggestionBarHeightLandscape)
            	.commit();   	    	
    		mCustomizationActivity.changeSuggestionBarHeight(mCustomizedSuggestionBarHeightLandscape);
    	}
       
        if (mCustomizedFontStyle != null) {
            mTheme.saveUserSelectedFont(mCustomizedFontStyle);
            mCustomizationActivity.changeFontStyle();
        }
        
        if(mCustomizedFontSize != -1){
        	 sPref.edit()
        	 .putInt("kb_cust_font_size", mCustomizedFontSize)
        	 .commit();
        	 mCustomizationActivity.changeFontSize(mCustomizedFontSize);        		
        }
        
        // A reset glide color is stored as -1 so the stored value returns to the default.
        if ((mGlideTracePathColor != -1)  || isGlideColorReset){
        	 sPref.edit().putInt("kb_cust_glide_trace_color", mGlideTracePathColor).commit();
        }
        if ( mSwapResetSelected) {
         	mSwapResetSelected = false;
        	mCustomizationActivity.resetSwapKeys(true);       	
        }
        
        ((AdaptxtApplication) mContext.getApplicationContext()).setCustDialogDisplayed(false);

        // Backup the database
	        Intent backupServiceIntent = new Intent(mContext, KPTBackupRestoreService.class);
	        // Two separate requests are started, one with data type "backup_data_database" and one
	        // with "backup_data_sharedprefs", both using the action "backup_data".
	        backupServiceIntent.setAction("backup_data");
	        backupServiceIntent.putExtra("backup_data_type",
	        		"backup_data_database");	    	
	    	mContext.startService(backupServiceIntent);
	    	
	    	// Backup the shared prefs
	    	Intent backupServiceIntent_prefs = new Intent(mContext, KPTBackupRestoreService.class);
	    	backupServiceIntent_prefs.setAction("backup_data");
	    	backupServiceIntent_prefs.putExtra("backup_data_type", 
	    			"backup_data_sharedprefs");
	    	mContext.startService(backupServiceIntent_prefs);
	    	
        Toast.makeText(mContext, mContext.getString(R.string.UI_STRING_TOAST_2_110), Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Highlights the selected customization option
     */
    private void changeSelectedOptionUI() {
        // Highlights only the selected option.
    	int childCount = mOptionsHeader.getChildCount();
    	// Only TextView children are touched: the selected option gets the highlight drawable and
    	// every other one loses its background.
    	for(int i=0;i<childCount;i++) {
            View v = mOptionsHeader.getChildAt(i);
            if(v instanceof TextView) {
                if(v.getId() == mSelectedCustomizationOption) {
                    v.setBackgroundDrawable(mResources.getDrawable(
                            R.drawable.customization_options_background));
                } else {
                    v.setBackgroundDrawable(null);
                }
            }
        }
    }
    
    /**
     * Handles save of the current adaptxt theme
     */
    private void saveDialog() {
        // Three-way prompt: Save in place, Save As through saveAsDialog, or Cancel; each button's
        // listener receives this dialog object.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.UI_STRING_DIALOG_TITLE_1_200));
        builder.setPositiveButton(R.string.UI_STRING_KBCUSTOM_BUTTON_2_110, new ThemeSaveListener(this));
        builder.setNeutralButton(R.string.UI_STRING_KBCUSTOM_BUTTON_1_200, new SaveAsClickListener(this));
        builder.setNegativeButton(android.R.string.cancel, new SaveCancelListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
        
        // Saving in place needs a custom theme, so the positive button is disabled otherwise; this
        // is done after show(), when the dialog's buttons exist.
        if (mTheme.getCurrentThemeType() != KptDatabase.THEME_TYPE_CUSTOM) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
    }    
 
    
    /**
     * Handles Save As of the current adaptxt theme
     */
    final void saveAsDialog() {

        // Asks for a new theme name. OK stays disabled until NonEmptyTextWatcher sees text,
        // ThemeNameFilter screens each input, and the save listener gets the name field, the error
        // view and the dialog so it can report a rejected name without closing.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.UI_STRING_KBCUSTOM_BUTTON_1_200));

        final LinearLayout layout = (LinearLayout) View.inflate(mContext,
                R.layout.saveas_dialog, null);
        final Button okButton = (Button) layout.findViewById(R.id.ok);
        okButton.setEnabled(false);
        final Button cancelButton = (Button) layout.findViewById(R.id.cancel);

        final EditText themeNameEditText = (EditText) layout.findViewById(R.id.themeName);

        // Adds the no-suggestions and filter flags to the field's current input type instead of
        // replacing it.
        int mInputType = themeNameEditText.getInputType();
        // To not allow suggestions
        mInputType|=InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS|InputType.TYPE_TEXT_VARIATION_FILTER;

        themeNameEditText.setInputType(mInputType);

        final TextView errorMessage = (TextView) layout.findViewById(R.id.errorMsg);

        builder.setView(layout);

        themeNameEditText.setFilters(new InputFilter[] {
                new ThemeNameFilter(this)
        });

        final AlertDialog dialog = builder.create();

        themeNameEditText.addTextChangedListener(new NonEmptyTextWatcher(this, themeNameEditText,
                okButton));

        dialog.show();

        // Window width is set after show() so the dialog spans the whole screen width.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
        dialog.getWindow().setAttributes(lp);

        okButton.setOnClickListener(new ThemeSaveClickListener(this, themeNameEditText, errorMessage, dialog));

        cancelButton.setOnClickListener(new SaveAsCancelClickListener(this, dialog));
    }
    
    /**
     * Creates the key shapes gallery
     */
    private View createKeyshapesView() {
        // Shows one image per entry of key_shapes_items, full screen width; a tap is handled by
        // KeyShapeClickListener.
        Gallery gallery = new Gallery(mContext);
        gallery.setLayoutParams(new ViewGroup.LayoutParams(mResources.getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.MATCH_PARENT));
        gallery.setAdapter(new KeyShapeAdapter(mContext));
        gallery.setSpacing(50);
        // The current shape is pushed as the base entry, so the first undo after a pick has
        // something beneath the top to restore.
        mUndoStack.add(Integer.valueOf(mTheme.getCurrentCustomThemeKeyShape()));
        gallery.setOnItemClickListener(new KeyShapeClickListener(this));
        return gallery;
    }
    
    /*
     * Gallery Dialog for user selection of photo from Gallery.
     */
    public void createGalleryDialog(
    		final String bgOption){

    	
     	// Offers gallery, camera or remove-photo for the given orientation ("landscape" or
     	// "portrait"); each choice's listener gets the dialog so it can dismiss it.
     	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
     	builder.setCancelable(true);
    	builder.setTitle(R.string.UI_STRING_POPUP_TITLE_1_200);
	       
    	View dialogLayout = View.inflate(mContext, R.layout.picture_dialog_layout, null);
    	
    	builder.setView(dialogLayout);
    	
	     TextView gallery_textView =(TextView)dialogLayout.findViewById(R.id.gallery_text);
	     TextView camera_textView =(TextView)dialogLayout.findViewById(R.id.camera_text);
	     TextView remove_photo_textView =(TextView)dialogLayout.findViewById(R.id.removephoto_text);
	     
	     gallery_textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gallerybg, 0, 0, 0);
	     camera_textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.camerabg, 0, 0, 0);
	     remove_photo_textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.removebg, 0, 0, 0);
	     
	     Boolean thumbOfDefPicFlag;
	     // A thumbnail shows the placeholder when its content description holds the picturebg
	     // resource id as text; that marker decides whether Remove photo is offered.
	     if (bgOption.equals("landscape")) {
    		 thumbOfDefPicFlag = String.valueOf(R.drawable.picturebg).equals(mLandscapeImageView.getContentDescription());
    	 }
    	 else {
    		 thumbOfDefPicFlag = String.valueOf(R.drawable.picturebg).equals(mPortraitImageView.getContentDescription());
    	 }
	     
	    if (thumbOfDefPicFlag){
	    	remove_photo_textView.setEnabled(false);
	    	remove_photo_textView.setClickable(false);
	     }
	     else {
	    	 remove_photo_textView.setEnabled(true);
		   	 remove_photo_textView.setClickable(true);
	     }
    	
	     builder.setNegativeButton(R.string.alert_dialog_cancel,new CustomizationDismissListener(this));
	     
	     final AlertDialog prgDialog = builder.create();
	     
	     gallery_textView.setOnClickListener(new GalleryPickListener(this, prgDialog, bgOption));
	     camera_textView.setOnClickListener(new CameraPickListener(this, prgDialog, bgOption));
	     
         remove_photo_textView.setOnClickListener(new RemovePhotoListener(this, bgOption, prgDialog));
     	
     	prgDialog.show();
     	
     }
   
    protected void enableTransparencySeekbar(){
    	 
	     // The activity may report a missing path as the text "null", so that is treated as no
	     // path. The transparency control is turned off and set to progress 0 only when neither
	     // orientation has an image; it is never enabled here.
	     String landImagePath =	mCustomizationActivity.getLandImagePath(); 
	     String portImagePath = mCustomizationActivity.getPortImagePath();
	     
	     if(landImagePath != null && landImagePath.equals("null"))
	    	 landImagePath=null;
	     
	     if(portImagePath!= null && portImagePath.equals("null"))
	    	 portImagePath =null;
	     
	      if(landImagePath==null && portImagePath== null ) { 
	    	 mTransparencyTextView.setEnabled(false);
	    	 transparencySeekbar.setEnabled(false);
	    	 transparencySeekbar.setProgress(0);
	    }
    }
   
     public void resetThumbnails(){
    	 // Marks picture customization as done only when the theme still has a custom background
    	 // path, then puts both thumbnails back to the placeholder along with its
    	 // content-description marker.
    	 String currentBGPath = mTheme.getCurrentCustomBGPath(); 
    	
    	 if(currentBGPath == null)
    		 mCustomizationActivity.setPictureCustomizationDone(false);
    	 else
    		 mCustomizationActivity.setPictureCustomizationDone(true);
    				 
	     mLandscapeImageView.setImageResource(R.drawable.picturebg);
		 mPortraitImageView.setImageResource(R.drawable.picturebg);
		 mLandscapeImageView.setContentDescription(String.valueOf(R.drawable.picturebg));
		 mPortraitImageView.setContentDescription(String.valueOf(R.drawable.picturebg));
    }
     
     /*
      * To update thumbnails of the selected picture.
      */
     public void updateTempThumbnails(String orientation, String filePath) {
    	
    	 // A non-null path loads the image as a drawable and clears the marker; null restores the
    	 // placeholder and marker. Orientations other than "landscape" and "portrait" are ignored.
    	 if (filePath != null) {
    		 
        	 if (orientation.equals("landscape")) {
        	     mLandscapeImageView.setContentDescription(null);
        		 mLandscapeImageView.setImageDrawable(Drawable.createFromPath(filePath));
        	 }
        	 else if (orientation.equals("portrait")) {
        		 mPortraitImageView.setContentDescription(null);
        		 mPortraitImageView.setImageDrawable(Drawable.createFromPath(filePath));
        	 }
    	 }
    	 else {
    		 if (orientation.equals("landscape")) {
    			 mLandscapeImageView.setContentDescription(String.valueOf(R.drawable.picturebg));
    			 mLandscapeImageView.setImageResource(R.drawable.picturebg);
        	 }
        	 else if (orientation.equals("portrait")) {
        		 mPortraitImageView.setContentDescription(String.valueOf(R.drawable.picturebg));
        		 mPortraitImageView.setImageResource(R.drawable.picturebg);
        	 }
    	 }
     }
     
     /**
      * Shows the given paths on the thumbnails, treating the text "null" as no image. It returns
      * early when the picture tab has not been built, since the image views are still null then.
      */
     public void updateTempThumbnailsDefault(String landImagePath, String portImagePath) {
    	 
    	 if ("null".equals(landImagePath)) {
    		 landImagePath = null;
    	 }
    	 
    	 if ("null".equals(portImagePath)) {
    		 portImagePath = null;
    	 }
    	 
    	 if (mLandscapeImageView == null || mPortraitImageView == null){
    		 return;
    	 }
    	
		 if (landImagePath != null){
			 mLandscapeImageView.setContentDescription(null);
			 mLandscapeImageView.setImageDrawable(Drawable.createFromPath(landImagePath));
    	 }
    	 else{
    		 mLandscapeImageView.setContentDescription(String.valueOf(R.drawable.picturebg));
    		 mLandscapeImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.picturebg));
    	 }
    	 
		 if (portImagePath != null){
    		 mPortraitImageView.setContentDescription(null);
    		 mPortraitImageView.setImageDrawable(Drawable.createFromPath(portImagePath));
    	 }
    	 else{
    		 mPortraitImageView.setContentDescription(String.valueOf(R.drawable.picturebg));
    		 mPortraitImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.picturebg));
    	 }
    	 
     }
     
  
      /**
       * Loads the activity's current landscape and portrait image paths into the thumbnails; a
       * missing path or the text "null" shows the placeholder with its marker.
       */
      public void updateThumbnails(){
     	 //For landscape photo
     	 String landImagePath = mCustomizationActivity.getLandImagePath();
     	 String tempLandImagePath = mCustomizationActivity.getLandImagePath();
     	 
     	 if(landImagePath != null && landImagePath.equals("null"))
     		landImagePath=null;
     	 
     	 if (landImagePath != null) {
         	 mLandscapeImageView.setContentDescription(null);
         	 
         	 if (tempLandImagePath != null){
         		 mLandscapeImageView.setImageDrawable(Drawable.createFromPath(tempLandImagePath));
         	 }else{
         		 mLandscapeImageView.setImageDrawable(Drawable.createFromPath(landImagePath));
         	 }
         
     	 }else{
     		 mLandscapeImageView.setContentDescription(String.valueOf(R.drawable.picturebg));
     		 mLandscapeImageView.setImageResource(R.drawable.picturebg);
     	 }
    	
     	 // For portrait photo
     	 
     	 String portImagePath = mCustomizationActivity.getPortImagePath();
     	 if(portImagePath != null && portImagePath.equals("null"))
     		portImagePath=null;
     	 String temPortImagePath = mCustomizationActivity.getPortImagePath();
         if (portImagePath != null) {
         	 mPortraitImageView.setContentDescription(null);
         	 
         	 if (temPortImagePath != null){
         		 mPortraitImageView.setImageDrawable(Drawable.createFromPath(temPortImagePath));
         	 }else{
         		 mPortraitImageView.setImageDrawable(Drawable.createFromPath(portImagePath));
         	 }
         	 
         	
         } else {
         	 
         	 mPortraitImageView.setContentDescription(String.valueOf(R.drawable.picturebg));
         	 mPortraitImageView.setImageResource(R.drawable.picturebg); 
         } 
           
     
     }   
     /**
      * Enables transparency only for background preference 0. When the activity has no preference
      * (-1), the theme's stored preference decides instead; any other value disables it. Nothing
      * happens before the picture tab creates the controls.
      */
     public void enableSeekbar(){
    	 int currentBGPreference = mCustomizationActivity.getBgpreference();
		 
    	
		 if (mTransparencyTextView != null && transparencySeekbar 	!=null) {
			
		    		 if (currentBGPreference == -1) {   // No preference set		    	 
			    		 if (mTheme.getmCustomBGPreffs() == 0) {	 
			    			
			    				 mTransparencyTextView.setEnabled(true);
			    				 transparencySeekbar.setEnabled(true);
			    			
			    		 }
			    		 else {
			    			 mTransparencyTextView.setEnabled(false);
			    			 transparencySeekbar.setEnabled(false);
			    		 }
			    		 
		    		 }else if (currentBGPreference == 0){
		    			 mTransparencyTextView.setEnabled(true);
		    			 transparencySeekbar.setEnabled(true);
		    			 
		    		 }else{
		    			 mTransparencyTextView.setEnabled(false);
		    			 transparencySeekbar.setEnabled(false);
		    		 }
		    	 
		    	
		    	 
		 }
     }
      
    /**
     * Set once the picture tab is built and passed to the theme through setPictureVisited.
     */
    private boolean isPictureTabVisited = false;
    /**
     * Content area whose children are replaced on every tab switch; created in createDialogView.
     */
    private LinearLayout mCustomizationTypeLayout;
    /**
     * Row of option views scanned by changeSelectedOptionUI.
     */
    private LinearLayout mOptionsHeader;
    
    /**
     * Builds the picture tab inside a ScrollView: two thumbnails and their labels open the image
     * source dialog, and a seek bar controls transparency. For a custom theme, thumbnails come
     * from the activity's current paths through updateThumbnails; otherwise from
     * updateTempThumbnailsDefault.
     */
    private View createPictureView(){
    	isPictureTabVisited = true;
		ScrollView sv = new ScrollView(mContext);
		
     	View view = View.inflate(mContext, R.layout.create_picture_layout, null);
     	mTheme.setPictureVisited(isPictureTabVisited);
		mPortraitImageView =(ImageView) view.findViewById(R.id.portrait_photo);
		mLandscapeImageView =(ImageView) view.findViewById(R.id.landscape_photo);
		mPortraitTextView =(TextView) view.findViewById(R.id.portrait_photo_text);
		 mLandscapeTextView =(TextView) view.findViewById(R.id.landscape_photo_text);
		 mTransparencyTextView=(TextView) view.findViewById(R.id.transparency_text);
		
		mCustomizationActivity.getBgpreference();
		// Both thumbnails start marked as placeholders until the update below replaces an image.
		mPortraitImageView.setContentDescription(String.valueOf(R.drawable.picturebg));
		mLandscapeImageView.setContentDescription(String.valueOf(R.drawable.picturebg));
    		 
    	sv.addView(view);
    	
    	if(mTheme.getCurrentThemeType() == KptDatabase.THEME_TYPE_CUSTOM)
    		updateThumbnails();
    	else
    	{
    		updateTempThumbnailsDefault(mCustomizationActivity.getLandImagePath(), mCustomizationActivity.getPortImagePath());

    	}
    	mLandscapeImageView.setOnClickListener(new LandscapePhotoClickListener(this));
    	mLandscapeTextView.setOnClickListener(new LandscapeGalleryListener(this));
    	mPortraitImageView.setOnClickListener(new PortraitGalleryClickListener(this));
    	mPortraitTextView.setOnClickListener(new PortraitGalleryButtonListener(this));
    	
    	 transparencySeekbar =(SeekBar)view.findViewById(R.id.seekbar_photo); 
    	 // Runs before setMax and setProgress, so with no images the bar is disabled; the progress
    	 // set further down still applies.
    	 enableTransparencySeekbar();
    	transparencySeekbar.setMax(255);
    	int transparencyValue = mTheme.getCurrentCustomTransparency();
    	// -1 means no stored transparency, so full opacity (255) is used; either way the value is
    	// handed to the theme as the user selection.
    	if(transparencyValue ==-1){
    	
    		transparencyValue = 255;
    		mTheme.setUserSelectedTransparency(transparencyValue);
    	}else{
    		mTheme.setUserSelectedTransparency(transparencyValue);
    	}
    	// Progress runs opposite to alpha: alpha 255 shows as 0 and alpha 55 as 200, so moving
    	// right makes the background more transparent.
    	transparencySeekbar.setProgress(255-transparencyValue);
    	transparencySeekbar.setOnSeekBarChangeListener(new TransparencySeekBarListener(this));
    
     return sv;
	}
    
    /**
     * Builds a gallery of seven font previews for Latin layouts; for other layouts and the vi-VN
     * locale it disables Reset and returns a message view. Each preview draws the same key
     * background with a KeyLabelDrawable in one font file, and the stored font type, or
     * "default.ttf", is passed to the adapter for the current label and to the click listener.
     */
    private View createFontStyleView(){
    	Drawable[] pixelMappings = null;
       	boolean isLetterKey = true;

       	if (mCustomizationActivity.isLatin() && 
       			!"vi-VN".equalsIgnoreCase(mCustomizationActivity.getCurrentLanguageLocale())) {
    		isLetterKey = true;
    	}else {	
    		isLetterKey =  false;
    		enableResetOption(false);
    		return emptyTextView(mContext.getString(R.string.UI_STRING_KBCUSTOM_MESSAGE_1_200));
    	}
    	
       	if (isLetterKey && pixelMappings == null) {
       		// File order must match FontStyleAdapter's fontNames and switch positions, since the
       		// gallery position indexes all three.
       		String[] fonts = {"default.ttf","Americana.otf","Gothic.TTF","Belter.ttf","Humana.otf","Jokerman.ttf","Serpentine.ttf"};
       		pixelMappings = new Drawable[fonts.length];
       		Drawable drawable = mResources.getDrawable(R.drawable.kpt_btn_keyboard_key_normal_fk_val);
	    	
	    	for (int i = 0; i < fonts.length; i++) {
	    		pixelMappings[i] = new KeyLabelDrawable(mContext
						,drawable, fonts[i]);
	    	
	    	}
       	}
       	String userSelectedFont = sPref.getString("kb_cust_font_type", "default.ttf");
       	Gallery gallery = new Gallery(mContext);
        gallery.setLayoutParams(new ViewGroup.LayoutParams(mCustomizationTypeLayout.getWidth(),
        		mCustomizationTypeLayout.getHeight()));
        gallery.setAdapter(new FontStyleAdapter(mContext,pixelMappings,userSelectedFont));
        gallery.setSpacing(70);
        // Stored font is the undo base, so the first undo after a pick restores it.
        mUndoStack.push(userSelectedFont);
        
        // Font style changes go through resetSwapMap in the activity before a new font is chosen.
        mCustomizationActivity.resetSwapMap();
        
        gallery.setOnItemClickListener(new FontStyleItemClickListener(this,userSelectedFont));	
        
        return gallery;
    }
    
   
    /**
     * Builds the color picker tab: a list of three slots for either keyboard colors or font
     * colors, a hue strip and a saturation/brightness square. It clears the undo stack and
     * first-change flag, selects the first slot, syncs the square's hue with currentColorHsv and
     * refreshes preview colors. Cursor and target are placed by a layout listener once the views
     * have been measured.
     */
    private View createThemeView() {
        // Reset the undo stack
    	mUndoStack.clear();
    	mFirstChangeInTabFlag = false;
    	View view = View.inflate(mContext, R.layout.customization_keyboard_color_layout, null);
        
        // Loads only  the keyboard fore and back ground colors in case of keyboard color selection
        // or loads only the font color in case of font color selection.
        String[] fontColorItems;

        if(mSelectedCustomizationOption == R.id.customization_dialog_option_keyboard_color) {
        	fontColorItems = mResources.getStringArray(R.array.keyboard_color_items);
        	mCurrentSelectedListItem = KPTAdaptxtTheme.SLOT_KEY_BG;
        	// Row index to theme slot: row 0 is key background, 1 suggestion background, 2
        	// keyboard background; the adapter and TabItemClickListener use this map.
        	int[] selectionMap = new int[] {KPTAdaptxtTheme.SLOT_KEY_BG, KPTAdaptxtTheme.SLOT_SUGGESTION_BG, KPTAdaptxtTheme.SLOT_KEYBOARD_BG};
	    	ListView fontColorlist = (ListView)view.findViewById(R.id.theme_options_list);
	        
	        fontColorlist.setVerticalScrollBarEnabled(true);
	        fontColorlist.setScrollbarFadingEnabled(false);
	        HighlightingArrayAdapter fontColorListAdapter = new HighlightingArrayAdapter(this,mContext,R.layout.simple_list_item_1, fontColorItems,selectionMap);
	        fontColorlist.setAdapter(fontColorListAdapter);
	        fontColorlist.setFocusable(true);
	        fontColorlist.setBackgroundColor(Color.TRANSPARENT);
	        fontColorlist.setCacheColorHint(Color.TRANSPARENT);
	        fontColorlist.setDivider( mResources.getDrawable(R.drawable.create_theme_list_divider));
	        fontColorlist.setDividerHeight(3);
	        fontColorlist.setOnItemClickListener(new TabItemClickListener(this, fontColorListAdapter));  
        } else {
            fontColorItems = mResources.getStringArray(R.array.font_color_items);
             
            mCurrentSelectedListItem = KPTAdaptxtTheme.SLOT_PRIMARY_TEXT;
        	// Row 0 primary text, 1 secondary text, 2 suggestion text.
        	int[] selectionMap = new int[] {KPTAdaptxtTheme.SLOT_PRIMARY_TEXT, KPTAdaptxtTheme.SLOT_SECONDARY_TEXT, KPTAdaptxtTheme.SLOT_SUGGESTION_TEXT};
	    	ListView fontColorlist = (ListView)view.findViewById(R.id.theme_options_list);
	        
	        fontColorlist.setVerticalScrollBarEnabled(true);
	        fontColorlist.setScrollbarFadingEnabled(false);
	        HighlightingArrayAdapter fontColorListAdapter = new HighlightingArrayAdapter(this,mContext,R.layout.simple_list_item_1, fontColorItems,selectionMap);
	        fontColorlist.setAdapter(fontColorListAdapter);
	        fontColorlist.setFocusable(true);
	        fontColorlist.setBackgroundColor(Color.TRANSPARENT);
	        fontColorlist.setCacheColorHint(Color.TRANSPARENT);
	        fontColorlist.setDivider( mResources.getDrawable(R.drawable.create_theme_list_divider));
	        fontColorlist.setDividerHeight(3);
	        fontColorlist.setOnItemClickListener(new TabItemClickListener(this, fontColorListAdapter));  
	        
        }

        
        // Picker views are looked up again on every build because the previous tab's views were
        // removed.
        mViewHue = view.findViewById(R.id.theme_viewHue);
        mViewSatVal = (SaturationBrightnessView)view.findViewById(R.id.theme_viewSatBri);
        mViewCursor = (ImageView)view.findViewById(R.id.theme_select_cursor);
        mViewTarget = (ImageView)view.findViewById(R.id.theme_select_target);
        mViewContainer = (ViewGroup)view.findViewById(R.id.theme_viewContainer);
        
        mViewSatVal.setHue(getHue());
        mCustomizationActivity.changeKeyboardAndFontColors();
        
        mViewHue.setOnTouchListener(new HueTouchListener(this));
        
        mViewSatVal.setOnTouchListener(new SatValTouchListener(this));
      
        // Measured sizes are zero until layout, so marker positions are computed from a global
        // layout listener.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new CursorPositionLayoutListener(this,view));
        return view;
    } 
    
    /**
     * Same picker layout as createThemeView but with a single glide trace row and glide-specific
     * touch and layout listeners, so picks change the trace color instead of the theme slots.
     */
    private View createGlideSettingsView() {
        // Reset the undo stack
    	mUndoStack.clear();
    	mFirstChangeInTabFlag = false;
    	View view = View.inflate(mContext, R.layout.customization_keyboard_color_layout, null);
        	
        	String[] glide_option = new String[1];
        	glide_option[0] = mResources.getString(R.string.UI_STRING_KC_ITEM_1_220);	
        	
	    	ListView glideSetlist = (ListView)view.findViewById(R.id.theme_options_list);
	        
	    	glideSetlist.setVerticalScrollBarEnabled(true);
	    	glideSetlist.setScrollbarFadingEnabled(false);
		    GlideListAdapter glideListAdapter = new GlideListAdapter(this,mContext,R.layout.simple_list_item_1, glide_option);
		    glideSetlist.setAdapter(glideListAdapter);
		    glideSetlist.setFocusable(true);
		    glideSetlist.setBackgroundColor(Color.TRANSPARENT);
		    glideSetlist.setCacheColorHint(Color.TRANSPARENT);
		    glideSetlist.setDivider( mResources.getDrawable(R.drawable.create_theme_list_divider));
		    glideSetlist.setDividerHeight(3);
		    glideSetlist.setOnItemClickListener(new GlideListItemClickListener(this, glideListAdapter)); 
    
	    mViewHue = view.findViewById(R.id.theme_viewHue);
	    mViewSatVal = (SaturationBrightnessView)view.findViewById(R.id.theme_viewSatBri);
	    mViewCursor = (ImageView)view.findViewById(R.id.theme_select_cursor);
	    mViewTarget = (ImageView)view.findViewById(R.id.theme_select_target);
	    mViewContainer = (ViewGroup)view.findViewById(R.id.theme_viewContainer);
	        
	    mViewSatVal.setHue(getHue());
	    mCustomizationActivity.changeKeyboardAndFontColors();
	        
	    mViewHue.setOnTouchListener(new GlideHueTouchListener(this));
	        
	    mViewSatVal.setOnTouchListener(new GlideSatValTouchListener(this));
	    view.getViewTreeObserver().addOnGlobalLayoutListener(new CursorLayoutListener(this,view));
	    return view;
    }
    /**
     * Enables/disables undo option
     * @param enable enable/disable undo option
     */
   
    public void enableUndoOption(boolean enable) {
    	// Clickable state and text color follow the flag; disabled is drawn in black.
    	mUndoView.setEnabled(enable);
    	mUndoView.setClickable(enable);
    	if(enable) {
    		mUndoView.setTextColor(mResources.getColor(R.color.customization_options_text_color));
    	} else {
    		mUndoView.setTextColor(Color.BLACK);
    	}
    }
    
    /**
     * Enables/disables save option
     * @param enable enable/disable save option
     */
    final void enableSaveOption(boolean enable) {
    	// Same pattern as the Undo toggle, with the options text color when enabled.
    	mSaveView.setEnabled(enable);
    	mSaveView.setClickable(enable);
    	if(enable) {
    		mSaveView.setTextColor(mResources.getColor(R.color.customization_options_text_color));
    	} else {
    		mSaveView.setTextColor(Color.BLACK);
    	}
    }
       
    /**
     * Enables/disables reset option
     * @param enable enable/disable reset option
     */
    private void enableResetOption(boolean enable) {
    	mResetView.setEnabled(enable);
    	mResetView.setClickable(enable);
    	if(enable) {
    		mResetView.setTextColor(mResources.getColor(R.color.customization_options_text_color));
    	} else {
    		mResetView.setTextColor(Color.BLACK);
    	}
    }
    
    /**
     * Enables/disables the options based on the state
     * @param enable enable/disable the options
     */
    public void enableDisableOptions(boolean enable) {
    	// Enabled Save is drawn white here, unlike enableSaveOption, which uses the options text
    	// color.
    	if (enable) {
    		mSaveView.setEnabled(true);
    		mSaveView.setClickable(true);
    		mSaveView.setTextColor(Color.WHITE);
    	} else {
    		mSaveView.setEnabled(false);
    		mSaveView.setClickable(false);
    		mSaveView.setTextColor(Color.BLACK);
    	}
    	
    }

    /**
     * Moves the cursor and target to it's default positions.
     */
    final void setCursorTargetDefaultPositions() {
    	
    	
    	// Puts the hue cursor at the top of the strip, horizontally centered on its left edge, and
    	// the target at a fixed 50 px offset in both directions.
    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewCursor.getLayoutParams();
    	params.leftMargin = (int)(mViewHue.getLeft() - Math.floor( mViewCursor.getMeasuredWidth() / 2) - mViewContainer.getPaddingLeft());
    	params.topMargin = 10;
    	
    	mViewCursor.setLayoutParams(params);
    	
    	
    	RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mViewTarget.getLayoutParams();
    	params2.leftMargin = TARGET_MARGIN_VALUE;
    	params2.topMargin = TARGET_MARGIN_VALUE;
    	
    	mViewTarget.setLayoutParams(params2);
    	
    }
    
    /**
     * Moves the hue view cursor postion.
     */
    protected void moveCursor() {
        // Maps hue to a vertical offset with 360° at the top: on a 360 px strip, hue 90 gives 270
        // and hue 0 gives 360, which is moved to 0 so both hue 0 and 360 sit at the top.
        float y = mViewHue.getMeasuredHeight() - (getHue() * mViewHue.getMeasuredHeight() / 360.f);
        if (y == mViewHue.getMeasuredHeight()) y = 0.f;
        
       
        
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewCursor.getLayoutParams();
        layoutParams.leftMargin = (int) (mViewHue.getLeft() - Math.floor(mViewCursor.getMeasuredWidth() / 2) - mViewContainer.getPaddingLeft());
        // Margins center the cursor on the computed point and subtract the container padding,
        // because margins are measured inside that padding.
        layoutParams.topMargin = (int) (mViewHue.getTop() + y - Math.floor(mViewCursor.getMeasuredHeight() / 2) - mViewContainer.getPaddingTop());
        
        mViewCursor.setLayoutParams(layoutParams);
    }
    
    /**
     * Moves the saturation and brightness target position.
     */
    protected void moveTarget() {
        // Saturation runs left to right and value bottom to top: sat 0.5, val 0.25 on a 200 × 200
        // square gives x 100, y 150.
        float x = getSat() * mViewSatVal.getMeasuredWidth();
        float y = (1.f - getVal()) * mViewSatVal.getMeasuredHeight();
        
       
        
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewTarget.getLayoutParams();
        layoutParams.leftMargin = (int) (mViewSatVal.getLeft() + x - Math.floor(mViewTarget.getMeasuredWidth() / 2) - mViewContainer.getPaddingLeft());
        layoutParams.topMargin = (int) (mViewSatVal.getTop() + y - Math.floor(mViewTarget.getMeasuredHeight() / 2) - mViewContainer.getPaddingTop());
        
        mViewTarget.setLayoutParams(layoutParams);
    }
    
    /**
     * Returns the hue, saturation and value as a color.
     * @return color value converted from hue, saturation and value
     */
    final int getColor() {
        // Converts the shared HSV triple to an opaque ARGB color.
        return Color.HSVToColor(currentColorHsv);
    }
    
    /**
     * Returns current hue.
     * @return current hue
     */
    final float getHue() {
        return currentColorHsv[0];
    }
    
    /**
     * Returns current saturation.
     * @return current saturation
     */
    private float getSat() {
        return currentColorHsv[1];
    }
    
    /**
     * Returns current value.
     * @return current value
     */
    private float getVal() {
        return currentColorHsv[2];
    }
    
    /**
     * Sets the hue.
     * @param value hue
     */
    final void setHue(float value) {
    	// Setters store values unclamped; callers must keep hue within 0 to 360 and saturation and
    	// value within 0 to 1.
    	currentColorHsv[0] = value;
    }
    
    /**
     * Sets the saturation value.
     * @param value saturation
     */
    final void setSat(float value) {
    	currentColorHsv[1] = value;
    }
    
    /**
     * Sets the value
     * @param value 
     */
    final void setVal(float value) {
    	currentColorHsv[2] = value;
    }
    
    /**
     * Creates the key height customization view
     * @return the key height customization layout view
     */
    
    private View createChangeKeyHeightView() {
    	
    	// Key height is not offered for Thai: Reset is disabled and a message view is returned.
    	if(mCustomizationActivity.isThaiLang()){
        	enableResetOption(false);
        	return emptyTextView(mContext.getString(R.string.UI_STRING_KBCUSTOM_MESSAGE_1_200));
    	} 
        ScrollView scrollView = (ScrollView)View.inflate(mContext, R.layout.customization_keyboard_height, null);
        String portraitText = mContext.getResources().getText(R.string.UI_STRING_KC_ITEM_3_220).toString();
        String landscapeText = mContext.getResources().getText(R.string.UI_STRING_KC_ITEM_2_220).toString();
        TextView textViewPortrait = (TextView) scrollView.findViewById(R.id.portrait_text);
        textViewPortrait.setText(portraitText);
        
        TextView textViewLandscape = (TextView) scrollView.findViewById(R.id.landscape_text);
        textViewLandscape.setText(landscapeText);
        
        mKeyHeightSeekbarPortrait = (SeekBar) scrollView.findViewById(R.id.portrait_seekbar);
        mKeyHeightSeekbarLandscape = (SeekBar) scrollView.findViewById(R.id.landscape_seekbar);
        
        // The seekbars take 70% of the screen width.
        int seekbarWidth = mResources.getDisplayMetrics().widthPixels * 70 / 100;
        // Seek bars are sized to 70% of screen width, e.g. 504 px on a 720 px screen; layouts
        // without params keep their width.
        ViewGroup.LayoutParams params = mKeyHeightSeekbarPortrait.getLayoutParams();
        if(params != null) {
        	params.width = seekbarWidth;
        	mKeyHeightSeekbarPortrait.setLayoutParams(params);
        }
        
        params = mKeyHeightSeekbarLandscape.getLayoutParams();
        if(params != null) {
        	params.width = seekbarWidth;
        	mKeyHeightSeekbarLandscape.setLayoutParams(params);
        }
        
        mKeyHeightSeekbarPortrait.setIndeterminate(false);
        mKeyHeightSeekbarLandscape.setIndeterminate(false);
        // The thumb offset is only adjusted on platforms before API 14.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Thumb offset is set to 6 only below API level 14.
            mKeyHeightSeekbarPortrait.setThumbOffset(6);
            mKeyHeightSeekbarLandscape.setThumbOffset(6);
        }
        
        Toast.makeText(mContext, mResources.getString(R.string.UI_STRING_TOAST_3_110), Toast.LENGTH_LONG).show();
        
        int normalKeyHeight = (int)mResources.getDimension(R.dimen.key_height);
        
        // Minimum and maximum height in case of portrait mode is set here
        int screenHeight = mResources.getDisplayMetrics().heightPixels;
		
        // With no stored portrait height, the key_height dimension is written as the baseline, so
        // anyCustomizationDone and save compare against a real value.
        int keyHeight = sPref.getInt("cust_height_base_val", -1);
        if (keyHeight == -1) {    // Set default value
        	keyHeight = normalKeyHeight;
        	sPref.edit()
        	.putInt("cust_height_base_val", normalKeyHeight)
        	.commit();
        }
        
        // To make the changes immediate on keyboard
        mCustomizationActivity.changeKeyboardAndFontColors();
        
        // Progress is height above the minimum: on a 1280 px screen the range is 96 to 160 px, so
        // the bar max is 64 and a 120 px key shows as 24.
        int minHeight = (screenHeight * MIN_KEY_HEIGHT_PERC / 100) / 4;
        int maxHeight = (screenHeight * MAX_KEY_HEIGHT_PERC / 100) / 4;
        keyHeight = keyHeight-minHeight;
        mKeyHeightSeekbarPortrait.setMax(maxHeight-minHeight);
		// Set the progress here depending on current value.
        if (mCustomizedKeyHeightPortrait == -1) {
        	// A pending edit from earlier in this session takes priority over the stored value
        	// when the tab is reopened.
        	mKeyHeightSeekbarPortrait.setProgress(keyHeight);
        } else {
        	mKeyHeightSeekbarPortrait.setProgress(mCustomizedKeyHeightPortrait - minHeight);
        }
        // The listener gets the minimum so it can turn progress back into a pixel height.
        mKeyHeightSeekbarPortrait.setOnSeekBarChangeListener(new KeyHeightSeekListener(this, minHeight));
		
        // Set the progress for landscape mode:
        keyHeight = (int)mResources.getDimension(R.dimen.key_height_land);
        // Landscape baseline is written the same way from key_height_land when missing.
        int landKeyHeight = sPref.getInt("cust_height_base_val_landscape", -1);
		if (landKeyHeight == -1) {
			landKeyHeight = keyHeight;
			sPref.edit()
			.putInt("cust_height_base_val_landscape", landKeyHeight)
			.commit();
		}
		
        // Landscape range runs from 70% of the default to the default itself, e.g. 42 to 60 px
        // with max 18; it does not depend on screen height.
        minHeight = (int)(keyHeight * MIN_KEY_HEIGHT_PERC_LANDSCAPE);
        mKeyHeightSeekbarLandscape.setMax(keyHeight - minHeight);
        keyHeight = landKeyHeight - minHeight;
        if (mCustomizedKeyHeightLandscape == -1) {
        	mKeyHeightSeekbarLandscape.setProgress(keyHeight);
        } else {
        	mKeyHeightSeekbarLandscape.setProgress(mCustomizedKeyHeightLandscape - minHeight);
        }
        mKeyHeightSeekbarLandscape.setOnSeekBarChangeListener(new KeyHeightLandscapeSeekListener(this, minHeight));

        return scrollView;
    }
    
    /**
     * Pending portrait key height, or -1 when unchanged.
     */
    public int getCustomizedKeyHeight() {
    	return mCustomizedKeyHeightPortrait;
    }
    
    /**
     *  Creates the suggestion bar height change view.
     */
    private View createChangeSuggestionbarHeight() {
    	
    	// Builds portrait and landscape suggestion bar height seek bars from the same layout as
    	// key height. Each ranges from candidate_strip_min_height to candidate_strip_max_height,
    	// stores defaults when missing, and shows a pending edit if one exists.
    	enableUndoOption(false);
    	mUndoStack.clear();
        ScrollView scrollView = (ScrollView)View.inflate(mContext, R.layout.customization_keyboard_height, null);
        
        String portraitText = mContext.getResources().getText(R.string.UI_STRING_KC_ITEM_3_220).toString();
        String landscapeText = mContext.getResources().getText(R.string.UI_STRING_KC_ITEM_2_220).toString();
        TextView textViewPortrait = (TextView) scrollView.findViewById(R.id.portrait_text);
        textViewPortrait.setText(portraitText);
        
        TextView textViewLandscape = (TextView) scrollView.findViewById(R.id.landscape_text);
        textViewLandscape.setText(landscapeText);
        
        mSugbarHeightSeekbarPortrait = (SeekBar) scrollView.findViewById(R.id.portrait_seekbar);
        mSugbarHeightSeekbarLandscape = (SeekBar) scrollView.findViewById(R.id.landscape_seekbar);
        
        // The seekbars take 70% of the screen width.
        int seekbarWidth = mResources.getDisplayMetrics().widthPixels * 70 / 100;
        ViewGroup.LayoutParams params = mSugbarHeightSeekbarPortrait.getLayoutParams();
        if(params != null) {
        	params.width = seekbarWidth;
        	mSugbarHeightSeekbarPortrait.setLayoutParams(params);
        }
        
        params = mSugbarHeightSeekbarLandscape.getLayoutParams();
        if(params != null) {
        	params.width = seekbarWidth;
        	mSugbarHeightSeekbarLandscape.setLayoutParams(params);
        }
        
        mSugbarHeightSeekbarPortrait.setIndeterminate(false);
        mSugbarHeightSeekbarLandscape.setIndeterminate(false);
        // The thumb offset is only adjusted on platforms before API 14.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mSugbarHeightSeekbarPortrait.setThumbOffset(6);
            mSugbarHeightSeekbarLandscape.setThumbOffset(6);
        }
        
         	Toast.makeText(mContext, mResources.getString(R.string.UI_STRING_TOAST_MESSAGE_3_300), Toast.LENGTH_LONG).show();

        int normalSuggestionbarHeight = (int)mResources.getDimension(R.dimen.candidate_strip_height);
		
         int suggestionHeight = sPref.getInt("kb_cust_suggestion_height", -1);
         if (suggestionHeight== -1) {    // Set default value
        	 suggestionHeight = normalSuggestionbarHeight;
        	 sPref.edit()
        	.putInt("kb_cust_suggestion_height", suggestionHeight)
        	.commit();
        }
        
        // To make the changes immediate on candidate view
        mCustomizationActivity.changeKeyboardAndFontColors();
        
        // Progress is height above the minimum: with a 30 px minimum and 70 px maximum, the bar
        // max is 40 and a 50 px bar shows as 20.
        int minHeight = (int) mResources.getDimension(R.dimen.candidate_strip_min_height);
        int maxHeight = (int) mResources.getDimension(R.dimen.candidate_strip_max_height);
        suggestionHeight = suggestionHeight-minHeight;
        mSugbarHeightSeekbarPortrait.setMax(maxHeight-minHeight);
		// Set the progress here depending on current value:
        if (mCustomizedSuggestionBarHeight == -1) {
        	mSugbarHeightSeekbarPortrait.setProgress(suggestionHeight);
        } else {
        	mSugbarHeightSeekbarPortrait.setProgress(mCustomizedSuggestionBarHeight - minHeight);
        }
     
        mSugbarHeightSeekbarPortrait.setOnSeekBarChangeListener(new SuggestionHeightPortraitSeekListener(this, minHeight));
		
        // For landscape mode:
        int landSuggestionHeight = sPref.getInt("kb_cust_suggestion_landscape_height", -1);
		// With no stored landscape height, the portrait default dimension is written as the
		// landscape baseline too.
		if (landSuggestionHeight == -1) {
			landSuggestionHeight = normalSuggestionbarHeight;
			sPref.edit()
			.putInt("kb_cust_suggestion_landscape_height", landSuggestionHeight)
			.commit();
		}
		
        mCustomizationActivity.changeKeyboardAndFontColors();
        suggestionHeight = landSuggestionHeight - minHeight;
        mSugbarHeightSeekbarLandscape.setMax(maxHeight-minHeight);
        
        if (mCustomizedSuggestionBarHeightLandscape == -1) {
        	mSugbarHeightSeekbarLandscape.setProgress(suggestionHeight);
        } else {
        	mSugbarHeightSeekbarLandscape.setProgress(mCustomizedSuggestionBarHeightLandscape - minHeight);
        }
        mSugbarHeightSeekbarLandscape.setOnSeekBarChangeListener(new SuggestionHeightLandscapeSeekListener(this, minHeight));

        return scrollView;
    }
    
    /**
     * Prompts to save the customization, when the tap has crossed/clicked on cross button
     */
    
    public void exitCustomizationDialog() {
		// Close prompt: Save runs the save listener, the neutral button finishes without saving,
		// and Cancel only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mResources.getString(R.string.UI_STRING_DIALOG_TITLE_2_110));
	    builder.setMessage(mResources.getString(R.string.UI_STRING_DIALOG_MESSAGE_2_110));
	    builder.setPositiveButton(R.string.UI_STRING_KBCUSTOM_BUTTON_2_110, new SaveOnClickListener(this));
	    builder.setNeutralButton(R.string.UI_STRING_KBCUSTOM_BUTTON_2_200, new FinishOnClickListener(this));
	    builder.setNegativeButton(R.string.cancel, new DismissOnClickListener(this));

	    AlertDialog dialog = builder.create();   
	    dialog.show();
	}
    
    /**
     * Create Swap Keys View
     */
    private View createSwapKeysView(){
    	// With no installed add-ons there is nothing to swap, so a message view is returned and
    	// the undo stack is left as it is.
    	if(mCustomizationActivity.getInstalledAddonsCount() ==0){
    		return emptyTextView(mContext.getResources().getString(R.string.UI_STRING_KBCUSTOM_ITEM_14_200));
    	}else{
    		
    		enableUndoOption(false);
    		mUndoStack.clear();
    		mCustomizationActivity.updateCustomizationDialogHeight();
    		RelativeLayout swapKeyView = (RelativeLayout)View.inflate(mContext, R.layout.customization_swap_layout, null);
    		TextView swapTextView = (TextView)swapKeyView.findViewById(R.id.swap_text);
    		
    		// On low and medium density screens the text is top-aligned; on other densities it is
    		// centered.
    		if (mResources.getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW || mResources.getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
    			swapTextView.setGravity(Gravity.TOP);
    		} else {
    			swapTextView.setGravity(Gravity.CENTER);
    		}
    		
    		mSwapApplyView = (TextView)swapKeyView.findViewById(R.id.apply_swap);
    		// Apply starts disabled; a swap reset enables it.
    		enableApplySwapView(false);	
    		
    		mSwapApplyView.setOnClickListener(new SwapKeysResetListener(this));
    		
		    return swapKeyView;
    	}
		
    }
    
    /**
     * Gallery adapter for key shapes: each entry of key_shapes_items is turned into a resource id,
     * and the theme's current shape index, when in range, picks which id is labelled current.
     */
    class KeyShapeAdapter extends BaseAdapter{

    	private int[] imageResIDs;
    	private LayoutInflater inflater;
    	private int mCurrentKeyshape;
    	
    	public KeyShapeAdapter(Context context) {
    		inflater =(LayoutInflater)context.
    				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		String[] keyShapeImagePath = mResources.getStringArray(R.array.key_shapes_items);
    		imageResIDs = new int[keyShapeImagePath.length];
    	
		    for (int i = 0; i < keyShapeImagePath.length; i++) {
		    	// Takes the text between the first '/' and the last '.', e.g. "a/b.png" becomes
		    	// "b"; an entry without '.' makes substring throw.
		    	String imageName = keyShapeImagePath[i].substring(keyShapeImagePath[i].indexOf('/')+1, keyShapeImagePath[i].lastIndexOf('.'));	           
	            // getIdentifier returns 0 when no resource matches that name.
	            imageResIDs[i] = mResources.getIdentifier(imageName, null, mContext.getPackageName());    
	        }
		    int keyShape = mTheme.getCurrentCustomThemeKeyShape();
		    // An out-of-range or negative stored shape gives -1, so no item is labelled current.
		    mCurrentKeyshape = keyShape >= 0 && keyShape < imageResIDs.length ? imageResIDs[keyShape] : -1;
	   }
		@Override
		public int getCount() {
			return imageResIDs.length;
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			KeyShapeHolder holder;
			
	    	// Standard holder pattern: a recycled view keeps its holder in the tag, so lookups
	    	// happen only on first inflation.
	    	if(convertView == null) {
	    		convertView = inflater.inflate(R.layout.customization_items_layout, null);
	    		holder = new KeyShapeHolder();	    		
	    		holder.keyShapeIcon = (ImageView)convertView.findViewById(R.id.title_image);
	    		holder.keyShapeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
	    		TextView textView = (TextView) convertView.findViewById(R.id.title_text);
	    		textView.setVisibility(View.GONE);
	    		holder.keyShapeCurrent = (TextView)convertView.findViewById(R.id.current);
	    		convertView.setTag(holder);
	    	} else {
	    		holder = (KeyShapeHolder)convertView.getTag();
	    	}
	    	
	    	holder.keyShapeIcon.setBackgroundResource(imageResIDs[position]);
	    	// Position is stored as text in the content description for the click listener to
	    	// read.
	    	convertView.setContentDescription(String.valueOf(position));
	    	
	    	if(mCurrentKeyshape != -1){
	    		if(mCurrentKeyshape == imageResIDs[position])
	    			holder.keyShapeCurrent.setText(R.string.UI_STRING_KBCUSTOM_ITEM_10_200);
	    		else
	    			holder.keyShapeCurrent.setText("");
	    		
	    	}
		return convertView;
	  }
	    class KeyShapeHolder {
	    	ImageView keyShapeIcon;
	    	TextView keyShapeCurrent;
	    }
    }
    
    /**
     * Gallery adapter for font previews. Position i shows fontNames[i] in its own typeface with
     * preview image i, stores the font file name in the content description, and labels the item
     * current when its name matches the selected font file without extension.
     */
    class FontStyleAdapter extends BaseAdapter{
    	
    	private Drawable[] imageIDs;
    	private String userSelectedFont;
    	private LayoutInflater inflater;
    	/**
    	 * Display names in gallery order; position 0 is the default font and must line up with the
    	 * file list in createFontStyleView.
    	 */
    	private String[] fontNames = {
        		mResources.getString(R.string.UI_STRING_KBCUSTOM_DEFAULT),
        		mResources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_21_200),
        		mResources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_17_200),
        		mResources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_20_200),
        		mResources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_18_200),
        		mResources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_22_200),
        		mResources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_19_200)};
    	
    	public FontStyleAdapter(Context context, Drawable[] imageIDs, String userSelectedFont) {
    		inflater =(LayoutInflater)
    				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		
		    this.imageIDs = imageIDs;
		    this.userSelectedFont = userSelectedFont;
    	}
    	
    	/**
    	 * Reloads the selected font from preferences after a reset so the current label updates on
    	 * the next getView.
    	 */
    	public void updateLatestFontStyle(){
    		userSelectedFont = sPref.getString("kb_cust_font_type", "default.ttf");
    	}

    	@Override
		public int getCount() {
			return imageIDs.length;
		}
    	@Override
		public Object getItem(int position) {
			return position;
		}
    	@Override
		public long getItemId(int position) {
			return position;
		}
    	@Override
		public View getView(int position, View convertView, ViewGroup parent) {
    		FontStyleHolder holder;
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.customization_items_layout, null);
                holder = new FontStyleHolder();
                holder.fontImage = (ImageView)convertView.findViewById(R.id.title_image);
                holder.fontImage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.fontTitle = (TextView)convertView.findViewById(R.id.title_text);
          
                holder.fontCurrent = (TextView)convertView.findViewById(R.id.current);
                convertView.setTag(holder);
            } else {

                holder = (FontStyleHolder)convertView.getTag();
            }
            
            holder.fontTitle.setText(fontNames[position]);
           
            // Each position sets its asset typeface and file name; the typeface is loaded from
            // assets on every bind.
            switch(position){
            case 0:
            	  holder.fontTitle.setTypeface(Typeface.DEFAULT);
            	  convertView.setContentDescription("default.ttf");
            	  break;
            case 1:
            	  holder.fontTitle.setTypeface(Typeface.createFromAsset(mResources.getAssets(), "fonts/Americana.otf"));
            	  convertView.setContentDescription("Americana.otf");
            	  // Position 1 replaces its title with the font_typewriter string after the
            	  // typeface is set.
            	  holder.fontTitle.setText(mResources.getString(R.string.font_typewriter));
            	  break;
            case 2 :
            	holder.fontTitle.setTypeface(Typeface.createFromAsset(mResources.getAssets(),  "fonts/Gothic.TTF"));
            	convertView.setContentDescription("Gothic.TTF");
            	break;
            	
            case 3 :
            	holder.fontTitle.setTypeface(Typeface.createFromAsset(mResources.getAssets(),  "fonts/Belter.ttf"));
            	convertView.setContentDescription("Belter.ttf");
            	break;
            case 4 :
            	holder.fontTitle.setTypeface(Typeface.createFromAsset(mResources.getAssets(),  "fonts/Humana.otf"));
            	convertView.setContentDescription("Humana.otf");
            	break;
            case 5 :
            	holder.fontTitle.setTypeface(Typeface.createFromAsset(mResources.getAssets(), "fonts/Jokerman.ttf"));
            	convertView.setContentDescription("Jokerman.ttf");
            	break;
            case 6 :
            	holder.fontTitle.setTypeface(Typeface.createFromAsset(mResources.getAssets(),  "fonts/Serpentine.ttf"));
            	convertView.setContentDescription("Serpentine.ttf");
            	break;
            }

            
            holder.fontImage.setImageDrawable(imageIDs[position]);
           
            
            // Compares the display name with the file name minus its extension, ignoring case,
            // e.g. "Gothic.TTF" becomes "Gothic"; a stored name without '.' makes substring throw.
            if(userSelectedFont != null) {            
            
            	if(fontNames[position].equalsIgnoreCase(
            			userSelectedFont.substring(0, userSelectedFont.lastIndexOf(".")))) {
	
            		switch(position){
			                case 0:
		                          holder.fontCurrent.setTypeface(Typeface.DEFAULT);
		                          convertView.setContentDescription("default.ttf");
		                          holder.fontCurrent.setText(R.string.UI_STRING_KBCUSTOM_ITEM_10_200);
		                          break;
			                case 1:
			                	  holder.fontCurrent.setTypeface(Typeface.createFromAsset(mResources.getAssets(), "fonts/Americana.otf"));
			                	  convertView.setContentDescription("Americana.otf");
			                	  holder.fontCurrent.setText(mResources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_10_200));
			                	  break;
			                case 2 :
			                	holder.fontCurrent.setTypeface(Typeface.createFromAsset(mResources.getAssets(),  "fonts/Gothic.TTF"));
			                	convertView.setContentDescription("Gothic.TTF");
			                	holder.fontCurrent.setText(mResources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_10_200));
			                	break;
			                	
			                case 3 :
			                	holder.fontCurrent.setTypeface(Typeface.createFromAsset(mResources.getAssets(),  "fonts/Belter.ttf"));
			                	convertView.setContentDescription("Belter.ttf");
			                	holder.fontCurrent.setText(mResources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_10_200));
			                	break;
			                case 4 :
			                	holder.fontCurrent.setTypeface(Typeface.createFromAsset(mResources.getAssets(),  "fonts/Humana.otf"));
			                	convertView.setContentDescription("Humana.otf");
			                	holder.fontCurrent.setText(mResources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_10_200));
			                	break;
			                case 5 :
			                	holder.fontCurrent.setTypeface(Typeface.createFromAsset(mResources.getAssets(), "fonts/Jokerman.ttf"));
			                	convertView.setContentDescription("Jokerman.ttf");
			                	holder.fontCurrent.setText(mResources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_10_200));
			                	break;
			                case 6 :
			                	holder.fontCurrent.setTypeface(Typeface.createFromAsset(mResources.getAssets(),  "fonts/Serpentine.ttf"));
			                	convertView.setContentDescription("Serpentine.ttf");
			                	holder.fontCurrent.setText(mResources.getString(R.string.UI_STRING_KBCUSTOM_ITEM_10_200));
			                	break;
            		}
            
            	}
            	else {
            		holder.fontCurrent.setText("");
            		
            	}
            }
            else {
        		holder.fontCurrent.setText("");
        		
        	}
            return convertView;
    	}    
    	class FontStyleHolder {
    		ImageView fontImage;
    		TextView fontTitle;
    		TextView fontCurrent;
    	}
    }
  
    /**
     * Enables/disables apply option for swap keys
     * @param enable enable/disable apply option
     */
  
    public void enableApplySwapView(boolean enable) {
    	// No-op before the swap view exists; enabling also clears mSwapResetSelected.
    	if(mSwapApplyView != null) {
    		mSwapApplyView.setEnabled(enable);
    		mSwapApplyView.setClickable(enable);
    		if(enable) {
    			mSwapResetSelected = false;
    		}
    	}
    }
    
    /**
     * Tells the swap listeners whether a reset is waiting to be applied on save.
     */
    public boolean isSwapResetSelected(){
    	return mSwapResetSelected;
    }
    /**
     * Seek bar progress shown when the font size tab is reopened after an edit.
     */
    int savedFontSizeProgress ;
    /**
     * Builds the font size seek bar with indicators, both 70% of screen width. An unsupported
     * language gets Reset disabled and a message view; otherwise the undo stack is cleared and the
     * bar shows the stored index * 50, or the saved progress when an edit is pending.
     */
    private View createFontSizeView(){

      
        if (!mInputView.isCurrentLangSupportedForFontSize()) {
        	enableResetOption(false);
        	return emptyTextView(mContext.getString(R.string.UI_STRING_KBCUSTOM_MESSAGE_1_200));
        }
        
        enableResetOption(true);
        enableUndoOption(false);
        mUndoStack.clear();    
       
        LinearLayout font_size_customization = (LinearLayout) View.inflate(mContext,
                R.layout.customization_option_font_size, null);
        int currentFontSizeIndex = sPref.getInt("kb_cust_font_size", FONT_SIZE_DEF);
        
        mFontSizeSeekBar = (SeekBar) font_size_customization.findViewById(R.id.font_size_seekbar);
        LinearLayout seekbarIndicatorsLayout = (LinearLayout) font_size_customization.findViewById(R.id.seek_bar_indicators);
        
        int viewWidth = mResources.getDisplayMetrics().widthPixels * 70 / 100;
        ViewGroup.LayoutParams indicatorParams = seekbarIndicatorsLayout.getLayoutParams();
        indicatorParams.width = viewWidth;
        seekbarIndicatorsLayout.setLayoutParams(indicatorParams);
        
        ViewGroup.LayoutParams seekBarParams = mFontSizeSeekBar.getLayoutParams();
        seekBarParams.width = viewWidth;
        mFontSizeSeekBar.setLayoutParams(seekBarParams);
        
        if (mCustomizedFontSize == -1) {
	        mFontSizeSeekBar.setProgress(currentFontSizeIndex * 50);
        } 
        else {
        	mFontSizeSeekBar.setProgress(savedFontSizeProgress);
        }
        
        // The listener gets the stored index as its starting point.
        mFontSizeSeekBar.setOnSeekBarChangeListener(new FontSizeSeekBarListener(this, currentFontSizeIndex));
        return font_size_customization;
    }
   
}
