/*
 * Holds one touch: where it happened and its tap count, plus a shape that stays null until
 * setShape is called.
 */
package cs1.android;

import java.io.Serializable;

public class Touch implements Serializable {
	
	private Point touch;
	private int taps;
	private Shape shape;
	
	public Touch(double x, double y, int taps) {
		this.touch = new Point(x,y);
		this.taps = taps;
	}
	
	/**
	 * The int cast truncates toward zero, so an X of 12.9 gives 12.
	 */
	public int getX() {
		return (int)touch.X;
	}
	
	public int getY() {
		return (int)touch.Y;
	}
	
	public Point getPoint() {
		return touch;
	}
	
	public int getTaps() {
		return taps;
	}
	
	public Shape getShape() {
		return shape;
	}

	public void setShape(Shape s) {
		shape = s;
	} 

}
