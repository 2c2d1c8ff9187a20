/*
 * A square kept as a Rectangle of equal width and height centered on the given point; each
 * overridden method, color included, forwards to that rectangle.
 */
package cs1.android;

import android.graphics.Canvas;

public class Square extends Shape {

	private Rectangle square;

	public Square(double x, double y, double s) {
		this(new Point(x, y), s);
	}
	
	public Square(Point cen, double s){
		square = new Rectangle(cen, s, s);

	}
	
	@Override
	public int getColor() {
		return square.getColor();
	}
	
	@Override
	public void setColor(int color) {
		square.setColor(color); 
	}

	@Override
	public Point getCenter() {
		return square.getCenter();
	}

	/**
	 * Rectangle width is the full side length, unlike the Ellipse width behind Circle, which is a
	 * half-extent.
	 */
	public double getSide() {
		return square.getWidth();
	}

	@Override
	public void move(double dx, double dy) {
		square.move(dx, dy);
	}

	@Override
	public boolean contains(Point point) {
		return square.contains(point);
	}

	@Override
	public void draw(Canvas canvas) {
		square.draw(canvas);
	}

	@Override
	public void scale(double factor) {
		square.scale(factor);
	}
}
