/*
 * Runs an editing panel shown in place of the keyboard, with buttons for select, cut, copy, paste,
 * delete, four cursor arrows and a return key, each forwarding its action to the input method
 * service object. setView, setTheme and setKPTAdaptxtIME must all be called before showClipboard,
 * which sizes the panel to the keyboard, reads the feedback preferences, registers this object as
 * click, long-click and touch listener, and refreshes the button states. After most actions
 * updateDrawables recomputes which buttons look enabled from the service state and the shared
 * mSelectionON flag. Holding an arrow or delete posts delayed messages to mHandler, and a long
 * enough fling hides the panel.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroto.adaptxt.beta.KPTAdaptxtIME;
import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.view.KPTAdaptxtTheme;

public class ClipboardController implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
	/**
	 * Set to true by hideClipboard, even when nothing can be hidden yet, and back to false by
	 * showClipboard.
	 */
	private boolean isHidden=false;
	public boolean isHidden(){
		
		return isHidden;
		}
	
	/**
	 * Passed to playSoundEffect as the volume; -1 asks for the default sound effect volume.
	 */
	private final float FX_VOLUME = -1.0f;
	KPTAdaptxtIME mKptAdaptxtIME;
	/**
	 * Copied from the showClipboard argument; it decides whether the select and arrow buttons are
	 * usable for the whole time the panel is shown.
	 */
	private boolean mIsEnableSelection;
	private TextView mSelectView;
	private TextView mPasteView;
	private TextView mCutView;
	private TextView mCopyView;
	private TextView mDeleteView;
	private TextView mRightArrow;
	private TextView mLeftArrow;
	private TextView mUpArrow;
	private TextView mDownArrow;
	private KPTAdaptxtTheme mTheme;
	private Resources mResources;
	private Context	   mContext;
	private LinearLayout mClipboardView;
	static final int LONGPRESS_DELAY = 5;
	/**
	 * Reset to 0 when the left, right or delete button is released or its touch is cancelled.
	 */
	int mRepeatCount = 0;	
	private GestureDetector mGestureDetector;
	/**
	 * Milliseconds between pressing an arrow or delete and the first message posted to mHandler.
	 */
	private static final int REPEAT_START_DELAY = 500;
	static final int REPEAT_INTERVAL = 100;
	/**
	 * True while select mode is on; clicks, long clicks and updateDrawables read and change it,
	 * and updateDrawables turns it into the select label and colour.
	 */
	public boolean mSelectionON = false;
	/**
	 * What codes the handler messages; removeMessages clears all five.
	 */
	static final int MSG_LEFT = 0;
	static final int MSG_RIGHT = 1;
	static final int MSG_DELETE = 2;
	static final int MSG_UP = 3;
	static final int MSG_DOWN = 4;
	
	private Vibrator mVibratorService;
	private AudioManager mAudioManager;
	private boolean mSoundPref;
	private boolean mVibratePref;
    
    /**
     * Vibration length in milliseconds, used by performHapticfeedback.
     */
    private int vibrate_generic = 20;
    
	
	/**
	 * Only the gesture detector is built here; the view, theme and service come from the setters
	 * and must be in place before showClipboard.
	 */
	public ClipboardController(final Context context) {
	    mContext = context;
	    mResources = context.getResources();
		mGestureDetector = new GestureDetector(new ClipboardGestureListener());
		
	}
	
	public void showClipboard(boolean isEnable) {
		isHidden=false;
		mIsEnableSelection=isEnable;
		LinearLayout llParent=(LinearLayout) mClipboardView.findViewById(R.id.llParent);
		final ViewGroup.LayoutParams layoutParams = mClipboardView.getLayoutParams();
		//Get keyboard height
		layoutParams.height = 0 + mKptAdaptxtIME.mInputView.getHeight();
		mKptAdaptxtIME.mInputView.setVisibility(View.VISIBLE);
		mKptAdaptxtIME.setSuggestionStripShown(false);
		LinearLayout ll1=(LinearLayout)mClipboardView.findViewById(R.id.clipboard_row1);ViewGroup.LayoutParams ll1Params=ll1.getLayoutParams();
		LinearLayout ll2=(LinearLayout)mClipboardView.findViewById(R.id.clipboard_row2);ViewGroup.LayoutParams ll2Params=ll2.getLayoutParams();
		LinearLayout ll3=(LinearLayout)mClipboardView.findViewById(R.id.clipboard_row3);ViewGroup.LayoutParams ll3Params=ll3.getLayoutParams();

		// Each of the three rows gets a third of that height by integer division: a 600 px
		// keyboard gives rows of 200 px, and a 601 px keyboard also gives 200 px rows, so 1 px is
		// left over. A row whose layout params are null keeps its size.
		if(ll1Params!=null){
		ll1Params.height = layoutParams.height/3;
		ll1.setLayoutParams(ll1Params);
		}
		if(ll2Params!=null){
		ll2Params.height=layoutParams.height/3;
		ll2.setLayoutParams(ll2Params);
		}
		if(ll3Params!=null){
		ll3Params.height=layoutParams.height/3;
		ll3.setLayoutParams(ll3Params);
		}

		// Retrieve feedback from settings
        // Initialize feedback services
        final Context context = mContext;
        // Services and preferences are fetched again on every show, so a setting changed while the
        // panel was hidden takes effect the next time it opens; both flags default to false when
        // unset.
        mVibratorService = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        SharedPreferences sharedPref=PreferenceManager.getDefaultSharedPreferences(context);
        mVibratePref = sharedPref.getBoolean("vibrate_on", false);
		mSoundPref = sharedPref.getBoolean("sound_on", false);

		mClipboardView.setLayoutParams(layoutParams);

		mClipboardView.setVisibility(View.VISIBLE);
		mClipboardView.setClickable(true);
		
		mClipboardView.setLongClickable(true);
		
		mSelectView = (TextView) mClipboardView.findViewById(R.id.clip_select);
		mPasteView=(TextView)mClipboardView.findViewById(R.id.clip_paste);
		mCutView=(TextView)mClipboardView.findViewById(R.id.clip_cut);
		mCopyView=(TextView)mClipboardView.findViewById(R.id.clip_copy);
		mDeleteView=(TextView)mClipboardView.findViewById(R.id.clip_delete);
		
		
		mRightArrow = (TextView) mClipboardView.findViewById(R.id.clip_right);
		mLeftArrow = (TextView) mClipboardView.findViewById(R.id.clip_left);
		mUpArrow = (TextView) mClipboardView.findViewById(R.id.clip_up);
		mDownArrow = (TextView) mClipboardView.findViewById(R.id.clip_down);
		mRightArrow.setTypeface(mTheme.getCustomFontTypeface());
		mRightArrow.setText(mResources.getText(R.string.icontext_clipboard_right));
		mLeftArrow.setTypeface(mTheme.getCustomFontTypeface());
		mLeftArrow.setText(mResources.getText(R.string.icontext_clipboard_left));
		mUpArrow.setTypeface(mTheme.getCustomFontTypeface());
		mUpArrow.setText(mResources.getText(R.string.icontext_clipboard_up));
		mDownArrow.setTypeface(mTheme.getCustomFontTypeface());
		mDownArrow.setText(mResources.getText(R.string.icontext_clipboard_down));
		
		// With selection off, the select button and the arrows are greyed, made non-focusable,
		// non-clickable and disabled below, so none of them can act.
		mSelectView.setClickable(mIsEnableSelection);
		if (mIsEnableSelection==true) {
			mSelectView.setTextColor(mResources.getColor(R.color.white_color_text));
			mRightArrow.setTextColor(mResources.getColor(R.color.white_color_text));
			mLeftArrow.setTextColor(mResources.getColor(R.color.white_color_text));
			mUpArrow.setTextColor(mResources.getColor(R.color.white_color_text));
			mDownArrow.setTextColor(mResources.getColor(R.color.white_color_text));
			mSelectView.setTextColor(mResources.getColor(R.color.white_color_text));
		}
		else
		{
			mSelectView.setTextColor(Color.DKGRAY);
			mSelectView.setFocusable(false);
			
			mRightArrow.setTextColor(Color.DKGRAY);
			mRightArrow.setFocusable(false);
			mLeftArrow.setTextColor(Color.DKGRAY);
			mLeftArrow.setFocusable(false);
			mUpArrow.setTextColor(Color.DKGRAY);
			mUpArrow.setFocusable(false);
			mDownArrow.setTextColor(Color.DKGRAY);
			mDownArrow.setFocusable(false);
		}
		mSelectView.setEnabled(mIsEnableSelection);
		
		mRightArrow.setClickable(mIsEnableSelection);
		mLeftArrow.setClickable(mIsEnableSelection);
		mDownArrow.setClickable(mIsEnableSelection);
		mUpArrow.setClickable(mIsEnableSelection);
		
		mRightArrow.setEnabled(mIsEnableSelection);
		mLeftArrow.setEnabled(mIsEnableSelection);
		mDownArrow.setEnabled(mIsEnableSelection);
		mUpArrow.setEnabled(mIsEnableSelection);
		
		mDeleteView.setTypeface(mTheme.getCustomFontTypeface());

		// set own's onclick listener
		mClipboardView.findViewById(R.id.clip_cut).setOnClickListener(this);
		mClipboardView.findViewById(R.id.clip_up).setOnClickListener(this);
		mClipboardView.findViewById(R.id.clip_delete).setOnClickListener(this);
		mClipboardView.findViewById(R.id.clip_left).setOnClickListener(this);
		mClipboardView.findViewById(R.id.clip_select).setOnClickListener(this);
		mClipboardView.findViewById(R.id.clip_right).setOnClickListener(this);
		mClipboardView.findViewById(R.id.clip_copy).setOnClickListener(this);
		mClipboardView.findViewById(R.id.clip_down).setOnClickListener(this);
		mClipboardView.findViewById(R.id.clip_paste).setOnClickListener(this);
		final TextView keyboardView = (TextView) mClipboardView
				.findViewById(R.id.clip_keyboard_return);
		keyboardView.setOnClickListener(this);
		keyboardView.setTypeface(mTheme.getCustomFontTypeface());
		keyboardView.setText(mResources.getText(R.string.icontext_clipboard_close));
		
		 
		mClipboardView.findViewById(R.id.clip_left)
				.setOnLongClickListener(this);
		mClipboardView.findViewById(R.id.clip_right)
				.setOnLongClickListener(this);
		mClipboardView.findViewById(R.id.clip_select)
		.setOnLongClickListener(this);
		
		mSelectView.setTypeface(mTheme.getCustomFontTypeface());
		
		// Each show starts with the label in its off state: an icon glyph and a caption on
		// separate lines.
		mSelectView.setText(mResources.getText(R.string.icontext_clipboard_select_off)+ "\n" 
		+mResources.getText(R.string.UI_STRING_CLIPBOARD_ITEM_4_110));

		mClipboardView.setOnTouchListener(this);
		mClipboardView.findViewById(R.id.clip_left)
		.setOnTouchListener(this);
		mClipboardView.findViewById(R.id.clip_right)
		.setOnTouchListener(this);
		mClipboardView.findViewById(R.id.clip_delete)
		.setOnTouchListener(this);
		mClipboardView.findViewById(R.id.clip_up)
		.setOnTouchListener(this);
		mClipboardView.findViewById(R.id.clip_down)
		.setOnTouchListener(this);
		
		mClipboardView.findViewById(R.id.clip_cut)
		.setOnTouchListener(this);
		mClipboardView.findViewById(R.id.clip_copy)
		.setOnTouchListener(this);
		
		mClipboardView.findViewById(R.id.clip_select)
		.setOnTouchListener(this);
		
		mClipboardView.findViewById(R.id.clip_paste)
		.setOnTouchListener(this);
		
		// Paste, cut and copy start out enabled or disabled according to the current clipboard and
		// selection.
		updateDrawables();
		}
	
	public void setTheme(KPTAdaptxtTheme theme) {
		mTheme = theme;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.clip_cut:
			// updateDrawables marks cut, copy and paste as unavailable by making them
			// non-focusable, so focusability acts as the enabled flag here.
			if(!v.isFocusable()) return;
			mKptAdaptxtIME.updateQuickAccessSuggestions();
			mKptAdaptxtIME.clipboardCut();			
			mSelectionON=false;
			updateDrawables();
			break;
		case R.id.clip_keyboard_return:
			hideClipboard();
			mKptAdaptxtIME.isComputeInsetsDoneOnce=false;
			break;
		case R.id.clip_up:
			mKptAdaptxtIME.updateQuickAccessSuggestions();
			mKptAdaptxtIME.clipboardUp();
			updateDrawables();
			break;
		// Delete is the only action that gives vibration or sound feedback. It also forces the
		// select label back to its off state.
		case R.id.clip_delete:
			mKptAdaptxtIME.updateQuickAccessSuggestions();
			mKptAdaptxtIME.clipboardDelete(false);
			mSelectView.setText(mResources.getText(R.string.icontext_clipboard_select_off)+ "\n" 
					+mResources.getText(R.string.UI_STRING_CLIPBOARD_ITEM_4_110));
			mSelectView.setTextColor(mResources.getColor(R.color.white_color_text));
			mSelectionON=false;
			updateDrawables();
			performHapticfeedback();
			break;
		case R.id.clip_left:
			
			mKptAdaptxtIME.clipboardLeft(false);			
			
			updateDrawables();
			break;
		case R.id.clip_select:
			// Turning select mode on starts a selection in the service; turning it off only resets
			// the label and colour and calls nothing else on the service.
			mSelectionON=!mSelectionON;
			if(mSelectionON){
				mSelectView.setText(mResources.getText(R.string.icontext_clipboard_select_on)+ "\n" 
						+mResources.getText(R.string.UI_STRING_CLIPBOARD_ITEM_4_110));
				mSelectView.setTextColor(mResources.getColor(R.color.green_color_text));
				mKptAdaptxtIME.updateQuickAccessSuggestions();
				mKptAdaptxtIME.clipboardSelectOperation();
				mKptAdaptxtIME.setSuggestionStripShown(false);
			}
			else{
				mSelectView.setText(mResources.getText(R.string.icontext_clipboard_select_off)+ "\n" 
						+mResources.getText(R.string.UI_STRING_CLIPBOARD_ITEM_4_110));
				mSelectView.setTextColor(mResources.getColor(R.color.white_color_text));
				mKptAdaptxtIME.setSuggestionStripShown(false);
			}
			
			updateDrawables();
			break;
		case R.id.clip_right:
			mKptAdaptxtIME.clipboardRight(false);
			
			updateDrawables();
			break;
		case R.id.clip_copy:
			
			if(!v.isFocusable()) return;
			mKptAdaptxtIME.updateQuickAccessSuggestions();
			mKptAdaptxtIME.clipboardCopy();
			mSelectionON=false;
			updateDrawables();
			break;
		case R.id.clip_down:
			mKptAdaptxtIME.updateQuickAccessSuggestions();
			mKptAdaptxtIME.clipboardDown();
			updateDrawables();
			break;
		case R.id.clip_paste:
			
			if(!v.isFocusable()) return;
			// Paste calls the service only when the clipboard has text, but select mode ends in
			// either case.
			if(mKptAdaptxtIME.isClipBoardHasText()){
				mKptAdaptxtIME.updateQuickAccessSuggestions();
				mKptAdaptxtIME.clipboardPaste();
			}
			mSelectionON=false;
			updateDrawables();
			break;

		}
	}
	/**
	 * Uses the flags and services set up in showClipboard.
	 */
	private void performHapticfeedback() {
		if (mVibratePref) {
			mVibratorService.vibrate(vibrate_generic);
		}
		if (mSoundPref) {
			mAudioManager.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE , FX_VOLUME);
		}
		
	}
	/**
	 * Puts the keyboard back in place of the panel and ends select mode. The suggestion strip is
	 * shown again only when the input view is showing and getIsHideCV is false. The view work is
	 * skipped unless both the service and the panel view have been set.
	 */
	public void hideClipboard() {
		isHidden=true;
		if(mKptAdaptxtIME!=null && mClipboardView !=null){
		mClipboardView.setVisibility(View.GONE);
		mKptAdaptxtIME.mInputView.setVisibility(View.VISIBLE);
		mSelectionON=false;
		mKptAdaptxtIME.updateSpaceKeyHighlight();
		if (mKptAdaptxtIME.isInputViewShown())
        {
			if(!mKptAdaptxtIME.getIsHideCV()){
			mKptAdaptxtIME.setSuggestionStripShown(true);
	        }else {
	        	mKptAdaptxtIME.setSuggestionStripShown(false);
	        }	
		}
		mKptAdaptxtIME.isComputeInsetsDoneOnce=false;
		}
	}

	public void setKPTAdaptxtIME(KPTAdaptxtIME kptAdaptxtIME) {
		this.mKptAdaptxtIME = kptAdaptxtIME;
		
	}
	public void setCandidateViewContainer(
			CandidateViewContainer candidateViewContainer) {
		
	}
	public void setView(LinearLayout clipboardView) {
		
		mClipboardView = clipboardView;
		
	}

	/**
	 * Returning true consumes the long press, so no click follows when the finger lifts.
	 */
	@Override
	public boolean onLongClick(View v) {
		
		
		switch (v.getId()) {
		case R.id.clip_select:
			// A long press on select selects all the text and turns select mode on.
			mKptAdaptxtIME.clipboardSelectAll();
			mSelectionON=true;
			updateDrawables();
			return true;
			
			
		case R.id.clip_delete:
			mKptAdaptxtIME.handleDeleteOnLongPress(true);
			mSelectView.setText(mResources.getText(R.string.icontext_clipboard_select_off)+ "\n" 
					+mResources.getText(R.string.UI_STRING_CLIPBOARD_ITEM_4_110));
			mSelectView.setTextColor(mResources.getColor(R.color.white_color_text));
			mSelectionON=false;
			return true;
			
		// Left and right do nothing on a long press. Their hold-to-repeat comes from the touch
		// messages, and returning true here keeps a long hold from also counting as one more
		// click.
		case R.id.clip_left:
			return true;
			
		case R.id.clip_right:
			return true;
			
		case R.id.clip_copy:
		case R.id.clip_cut:
		case R.id.clip_paste:
		case R.id.clip_up:
		case R.id.clip_down:
			// These buttons treat a long press as a click through onClick, so cut, copy and paste
			// still check focusability there.
			v.performClick();
			return true;
			
		default:
			break;
		}
		
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The listener's onFling always returns false, so a fling never stops the rest of this
		// method.
		if (mGestureDetector.onTouchEvent(event)) return true;
		Message msg;
		final int action = event.getAction();
				
		switch (v.getId()) {
		
		case R.id.clip_left:
			// On press, the left message is posted after REPEAT_START_DELAY. Release or cancel
			// removes every pending message, so a tap shorter than 500 ms never fires a message.
			if (action == MotionEvent.ACTION_DOWN) {
				msg = mHandler.obtainMessage(MSG_LEFT);
				mHandler.sendMessageDelayed(msg, REPEAT_START_DELAY);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				removeMessages();
				mRepeatCount = 0;
			}
			break;
		case R.id.clip_right:
			if (action == MotionEvent.ACTION_DOWN) {
				msg = mHandler.obtainMessage(MSG_RIGHT);
				mHandler.sendMessageDelayed(msg, REPEAT_START_DELAY);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				removeMessages();
				mRepeatCount = 0;
			}
			break;
		case R.id.clip_delete:
			if (action == MotionEvent.ACTION_DOWN) {
				msg = mHandler.obtainMessage(MSG_DELETE);
				mHandler.sendMessageDelayed(msg, REPEAT_START_DELAY);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				removeMessages();
				mRepeatCount = 0;
			}
			break;
		case R.id.clip_up:
			if (action == MotionEvent.ACTION_DOWN) {
				msg = mHandler.obtainMessage(MSG_UP);
				mHandler.sendMessageDelayed(msg, REPEAT_START_DELAY);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				removeMessages();
			}
			break;
		case R.id.clip_down:
			if (action == MotionEvent.ACTION_DOWN) {
				msg = mHandler.obtainMessage(MSG_DOWN);
				mHandler.sendMessageDelayed(msg, REPEAT_START_DELAY);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				removeMessages();
			}
			break;
		default:
			break;
		}
		// Returning false leaves the view's own click and long-click detection running alongside
		// the repeat messages.
		return false;
	}
	
	
	/**
	 * The handler is given this controller and receives the MSG_ codes posted from onTouch.
	 */
	Handler mHandler = new RepeatHandler(this);
	
	//UpdateButton drawables
	final void updateDrawables()
	{
		//Update Select menu
		if (mSelectionON){
			mSelectView.setText(mResources.getText(R.string.icontext_clipboard_select_on)+ "\n" 
					+mResources.getText(R.string.UI_STRING_CLIPBOARD_ITEM_4_110));
			mSelectView.setTextColor(mResources.getColor(R.color.green_color_text));
		}
		else{
			mSelectView.setText(mResources.getText(R.string.icontext_clipboard_select_off)+ "\n" 
					+mResources.getText(R.string.UI_STRING_CLIPBOARD_ITEM_4_110));
			if (mIsEnableSelection){
				mSelectView.setTextColor(mResources.getColor(R.color.white_color_text));
			}
			else
				mSelectView.setTextColor(Color.DKGRAY);
		}
		//Update paste menu
		if (!mKptAdaptxtIME.isClipBoardHasText()){
			// With an empty clipboard, paste gets its disabled icon and loses focusability, which
			// makes onClick ignore it.
			mPasteView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_paste_dis, 0, 0);
			mPasteView.setFocusable(false);
		}
		else{
			mPasteView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_paste, 0, 0);
			mPasteView.setFocusable(true);
		}
		//Update cut and copy menu
		if (!mKptAdaptxtIME.isAnySelectedText()){
			mCopyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_copy_dis, 0, 0);
			mCutView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_cut_dis, 0, 0);
			mCutView.setFocusable(false);
			mCopyView.setFocusable(false);
		}
		else{
			mCopyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_copy, 0, 0);
			mCutView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_cut, 0, 0);
			mCutView.setFocusable(true);
			mCopyView.setFocusable(true);
		}
		
		
		
		// In a password field, copy and paste are disabled after the branches above, so this
		// overrides whatever they set.
		if (mKptAdaptxtIME.isPasswordField())
		{
			mCopyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_copy_dis, 0, 0);
			mCopyView.setClickable(false);
			
			mPasteView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clipboard_paste_dis, 0, 0);
			mPasteView.setClickable(false);
			
		}
	}
	//Remove all handler messages
	 public void removeMessages() {
		 
		 // Clears all five codes, whichever button was touched, so no delayed action is left
		 // waiting after a release.
		 mHandler.removeMessages(MSG_DOWN);
		 mHandler.removeMessages(MSG_UP);
		 mHandler.removeMessages(MSG_DELETE);
		 mHandler.removeMessages(MSG_RIGHT);
		 mHandler.removeMessages(MSG_LEFT);
		 
	    }
	
	/**
	 * Hides the panel on a fling that is both fast and long compared with the keyboard view. The
	 * horizontal test comes first, and the vertical test is used only when it fails.
	 */
	class ClipboardGestureListener extends GestureDetector.SimpleOnGestureListener {
		  
		@Override
	   	public boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
			 // Thresholds scale with the keyboard view, and velocities are in pixels per second. A
			 // 1000×600 px view needs more than 600 px/s of speed and either more than 500 px of
			 // horizontal travel or more than 300 px of vertical travel.
			 final int MIN_FLING_VELOCITY = (int)(mKptAdaptxtIME.mInputView.getWidth()*0.60);
		     final int MIN_HORIZONTAL_LENGTH = mKptAdaptxtIME.mInputView.getWidth()/2;
		     final int MIN_VERTICAL_LENGTH = mKptAdaptxtIME.mInputView.getHeight()/2;
		     float deltaX = me2.getX() - me1.getX();
		     float deltaY = me2.getY() - me1.getY();
		        
		     if((Math.abs(velocityX) > MIN_FLING_VELOCITY) && 
		    		 (Math.abs(deltaX) > MIN_HORIZONTAL_LENGTH)){
		    	 
		    	try {
		    			 hideClipboard();
		    			 if(mKptAdaptxtIME.isAnySelectedText())
		    				 mKptAdaptxtIME.setSuggestionStripShown(false);
					
				} catch (Exception e) {
				}
		    	 
		     } else if ((Math.abs(velocityY) > MIN_FLING_VELOCITY) && 
		    		 (Math.abs(deltaY) > MIN_VERTICAL_LENGTH)) {
		    	 
		    	 try {
		    		 hideClipboard();
		    		 if(mKptAdaptxtIME.isAnySelectedText())
		    			 mKptAdaptxtIME.setSuggestionStripShown(false);
					} catch (Exception e) {
					}
		    	 
		     }
		     
		     return false; // Propagate fling event
         }
		
	 }

}
