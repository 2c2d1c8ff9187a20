/*
 * A Canvas that never waits for input or draws. Each read, touch, fling and picture method returns
 * at once with null, -1 or '\0', and drawObject does nothing.
 */
package cs1.android.core;

import cs1.android.AndroidApp;
import cs1.android.Fling;
import cs1.android.Image;
import cs1.android.Point;
import cs1.android.Shape;
import cs1.android.Touch;

public class CanvasFake extends Canvas {

	public CanvasFake(AndroidApp app) {
		super(app);
	}

	@Override
	public String readString(String prompt) {
		return null;
	}

	@Override
	public char readChar(String prompt) {
		return '\0';
	}

	@Override
	public int readInt(String prompt) {
		// The -1 result looks the same as a real input of -1 to the caller.
		return -1;
	}

	@Override
	public float readFloat(String prompt) {
		return -1;
	}

	@Override
	public String readSelection(String prompt, String... options) {
		return null;
	}

	@Override
	public int readSelection(String prompt, Integer... options) {
		return -1;
	}

	@Override
	public float readSelection(String prompt, Float... options) {
		return -1;
	}

	@Override
	public Touch waitForTouch() {
		return null;
	}

	@Override
	public Touch waitForTouch(Shape... shapes) {
		return null;
	}

	@Override
	public Touch waitForTouch(Point ul, Point lr) {
		return null;
	}

	@Override
	public Touch waitForTouch(double ulx, double uly, double lrx, double lry) {
		return null;
	}

	@Override
	public Fling waitForFling() {
		return null;
	}

	@Override
	public Image takeFancyPicture() {
		return null;
	}

	@Override
	public Image takePicture() {
		return null;
	}
	
	/**
	 * Shapes passed here never reach any view.
	 */
	@Override
	protected void drawObject(Shape object, String color) {
		
	}

}
