/*
 * Gives a simple program a drawing surface and blocking input calls that run on its own thread
 * while Android widgets live on the UI thread. Draw calls build a shape, color it and hand it to
 * state.view. Read calls show a reader dialog and block on state.dialogText until an answer
 * arrives. Touch and fling waits install a listener on the view and block on state.touch or
 * state.fling, which the gesture callbacks built in setupDetectors fill. Audio, camera and image
 * helpers load raw resources or devices through Shared.uiThread.
 */
package cs1.android.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cs1.android.AndroidApp;
import cs1.android.Circle;
import cs1.android.Ellipse;
import cs1.android.Fling;
import cs1.android.Image;
import cs1.android.Line;
import cs1.android.Pie;
import cs1.android.Point;
import cs1.android.Polygon;
import cs1.android.Rectangle;
import cs1.android.Shape;
import cs1.android.Square;
import cs1.android.Text;
import cs1.android.Touch;
import cs1.android.Triangle;
import cs1.android.bluetooth.BluetoothManager;
import cs1.android.camera.CameraManager;
import cs1.android.reader.Reader;
import cs1.android.reader.ReaderChar;
import cs1.android.reader.ReaderFloat;
import cs1.android.reader.ReaderInt;
import cs1.android.reader.ReaderKeypad;
import cs1.android.reader.ReaderList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.SynchronousQueue;

public class Canvas 
{
	/**
	 * Holds this canvas's view, layout, input queues and media players; it is created even when
	 * there is no UI thread, but then canvas, app and thread stay unset.
	 */
	public State state;
	public GestureDetector touchDetector, flingDetector;
	private Boolean gestureDetectorSetup = false;
	/**
	 * Built on the UI thread by setupDetectors and attached to state.view only while a
	 * waitForTouch or waitForFling call is running.
	 */
	public View.OnTouchListener touchListener, flingListener;
	
	/**
	 * With no UI thread there is no activity to host a view, so a CanvasFake is returned instead
	 * of a real canvas.
	 */
	public static Canvas getNewInstance (AndroidApp caller)
	{
		if (Shared.uiThread == null)
			return new CanvasFake (caller);
		else
			return new Canvas (caller);
	}

	public Canvas (AndroidApp caller)
	{
		state = new State();
		// Without a UI thread nothing below can work, so the constructor stops after creating
		// state.
		if (Shared.uiThread == null)
			return;
		Shared.apps.add (caller);
		state.canvas = this;
		state.app = caller;
			
		// initialize the layout
		// note: the AndroidApp creates the canvas on the thread in which it must stay
		// so this does not need to be done on the UI thead.
		LayoutManager.initializeLayout (state);
		
		// associate the current thread with the current state
		state.thread = Thread.currentThread();
		// Lets code that only knows the current thread find this canvas's state.
		Shared.threadsMap.put(state.thread, state);
			
		// Returns only after the UI thread has built the detectors and listeners, so they are
		// non-null once the constructor ends.
		setupDetectors();
	}

