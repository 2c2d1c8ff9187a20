/*
 * Tests the app's touch waits by dispatching MotionEvents straight to its first view. Each wait
 * runs as a FutureTask from start. Before events are sent, waitForListener idles until the view
 * has a touch listener. Taps, double taps, long presses and flings are built from down, move and
 * up events with chosen times. The main looper is advanced so that delayed gesture callbacks run.
 * A Touch reports its tap count, position and the shape under the finger: 1 for a tap, 2 for a
 * double tap, 3 for a long press.
 */
package cs1.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cs1.android.core.Canvas;
import cs1.android.core.Shared;

import java.time.Duration;
import java.util.concurrent.FutureTask;

import org.junit.Test;

public class TouchTest extends AppTest {

	/**
	 * Set by the test before any helper uses it; the helpers share it.
	 */
	static View view;

	static void waitForListener() {
		// Events dispatched before a listener is set reach no listener, so each gesture waits for
		// one first.
		idleUntil(() -> shadowOf(view).getOnTouchListener() != null);
	}

	static void event(long downTime, long time, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
	}

	/** A finger down and up; a single tap is confirmed once the double-tap time has passed. */
	static void tap(float x, float y) {
		waitForListener();
		long now = SystemClock.uptimeMillis();
		event(now, now, MotionEvent.ACTION_DOWN, x, y);
		event(now, now + 50, MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void appGetsTapsDoubleTapsLongPressesAndFlings() throws Exception {
		launchApp();
		view = Shared.views.get(0);
		Canvas c = App.running.canvas;
		Rectangle rect = onApp(() -> c.drawRectangle(100, 100, 60, 40, "blue"));
		Circle ball = onApp(() -> canvas.drawCircle(200, 300, 20, "red"));

		FutureTask<Touch> single = start(() -> c.waitForTouch());
		tap(110, 105);
		Touch touch = finish(single);
		assertEquals(1, touch.getTaps());
		assertEquals(110, touch.getX());
		assertEquals(105, touch.getY());
		// The rectangle centred at (100,100), 60 by 40, spans x 70 to 130 and y 80 to 120, so
		// (110,105) is on it.
		assertSame(rect, touch.getShape());

		FutureTask<Touch> twice = start(() -> canvas.waitForTouch());
		waitForListener();
		long now = SystemClock.uptimeMillis();
		event(now, now, MotionEvent.ACTION_DOWN, 20, 20);
		event(now, now + 50, MotionEvent.ACTION_UP, 20, 20);
		// The second down comes 150 ms after the first, and the wait already ends on it. The
		// matching up at the later line closes the gesture.
		event(now + 150, now + 150, MotionEvent.ACTION_DOWN, 20, 20);
		touch = finish(twice);
		assertEquals(2, touch.getTaps());
		assertNull(touch.getShape());
		event(now + 150, now + 200, MotionEvent.ACTION_UP, 20, 20);

		FutureTask<Touch> press = start(() -> c.waitForTouch());
		waitForListener();
		now = SystemClock.uptimeMillis();
		event(now, now, MotionEvent.ACTION_DOWN, 200, 300);
		// Idling two seconds passes the long-press time; the finger is lifted only afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		touch = finish(press);
		assertEquals(3, touch.getTaps());
		assertSame(ball, touch.getShape());
		event(now, now + 2000, MotionEvent.ACTION_UP, 200, 300);

		// Only a touch on one of the shapes ends the wait
		FutureTask<Touch> onShape = start(() -> canvas.waitForTouch(rect, ball));
		// (20,20) is on neither shape. (205,305) is within the ball's radius of 20 around
		// (200,300).
		tap(20, 20);
		assertFalse(onShape.isDone());
		tap(205, 305);
		assertSame(ball, finish(onShape).getShape());

		// Corners (50,200) and (150,260): the rectangle's edges are left out
		FutureTask<Touch> inside = start(() -> c.waitForTouch(50, 200, 150, 260));
		// x = 150 lies on the right edge and y = 199 above the top, so neither ends the wait;
		// (149,259) does.
		tap(150, 230);
		tap(100, 199);
		assertFalse(inside.isDone());
		tap(149, 259);
		assertEquals(149, finish(inside).getX());
		FutureTask<Touch> between = start(() -> canvas.waitForTouch(new Point(10, 10), new Point(30, 40)));
		// x = 31 is past the corner x = 30.
		tap(31, 20);
		assertFalse(between.isDone());
		tap(11, 39);
		assertEquals(39, finish(between).getY());

		FutureTask<Fling> flung = start(() -> c.waitForFling());
		waitForListener();
		now = SystemClock.uptimeMillis();
		// Moving 90 px right in 30 ms gives well over 1000 px per second. Dx and Dy read as a
		// direction, 1 and 0 here. The start point (90,100) lies on the rectangle, which becomes
		// the fling's shape.
		event(now, now, MotionEvent.ACTION_DOWN, 90, 100);
		event(now, now + 10, MotionEvent.ACTION_MOVE, 120, 100);
		event(now, now + 20, MotionEvent.ACTION_MOVE, 150, 100);
		event(now, now + 30, MotionEvent.ACTION_UP, 180, 100);
		Fling fling = finish(flung);
		assertEquals(90, fling.getStartX(), 0);
		assertEquals(180, fling.getEndX(), 0);
		assertTrue(fling.getVx() > 1000);
		assertEquals(0, fling.getVy(), 0);
		assertEquals(1, fling.getDx(), 1e-6);
		assertEquals(0, fling.getDy(), 1e-6);
		assertSame(rect, fling.getShape());
	}
}
