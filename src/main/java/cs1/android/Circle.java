/*
 * A circle kept as an Ellipse with both semi-axes equal to the radius; each overridden method,
 * color included, forwards to that ellipse.
 */
package cs1.android;

import android.graphics.Canvas;

public class Circle extends Shape
{
	private Ellipse ellipse;

	public Circle(double x, double y, double r)
	{
		ellipse = new Ellipse(x, y, r, r);
	}

	public Circle(Point cen, double r)
	{
		ellipse = new Ellipse(cen, r, r);
	}

	/**
	 * The radius is the distance between the two points: center (0,0) and point (3,4) give r = 5.
	 */
	public Circle(Point cen, Point pt)
	{
		double dx = cen.X - pt.X, dy = cen.Y - pt.Y;
		double r = Math.sqrt(dx * dx + dy * dy);
		ellipse = new Ellipse(cen, r, r);
	}

	@Override
	public Point getCenter()
	{
		return ellipse.getCenter();
	}

	@Override
	public int getColor()
	{
		return ellipse.getColor();
	}

	@Override
	public void setColor(int color)
	{
		ellipse.setColor(color);
	}

	/**
	 * Ellipse width is a half-extent from the center, so it equals the radius.
	 */
	public double getRadius()
	{
		return ellipse.getWidth();
	}

	@Override
	public void move(double dx, double dy)
	{
		ellipse.move(dx, dy);
	}

	@Override
	public boolean contains(Point point)
	{
		return ellipse.contains(point);
	}

	@Override
	public void draw(Canvas canvas)
	{
		ellipse.draw(canvas);
	}

	@Override
	public void scale(double factor)
	{
		ellipse.scale(factor);
	}
}