	/**
	 * The detectors are created inside a Runnable on the UI thread, whose looper they use. The
	 * caller waits for a handoff on a SynchronousQueue. The caller must be off the UI thread:
	 * there, runOnUiThread runs r at once, and its put would find no waiting take.
	 */
	public void setupDetectors()
	{
		// A SynchronousQueue has no capacity, so put in run and take below meet only after all
		// four fields are assigned.
		final SynchronousQueue<Boolean> queue = new SynchronousQueue<Boolean>();
		Runnable r = new Runnable() { public void run() {
			touchDetector = new GestureDetector(Shared.uiThread, new GestureDetector.SimpleOnGestureListener()
				{
					// do not detect long press if, double-tap has been detected
					@Override
					public boolean onDoubleTap (MotionEvent e)
					{
						// Stops the press that began the double tap from also firing a long press;
						// touchListener turns long press back on at the next event.
						touchDetector.setIsLongpressEnabled (false);
						try
						{
							// The third argument marks the gesture kind: 2 here, 1 for a confirmed
							// single tap and 3 for a long press.
							Touch touch = new Touch (e.getX(), e.getY(), 2);
							// Records whichever shape state.view reports under the touch point, so
							// callers can see what was hit.
							touch.setShape (state.view.getShape (touch.getPoint()));
							// Hands the touch to the thread blocked in a waitForTouch call.
							state.touch.put (touch);
						}
						catch (InterruptedException ex)
						{
							ex.printStackTrace();
						}
						return true;
					}
					
					// Consuming the down event keeps the rest of the gesture flowing to this
					// detector; returning false would drop the later events.
					@Override
					public boolean onDown(MotionEvent e)
					{ return true; }						
					
					@Override
					public boolean onSingleTapConfirmed (MotionEvent e)
					{
						// Fires only after the double-tap timeout passes with no second tap, so a
						// double tap never also yields a kind-1 touch.
						Touch touch = new Touch (e.getX(), e.getY(), 1);
						touch.setShape (state.view.getShape (touch.getPoint()));
						try
						{
							state.touch.put (touch);
						}
						catch (InterruptedException ex)
						{
							ex.printStackTrace();
						}
						return true;
					}
					
					@Override
					public void onLongPress (MotionEvent e)
					{
						Touch touch = new Touch (e.getX(), e.getY(), 3);
						touch.setShape (state.view.getShape (touch.getPoint()));
						try
						{
							state.touch.put (touch);
						}
						catch (InterruptedException ex)
						{
							ex.printStackTrace();
						}
					}
				});
			touchDetector.setIsLongpressEnabled (true);
				
			// Has its own detector, so fling waits and touch waits can each install just the
			// listener they need.
			flingDetector = new GestureDetector(Shared.uiThread, new GestureDetector.SimpleOnGestureListener()
				{
					@Override
					public boolean onDown(MotionEvent e)
					{ return true; }
						
					@Override
					public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
					{
						try
						{
							Point sPt = new Point (e1.getX(), e1.getY());
							Point ePt = new Point (e2.getX(), e2.getY());
							Fling fling = new Fling (sPt, ePt, velocityX, velocityY);
							// The shape is taken at the fling's start point, not where the finger
							// lifted.
							fling.setShape (state.view.getShape (sPt));
							state.fling.put (fling);
						}
						catch (InterruptedException ex)
						{
							ex.printStackTrace();
						}
						
						return true;
					}
				});
			// A held finger that later moves can still end as a fling, because no long press is
			// allowed to claim the gesture first.
			flingDetector.setIsLongpressEnabled (false);
			
			touchListener = new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Calling performClick keeps the view's normal click handling and
					// accessibility events working under a custom touch listener.
					v.performClick();
					// Undoes the setting that onDoubleTap turned off, so the next gesture can be a
					// long press again.
					touchDetector.setIsLongpressEnabled(true);
					return touchDetector.onTouchEvent(event);
				}
			};
			
			flingListener = new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{ return flingDetector.onTouchEvent (event); }
			};
			
