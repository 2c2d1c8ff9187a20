/*
 * An axis-aligned rectangle stored as two corners built from a center and a full width and height;
 * center, width and height are derived from the corners, and move, scale and moveTo change both
 * corners together.
 */
package cs1.android;

import android.graphics.Canvas;

public class Rectangle extends Shape
{
	public Point upperLeft;

	private Point lowerRight;

	public Rectangle(double cx, double cy, double width, double height)
	{
		this(new Point(cx, cy), width, height);
	}

	public Rectangle(Point cen, double width, double height)
	{
		// Half the size goes each way: center (10,10), width 4 and height 2 give corners (8,9) and
		// (12,11).
		upperLeft = new Point(cen.X - width / 2, cen.Y - height / 2);
		lowerRight = new Point(cen.X + width / 2, cen.Y + height / 2);
	}

	@Override
	public Point getCenter()
	{
		double x = (upperLeft.X + lowerRight.X) / 2;
		double y = (upperLeft.Y + lowerRight.Y) / 2;

		return new Point(x, y);
	}

	public double getWidth()
	{
		return lowerRight.X - upperLeft.X;
	}

	public double getHeight()
	{
		return lowerRight.Y - upperLeft.Y;
	}

	@Override
	public void move(double dx, double dy)
	{
		upperLeft.move(dx, dy);
		lowerRight.move(dx, dy);
	}

	@Override
	public boolean contains(Point point)
	{
		// Comparisons are strict, so points on an edge count as outside.
		if (upperLeft.getX() < point.getX() && point.getX() < lowerRight.getX()
				&& upperLeft.getY() < point.getY() && point.getY() < lowerRight.getY()) return true;

		return false;
	}

	@Override
	public void draw(Canvas canvas)
	{
        paint.setColor(color);
		canvas.drawRect((float) upperLeft.X, (float) upperLeft.Y, (float) lowerRight.X,
				(float) lowerRight.Y, paint);
	}

	@Override
	public void scale(double factor)
	{
		Point cen = getCenter();

		upperLeft.scale(factor, cen);
		lowerRight.scale(factor, cen);
	}
	
	/**
	 * Shifts both corners by target minus current center; at center (10,10), moveTo(0,0) shifts by
	 * (-10,-10).
	 */
	public void moveTo(double cx, double cy){
		Point cen = getCenter();
		
		upperLeft.move(cx - cen.X, cy - cen.Y);
		lowerRight.move(cx - cen.X, cy - cen.Y);

	}
}
