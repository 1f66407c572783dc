/*
 * Checks that DragSortListView reports a finished drag to its DropListener as source and target
 * row positions. The list is built on an activity with six rows, then measured and laid out at 400
 * by 800 so that row views exist. It is then fed synthetic touch events in order: press, wait,
 * move, release.
 */
package app.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DragSortListViewTest {

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void dragReportsFromAndToPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragSortListView list = new DragSortListView(activity, null);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c", "d", "e", "f"}));
        activity.setContentView(list);
        // Explicit measure and layout give the rows their positions without waiting for a real
        // layout pass, so getChildAt and getTop below are meaningful.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        final int[] drop = new int[2];
        list.setDropListener(new DragSortListView.DropListener() {
            public void onDrop(int from, int to) {
                drop[0] = from;
                drop[1] = to;
            }
        });
        View row3 = list.getChildAt(3);
        View row1 = list.getChildAt(1);
        list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 20, row3.getTop() + 5));
        // Runs main-looper messages due in the next 300 ms, so delayed work posted by the press
        // runs before the move.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 20, row1.getTop() + 5));
        list.onTouchEvent(event(MotionEvent.ACTION_UP, 20, row1.getTop() + 5));
        assertEquals(3, drop[0]);
        assertEquals(1, drop[1]);
    }
}
