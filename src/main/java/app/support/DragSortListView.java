/*
 * ListView whose rows can be dragged to a new position. A press in the left quarter turns on drag
 * mode. The pressed row's drawing cache becomes a bitmap in a floating ImageView added through the
 * WindowManager, and that overlay follows each move. On release or cancel the overlay is removed,
 * the drop listener gets the start and end adapter positions, and the adapter is reset so the rows
 * are rebuilt. The drag and drop listeners are optional and are null-checked before each call.
 */
package app.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

public class DragSortListView extends ListView {

	ImageView mDragView;
	Handler mHandler = new DragSortHandler(this);
	int mStartPosition;
	int mEndPosition;
	/**
	 * Offset from the touch point to the dragged row's top, minus the list's screen offset, so
	 * that the overlay's y keeps the row lined up under the finger.
	 */
	int mDragPointOffset;
	DragListener mDragListener;
	DropListener mDropListener;
	RemoveListener mRemoveListener;
	GestureDetector mGestureDetector;
	/**
	 * Set by a press in the left quarter and cleared by up, cancel or any other non-move action;
	 * while it is false, events get normal ListView handling.
	 */
	boolean mDragMode;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();
		
		// dragging starts only from the left quarter of the list
		if (action == MotionEvent.ACTION_DOWN && x < this.getWidth() / 4) {
			mDragMode = true;
		}
		
		if (!mDragMode) 
			return super.onTouchEvent(ev);

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mStartPosition = pointToPosition(x, y);
				// A press that lands on no row creates no overlay, but drag mode stays on until
				// release, so moves only notify the drag listener.
				if (mStartPosition != INVALID_POSITION) {
					// getChildAt indexes from the first visible row, so the adapter position is
					// converted before the lookup.
					int itemPosition = mStartPosition - getFirstVisiblePosition();
					mDragPointOffset = y - getChildAt(itemPosition).getTop();
					// Example: a view-local y of 130, a row top of 100 and a raw y of 330 give 30
					// - 200 = -170; the overlay y is then 130 + 170 = 300, which is the row's top
					// on screen.
					mDragPointOffset -= ((int) ev.getRawY()) - y;
					startDrag(itemPosition, y);
					mHandler.sendEmptyMessageDelayed(0, 200);
					drag(x, y);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				drag(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			// Any action other than down and move ends the drag.
			default:
				requestDisallowInterceptTouchEvent(false);
				mDragMode = false;
				mEndPosition = pointToPosition(x, y);
				// If the start row has scrolled out of view, the stop callback is skipped but the
				// overlay is still removed.
				stopDrag(mStartPosition - getFirstVisiblePosition());
				if (mDropListener != null && mStartPosition != INVALID_POSITION
						&& mEndPosition != INVALID_POSITION) {
					mDropListener.onDrop(mStartPosition, mEndPosition);
				}
				unExpandViews();
				break;
		}
		return true;
	}
	
	/**
	 * Setting the same adapter again rebuilds every row view; the saved first position and its top
	 * offset are then restored so the list does not jump. This only runs when at least one child
	 * exists.
	 */
	private void unExpandViews() {

		if (getChildAt(0) != null) {
			int position = getFirstVisiblePosition();
			int y = getChildAt(0).getTop();
			setAdapter(getAdapter());
			setSelectionFromTop(position, y);
		}
	}
	
	private void drag(int x, int y) {

		if (mDragView != null) {
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mDragView.getLayoutParams();
			// The overlay's x follows the finger, and its y is shifted by mDragPointOffset.
			layoutParams.x = x;
			layoutParams.y = y - mDragPointOffset;  
			
			WindowManager windowManager = (WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.updateViewLayout(mDragView, layoutParams);
		}
		
		if (mDragListener != null) 
			mDragListener.onDrag(x, y, null);
	}

	private void startDrag(int itemIndex, int y) {

		// Any overlay left from an earlier drag is removed first, so only one overlay window is
		// added at a time.
		stopDrag(itemIndex);

		View item = getChildAt(itemIndex);
		if (item == null) 
			return;		

		// The drawing cache is enabled before getDrawingCache is read below.
		item.setDrawingCacheEnabled(true);
		if (mDragListener != null) 
			mDragListener.onStartDrag(item);

		Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.TOP;
		layoutParams.x = 0;
		layoutParams.y = y - mDragPointOffset;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// Because the overlay cannot take focus or touches, touch events keep reaching this list
		// while it floats above.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = 0;

		Context context = getContext();
		ImageView view = new ImageView(context);
		view.setImageBitmap(bitmap);

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(view, layoutParams);
		mDragView = view;
	}

	/**
	 * Hides the overlay, removes it from the window manager, clears its image and nulls the field,
	 * so a second call does nothing.
	 */
	private void stopDrag(int itemIndex) {

		if (mDragView != null) {
			if (mDragListener != null && getChildAt(itemIndex) != null) 
				mDragListener.onStopDrag(getChildAt(itemIndex));
			mDragView.setVisibility(GONE);
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(mDragView);
			mDragView.setImageDrawable(null);
			mDragView = null;
		}
	}

	
	public interface DropListener {
		public void onDrop(int from, int to);
	}

	public interface RemoveListener {
		public void onRemove(int which);
	}

	public interface DragListener {
		public void onDrag(int x, int y, ListView listView);
		public void onStartDrag(View itemView);
		public void onStopDrag(View itemView);
	}

}