		  // Signals the waiting caller that all detectors and listeners are ready.
		  try { queue.put(true); } catch (InterruptedException ex) { ex.printStackTrace(); }
		}
		};
		Shared.uiThread.runOnUiThread(r);
		try
		{
			queue.take();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The color is set before the view receives the shape, so its first draw already uses it.
	 */
	protected void drawObject (Shape o, String color)
	{
		o.setColor (color);
		state.view.drawObject (o);
	}

	/**
	 * Each shorter overload fills color with "black" and forwards. Each full form builds the
	 * shape, colors it through drawObject and returns it, so the caller can later erase it or test
	 * touches against it.
	 */
	public Point drawPoint (double x, double y) { return drawPoint (x, y, "black"); }

	public Point drawPoint (double x, double y, String color)
	{
		Point p = new Point (x, y);
		drawObject (p, color);
		return p;
	}

	public Line drawLine (double x1, double y1, double x2, double y2) { return drawLine (x1, y1, x2, y2, "black"); }

	public Line drawLine (double x1, double y1, double x2, double y2, String color)
	{
		Line l = new Line (x1, y1, x2, y2);
		drawObject (l, color);
		return l;
	}

	public Ellipse drawEllipse (double x, double y, double w, double h) { return drawEllipse (x, y, w, h, "black"); }

	public Ellipse drawEllipse (double x, double y, double w, double h, String color)
	{
		Ellipse e = new Ellipse (x, y, w, h);
		drawObject (e, color);
		return e;
	}

	public Pie drawPie (double x, double y, double r, double s, double a)
	{
		return drawPie (x, y, r, s, a, "black");
	}

	public Pie drawPie (double x, double y, double r, double s, double a, String color)
	{
		Pie p = new Pie (x, y, r, s, a);
		drawObject (p, color);
		return p;
	}

	/**
	 * Vertices go straight to Polygon; color comes first in the other overload because a varargs
	 * parameter must be last.
	 */
	public Polygon drawPolygon (double... vertices) { return drawPolygon ("black", vertices); }

	public Polygon drawPolygon (String color, double... vertices)
	{
		Polygon p = new Polygon (vertices);
		drawObject (p, color);
		return p;
	}

	public Circle drawCircle (double x, double y, double r) { return drawCircle (x, y, r, "black"); }

	public Circle drawCircle (double x, double y, double r, String color)
	{
		Circle c = new Circle (x, y, r);
		drawObject (c, color);
		return c;
	}

	public Rectangle drawRectangle (double x, double y, double w, double h)
	{
		return drawRectangle (x, y, w, h, "black");
	}

	public Rectangle drawRectangle (double x, double y, double w, double h, String color)
	{
		Rectangle rect = new Rectangle (x, y, w, h);
		drawObject (rect, color);
		return rect;
	}

	public Square drawSquare (double x, double y, double s) { return drawSquare (x, y, s, "black"); }

	public Square drawSquare (double x, double y, double s, String color)
	{
		Square sq = new Square (x, y, s);
		drawObject (sq, color);
		return sq;
	}

	public Triangle drawTriangle (double x1, double y1, double x2, double y2, double x3, double y3)
	{
		return drawTriangle (x1, y1, x2, y2, x3, y3, "black");
	}

	public Triangle drawTriangle (double x1, double y1, double x2, double y2, double x3, double y3, String color)
	{
		Triangle tri = new Triangle (x1, y1, x2, y2, x3, y3);
		drawObject (tri, color);
		return tri;
	}

	// string

	public Text drawText (double x, double y, String s) { return drawText (x, y, s, Text.DEFAULT_SIZE, "black"); }

	public Text drawText (double x, double y, String s, int size) { return drawText (x, y, s, size, "black"); }

	public Text drawText (double x, double y, String s, String color) { return drawText (x, y, s, Text.DEFAULT_SIZE, color); }

	/**
	 * Every drawText overload ends here, with size defaulting to Text.DEFAULT_SIZE and color to
	 * "black".
	 */
	public Text drawText (double x, double y, String s, int size, String color)
	{
		Text text = new Text (x, y, s, size);
		drawObject (text, color);
		return text;
	}

	// character

	public Text drawText (double x, double y, char c) { return drawText (x, y, c + "", Text.DEFAULT_SIZE, "black"); }

	public Text drawText (double x, double y, char c, int size) { return drawText (x, y, c + "", size, "black"); }

	public Text drawText (double x, double y, char c, String color) { return drawText (x, y, c + "", Text.DEFAULT_SIZE, color); }

	/**
	 * c + "" turns the char into a one-character string, e.g. 'A' becomes "A".
	 */
	public Text drawText (double x, double y, char c, int size, String color)
	{
		return drawText (x, y, c + "", size, color);
	}

	// integer

	public Text drawText (double x, double y, int i) { return drawText (x, y, String.valueOf (i), Text.DEFAULT_SIZE, "black"); }

	public Text drawText (double x, double y, int i, int size) { return drawText (x, y, String.valueOf (i), size, "black"); }

	public Text drawText (double x, double y, int i, String color) { return drawText (x, y, String.valueOf (i), Text.DEFAULT_SIZE, color); }

	/**
	 * The number is drawn in decimal, e.g. 42 becomes "42".
	 */
	public Text drawText (double x, double y, int i, int size, String color)
	{
		return drawText (x, y, String.valueOf (i), size, color);
	}

	// double

	public Text drawText (double x, double y, double d) { return drawText (x, y, String.valueOf (d), Text.DEFAULT_SIZE, "black"); }

	public Text drawText (double x, double y, double d, int size)
	{
		return drawText (x, y, String.valueOf (d), size, "black");
	}

	public Text drawText (double x, double y, double d, String color)
	{
		return drawText (x, y, String.valueOf (d), Text.DEFAULT_SIZE, color);
	}

	/**
	 * Uses Java's double formatting, so 3.0 is drawn as "3.0", not "3".
	 */
	public Text drawText (double x, double y, double d, int size, String color)
	{
		return drawText (x, y, String.valueOf (d), size, color);
	}

	/**
	 * Images go to the view directly, skipping drawObject, because no color is applied to them.
	 */
	public Image drawImage (double x, double y, String filename)
	{
		Image img = new Image (x, y, filename);
		state.view.drawObject (img);
		return img;
	}

	/**
	 * The coordinates are the image's center and are wrapped into a Point for the overload below.
	 */
	public Image drawImage (double cx, double cy, String filename, int targetWidth, int targetHeight)
	{
		return drawImage (new Point (cx, cy), filename, targetWidth, targetHeight);
	}

	public Image drawImage (Point cen, String filename, int targetWidth, int targetHeight)
	{
		Image img = new Image (cen, filename, targetWidth, targetHeight);
		state.view.drawObject (img);
		return img;
	}
	
	public String getRandomColor()
	{ return Utils.getRandomColor(); }
	
	/**
	 * Width and height come from Shared, not from this canvas's own view.
	 */
	public int getWidth()
	{ return Shared.getWidth(); }

	public int getHeight()
	{ return Shared.getHeight(); }

	public void clear()
	{
		state.view.clear();
	}
	
	public void setBackground (String color)
	{
		state.view.setBackgroundColorDeferred(color);
		// postInvalidate may be called off the UI thread and queues a redraw there, so the new
		// background shows.
		state.view.postInvalidate();
	}

	/**
	 * Waits on the app's monitor instead of Thread.sleep, so a notify on state.app ends the pause
	 * early. Seconds become whole milliseconds: 1.5 gives 1500. Anything under 0.001 returns at
	 * once, as wait(0) would wait until notified, and a negative value makes wait throw.
	 */
	public void sleep (double seconds)
	{
		synchronized (state.app)
		{
			try
			{
			if ((int)(seconds * 1000) != 0)
				state.app.wait((int)(seconds * 1000));
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	// String

	/**
	 * Prompts the user to enter a string value.
	 * @param prompt the prompt that will be displayed to the user
	 * @return the string value entered
	 */
	public String readString (String prompt)
	{
		ReaderKeypad reader = new ReaderKeypad (Shared.uiThread, state);
		String val = readInput (reader, prompt);
		// A blocking queue holds no nulls, so readInput returns null only when the wait was
		// interrupted; the prompt is then shown again through recursion.
		return (val == null ? readString (prompt) : val);
	}

	// Character

	/**
	 * Prompts the user to enter a character value.
	 * @param prompt the prompt that will be displayed to the user
	 * @return the character value entered
	 */
	public char readChar (String prompt)
	{
		ReaderChar reader = new ReaderChar (Shared.uiThread, state);
		String val = readInput (reader, prompt);
		// Only the first character of the entered text is kept.
		return (val == null ? readChar (prompt) : val.charAt (0));
	}

	// Integer

	/**
	 * Prompts the user to enter an integer value.
	 * @param prompt the prompt that will be displayed to the user
	 * @return the integer value entered
	 */
	public int readInt (String prompt)
	{
		ReaderInt reader = new ReaderInt (Shared.uiThread, state);
		String val = readInput (reader, prompt);
		int num = 0;
		try
		{
			// A parse failure, for example "12a" or null after an interrupt, re-prompts by
			// recursion, and each retry adds a stack frame.
			num = Integer.parseInt (val);
		}
		catch (Exception e)
		{
			num = readInt (prompt);
		}
		return num;
	}

	// Float

	/**
	 * Prompts the user to enter a floating-point value.
	 * @param prompt the prompt that will be displayed to the user
	 * @return the float value entered
	 */
	public float readFloat (String prompt)
	{
		ReaderFloat reader = new ReaderFloat (Shared.uiThread, state);
		String val = readInput (reader, prompt);
		float num = 0;
		try
		{
			// Float.parseFloat accepts forms such as "1e3", which gives 1000.0; any exception,
			// including from null, leads to another prompt.
			num = Float.parseFloat (val);
		}
		catch (Exception e)
		{
			num = readFloat (prompt);
		}
		return num;
	}

	/**
	 * Returns the chosen text as is; unlike the numeric forms it returns null on interrupt instead
	 * of asking again.
	 */
	public String readSelection (String prompt, String... choices)
	{ 
		ReaderList reader = new ReaderList (Shared.uiThread, state);
		reader.loadItems (choices); 
		reader.setPrompt (prompt);
		reader.show();
		try
		{
			return state.dialogText.take();
		}
		catch (InterruptedException ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	
	public int readSelection (String prompt, Integer... choices)
	{
		ReaderList reader = new ReaderList (Shared.uiThread, state);
		reader.loadItems (choices); 
		// The chosen item comes back as text and is parsed back into an int; a failure repeats the
		// whole selection.
		String val = readInput (reader, prompt);
		int num = 0;
		try
		{
			num = Integer.parseInt (val);
		}
		catch (Exception e)
		{
			num = readSelection (prompt, choices);
		}
		return num;
	}

	public float readSelection (String prompt, Float... choices)
	{
		ReaderList reader = new ReaderList (Shared.uiThread, state);
		reader.loadItems (choices); 
		// Works like the Integer form, parsing the chosen text back into a float.
		String val = readInput (reader, prompt);
		float num = 0;
		try
		{
			num = Float.parseFloat (val);
		}
		catch (Exception e)
		{
			num = readSelection (prompt, choices);
		}
		return num;
	}

	/**
	 * Shared by most read methods. The prompt is set before show so the dialog displays it. The
	 * calling thread then blocks until the reader puts the user's answer on state.dialogText.
	 * Returns null if interrupted.
	 */
	private String readInput (Reader reader, String prompt)
	{
		String input = null;
		reader.setPrompt (prompt);
		try
		{
		reader.show();
		input = state.dialogText.take();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		return input;
	}

	/**
	 * Waits for a touch event.
	 * @return the touch event that occurred
	 */
	public Touch waitForTouch()
	{
		Touch touch = null;
		try
		{
			// Gestures reach touchDetector only while this listener is installed, so taps made
			// between waits are never queued.
			state.view.setOnTouchListener(touchListener);
			touch = state.touch.take();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		// Detaching afterwards stops later gestures from queueing touches that no one takes.
		state.view.setOnTouchListener (null);
		return touch;
	}

	/**
	 * Waits for a touch event on one of the provided shapes.
	 * @param shapes the list of shapes on which touch events will occur
	 * @return the touch event that occurred
	 */
	public Touch waitForTouch(Shape... shapes)
	{
		// Keeps taking touches and drops any that fall outside every given shape; the listener
		// stays installed for the whole loop. With no shapes given, no touch matches and the loop
		// does not end.
		Touch touch = null;
		boolean objectTouched = false;
		state.view.setOnTouchListener(touchListener);
		while (!objectTouched)
		{
			try
			{
				touch = state.touch.take();
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			for (Shape s : shapes) {
				if (s.contains(touch.getPoint())) {
					objectTouched = true;
					break;
				}
			}
		}
		state.view.setOnTouchListener (null);
		return touch;
	}

	/**
	 * Waits for a touch event on the rectangle with the provided lower-right and upper-left corners.
	 * @param upperLeft the upper left corner of the rectangle
	 * @param lowerRight the lower right corner of the rectangle
	 * @return the touch event that occurred
	 */
	public Touch waitForTouch (Point upperLeft, Point lowerRight)
	{
		// compute the center, height and width of the rectangle
		double cx = (lowerRight.X + upperLeft.X) / 2.0;
		double cy = (upperLeft.Y + lowerRight.Y) / 2.0;
		double width = lowerRight.X - upperLeft.X;
		double height = lowerRight.Y - upperLeft.Y;
		// For corners (10, 20) and (50, 80): cx 30, cy 50, width 40, height 60, all passed to
		// Rectangle.
		return waitForTouch (new Rectangle (cx, cy, width, height));
	}

	/**
	 * Waits for a touch event on the rectangle with corners (x1, y1) and (x2, y2).
	 * @param x1 x-coordinate of the upper left corner
	 * @param y1 y-coordinate of the upper left corner
	 * @param x2 x-coordinate of the lower right corner
	 * @param y2 y-coordinate of the lower right corner
	 * @return the touch event that occurred
	 */
	public Touch waitForTouch (double x1, double y1, double x2, double y2)
	{ return waitForTouch (new Point (x1, y1), new Point (x2, y2)); }

	/**
	 * Waits for a fling event.
	 * @return the fling event that occurred
	 */
	public Fling waitForFling()
	{
		Fling fling = null;
		try
		{
			// Same pattern as waitForTouch, but fed by the fling detector.
			state.view.setOnTouchListener(flingListener);
			fling = state.fling.take();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		state.view.setOnTouchListener (null);
		return fling;
	}

	/**
	 * Sets background music from a raw resource, played in a loop.
	 */	
	public void setBackgroundMusic(String filename) {
		// The previous player is released before being replaced. Unlike playAudio, no extension is
		// stripped here, so the bare resource name is expected.
		if (state.bgPlayer != null) state.bgPlayer.release();
	    // Resolves the raw resource by name within this app's package.
	    int resID= Shared.uiThread.getResources().getIdentifier(filename, "raw", Shared.uiThread.getPackageName());
	    // MediaPlayer.create returns a player that is already prepared, so start can follow
	    // directly.
	    state.bgPlayer = MediaPlayer.create(Shared.uiThread, resID);
	    state.bgPlayer.setLooping(true);
	    state.bgPlayer.start();
	}

	public void stopBackgroundMusic() {
		// Reset, not release, so bgPlayer stays non-null and the next setBackgroundMusic call
		// releases it.
		if (state.bgPlayer != null) state.bgPlayer.reset();
	}
	
	/**
	 * Waits for phone shake event.
	 */
	public void waitForShake ()
	{ 
		// When BluetoothManager.isEmulated is set, the method returns at once instead of waiting.
		if (BluetoothManager.isEmulated)
			return;
		
		// The shake detector listens only during the wait; it is unregistered right after a shake
		// is taken.
		ShakeManager.sensorManager.registerListener(ShakeManager.shakeDetector, ShakeManager.accelerometer, SensorManager.SENSOR_DELAY_UI);
		try {
			ShakeManager.shake.take();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		ShakeManager.sensorManager.unregisterListener(ShakeManager.shakeDetector); 
	}

	public Image takeFancyPicture()
	{
		Runnable r = new Runnable () { public void run() { 
			// The layout swap runs on the UI thread, since only that thread may change views.
			LinearLayout camLayout = CameraManager.requestCamera (state);
			Shared.mainLayout.removeView (state.layout);
			// Inserting at state.layoutPosition puts the camera view in the slot the canvas layout
			// held.
			Shared.mainLayout.addView (camLayout, state.layoutPosition);
			Shared.mainLayout.invalidate();
		}};
		Shared.uiThread.runOnUiThread (r);
		try
		{
			// Blocks until the camera code puts a bitmap on state.picture; the image is then
			// centered on the screen.
			Bitmap bmap = state.picture.take();
			return new Image (new Point (getWidth()/2, getHeight()/2), bmap);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public Image takePicture()
	{
		// In emulation the in-app camera layout is used instead of an external camera app.
		if (BluetoothManager.isEmulated)
			return takeFancyPicture();
		Intent intent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
		// The output URI is kept in CameraManager's static field and also passed to the capture
		// intent.
		CameraManager.uri = CameraManager.getOutputMediaFileUri();
		intent.putExtra (MediaStore.EXTRA_OUTPUT, CameraManager.uri);
		// The request code is echoed back to onActivityResult. This thread then blocks until a
		// bitmap is put on Shared.cameraAppPicture.
		Shared.uiThread.startActivityForResult (intent, CameraManager.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		Bitmap image = null;
		try
		{
			image = Shared.cameraAppPicture.take();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		return new Image (new Point (getWidth()/2, getHeight()/2), image);
	}

	public void showAlert(final String title, final String message) {
		// A dialog answers on the thread that shows it, and only the UI thread's looper runs.
		Shared.uiThread.runOnUiThread(new Runnable() { public void run() {
		new AlertDialog.Builder(Shared.uiThread)
				.setTitle(title)
	    		.setMessage(message)
	    		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int which) { }
	            	})
	            .setIcon(android.R.drawable.ic_dialog_alert).show();
		}});
	}

	public void erase (Shape s)
	{ synchronized (state.view) { state.view.eraseObject (s); } }

	public int getRandomInt (int min, int max)
	{
		Random randGen = new Random();
		// nextInt excludes its bound, so the +1 makes max reachable: min 1, max 6 gives 1 +
		// nextInt(6), one of 1 to 6.
		return min + randGen.nextInt(max - min + 1);
	}

	public void playAudio(String filename)
	{
		// Cuts at the first dot, so "song.mp3" becomes "song" and "a.b.wav" becomes "a".
		int idx = filename.indexOf('.');
		String filenameWithoutExt = filename;
		if (idx != -1)
			filenameWithoutExt = filename.substring(0, idx);
		// Any earlier clip's player is released before it is replaced.
		if (state.audioPlayer != null) state.audioPlayer.release();
		int resID= Shared.uiThread.getResources().getIdentifier(filenameWithoutExt, "raw", Shared.uiThread.getPackageName());
		state.audioPlayer = MediaPlayer.create(Shared.uiThread, resID);
		state.audioPlayer.start();
		// On completion the player is reset, but audioPlayer still points to it for the next
		// stopAudio or playAudio call.
		state.audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
			@Override 
			public void onCompletion(MediaPlayer mp) { mp.reset(); } 
			}); 
	}
	/**
	 * Reads the raw resource byte by byte as values from 0 to 255, then drops the first 44 bytes;
	 * an 8044-byte file gives 8000 ints.
	 */
	public int [] loadAudio (String filename)
	{
		int idx = filename.indexOf('.');
		String filenameWithoutExt = filename;
		if (idx != -1)
			filenameWithoutExt = filename.substring(0, idx);

		int resID = Shared.uiThread.getResources().getIdentifier(filenameWithoutExt, "raw", Shared.uiThread.getPackageName());
		InputStream inputStream = Shared.uiThread.getResources().openRawResource(resID);
		ArrayList<Integer> ints = new ArrayList<Integer>();

		try {
		    while (inputStream.available() > 0)
		        ints.add (inputStream.read());
		    inputStream.close();
		} 
		catch (IOException e) {
		    e.printStackTrace();
		}
		// skip the 44-byte WAV header
		int[] audio = new int [ints.size()-44];
		for (int i = 0; i < ints.size()-44; i++) {
			audio[i] = ints.get(i+44);
		}
		return audio;
	}

	public void playAudio (int [] audio)
	{
		byte [] byteData = new byte [audio.length];
		for (int i = 0; i < audio.length; i++) {
			// The cast keeps the low 8 bits, so 200 is written as the byte 0xC8, matching what
			// loadAudio read.
			byteData[i] = (byte) audio[i];
		}
	    try {
	    	// The clip is written to a temporary file in the app cache so MediaPlayer can open it
	    	// by file descriptor.
	    	File tempWav = File.createTempFile("tempFile", "wav", Shared.uiThread.getCacheDir());
	        tempWav.deleteOnExit();
	        FileOutputStream fos = new FileOutputStream(tempWav);
	        WaveHeader wh = new WaveHeader((short)1, (short)1, 8000, (short)8, audio.length);
	        // The header is written before the sample bytes, so they follow it in the file.
	        wh.write(fos);
	        fos.write(byteData);
	        fos.close();
	        
	        if (state.audioPlayer != null) state.audioPlayer.release();
	        state.audioPlayer = new MediaPlayer();
	        FileInputStream fis = new FileInputStream(tempWav);
	        // The descriptor is handed over before fis is closed, and prepare runs synchronously,
	        // so start follows a ready player.
	        state.audioPlayer.setDataSource(fis.getFD());
	        fis.close();
	        state.audioPlayer.prepare();
	        state.audioPlayer.start();
	        
	        state.audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
				@Override 
				public void onCompletion(MediaPlayer mp) { mp.reset(); } 
				});
	    }
	    catch (IOException ex) { ex.printStackTrace(); }
	}
	
	public void stopAudio () 
	{
		// Reset, not release, so the player object stays in state for the next playAudio to
		// release.
		if (state.audioPlayer != null) state.audioPlayer.reset();
	}
	
	/**
	 * Resolves a raw resource from the file name without its extension and decodes it into a
	 * Bitmap.
	 */
	private Bitmap getBitmap (String filename)
	{
		int idx = filename.indexOf('.');
		String basename = filename;
		if (idx != -1)
			basename = filename.substring(0, idx);
		
		int imageID = Shared.uiThread.getResources().getIdentifier(basename, "raw", Shared.uiThread.getPackageName());
		return BitmapFactory.decodeResource(Shared.uiThread.getResources(), imageID);
	}
	
	/**
	 * Returns colors indexed [row][col] with alpha cleared; opaque red 0xFFFF0000 becomes
	 * 0xFF0000.
	 */
	public int[][] getColors (String filename)
	{
		Bitmap image = getBitmap (filename);
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[height * width];
		// With stride equal to width, pixels fill row by row, so (row, col) is at row * width +
		// col.
		image.getPixels (pixels, 0, width, 0, 0, width, height);
		int[][] result = new int[height][width];
		for (int row = 0; row < height; row++)
			for (int col = 0; col < width; col++)
			{
				int color = pixels[row * width + col]; 
				result[row][col] = color & 0x00ffffff; // mask out the alpha
			}

		return result;
	}
	
	public int[][][] getRGB (String filename)
	{
		Bitmap image = getBitmap (filename);
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[height * width];
		image.getPixels (pixels, 0, width, 0, 0, width, height);
		int[][][] result = new int[height][width][3];
		for (int row = 0; row < height; row++)
			for (int col = 0; col < width; col++)
			{
				int color = pixels[row * width + col]; 
				// Splits the packed color into 0 to 255 components: 0x336699 gives {51, 102, 153}.
				int[] rgb = { (color >> 16) & 0xff, (color >> 8) & 0xff, (color >> 0) & 0xff };
				result[row][col] = rgb;
			}

		return result;
	}

	/**
	 * A matrix counts as black and white only when every entry is 0 or 1; an empty matrix counts
	 * too.
	 */
	private boolean isBW (int[][] colorMatrix)
	{
		for (int[] row : colorMatrix)
			for (int color : row)
				if (color != 0 && color != 1)
					return false;
		return true;
	}

	private boolean isBW (int[][][] rgb)
	{
		for (int[][] colorRow : rgb)
			for (int[] color : colorRow)
				for (int colorComponent : color)
					if (colorComponent != 0 && colorComponent != 1)
						return false;
		return true;
	}

	/**
	 * Maps each 1 to white (0xffffffff) and copies other values, so a 0 stays black once made
	 * opaque.
	 */
	private int[][] convertToBW (int[][] colorMatrix)
	{
		int rows = colorMatrix.length;
		// The column count is taken from the first row, so the matrix needs at least one row and
		// equal-length rows.
		int cols = colorMatrix[0].length;
		int[][] colorMatrixBW = new int[rows][cols];
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++)
				if (colorMatrix[r][c] == 1)
					colorMatrixBW[r][c] = 0xffffffff;
				else
					colorMatrixBW[r][c] = colorMatrix[r][c];
			
		return colorMatrixBW;
	}
	
	private int[][][] convertToBW (int[][][] colorMatrix)
	{
		int rows = colorMatrix.length;
		int cols = colorMatrix[0].length;
		int[][][] colorMatrixBW = new int[rows][cols][3];
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++)
				for (int colorComp = 0; colorComp < 3; colorComp++)
					if (colorMatrix[r][c][colorComp] == 1)
						colorMatrixBW[r][c][colorComp] = 255;
					else
						colorMatrixBW[r][c][colorComp] = colorMatrix[r][c][colorComp];
			
		return colorMatrixBW;
	}
	
	/**
	 * A matrix of only 0s and 1s is first expanded to black and white. Each value is then made
	 * opaque and placed row by row, which matches the row-major order createBitmap expects. The
	 * image is centered at (cx, cy).
	 */
	public Image drawImage (double cx, double cy, int[][] colorMatrix)
	{
		int[][] colorMatrixBW = colorMatrix;
		if (isBW (colorMatrix))
			colorMatrixBW = convertToBW (colorMatrix);
		Bitmap image = null;
		int height = colorMatrixBW.length;
		int width = colorMatrixBW[0].length;
		int[] pixels = new int[height * width];
		int curIndex = 0;
		for (int[] row : colorMatrixBW)
			for (int col : row)
			{
				// Setting the top byte makes the color opaque, e.g. 0x00FF00 becomes 0xFF00FF00.
				pixels[curIndex] = col | 0xff000000; // masking to make all colors opaque
				curIndex++;
			}
		image = Bitmap.createBitmap (pixels, width, height, Bitmap.Config.RGB_565); // RGB_565 requires less memory
		Image img = new Image (new Point (cx, cy), image);
		state.view.drawObject (img);
		return img;
	}

	/**
	 * A [row][col][3] array in which every component is 0 or 1 is expanded to 0 and 255 first.
	 */
	public Image drawImage (double cx, double cy, int[][][] colorRGB)
	{
		int[][][] rgb = colorRGB;
		if (isBW (colorRGB))
			rgb = convertToBW (rgb);
		Bitmap image = null;
		int height = rgb.length;
		int width = rgb[0].length;
		int[] pixels = new int[height * width];
		int curIndex = 0;
		for (int[][] colorRow : rgb)
			for (int[] color : colorRow)
			{
				// Color.rgb sets alpha to 255, so (51, 102, 153) packs to 0xFF336699.
				pixels[curIndex] = Color.rgb(color[0], color[1], color[2]);
				curIndex++;
			}
		image = Bitmap.createBitmap (pixels, width, height, Bitmap.Config.ARGB_8888);
		Image img = new Image (new Point (cx, cy), image);
		state.view.drawObject (img);
		return img;
	}

	/**
	 * Converts without the isBW check, so every 1 becomes white even when the matrix holds other
	 * colors.
	 */
	public Image drawImageBW (double cx, double cy, int[][] colorMatrix)
	{
		int[][] colorMatrixBW = convertToBW (colorMatrix);
		Bitmap image = null;
		int height = colorMatrixBW.length;
		int width = colorMatrixBW[0].length;
		int[] pixels = new int[height * width];
		int curIndex = 0;
		for (int[] row : colorMatrixBW)
			for (int col : row)
			{
				pixels[curIndex] = col | 0xff000000; // masking to make all colors opaque
				curIndex++;
			}
		image = Bitmap.createBitmap (pixels, width, height, Bitmap.Config.RGB_565); // RGB_565 requires less memory
		Image img = new Image (new Point (cx, cy), image);
		state.view.drawObject (img);
		return img;
	}
}
