package cs1.android;

import android.graphics.Canvas;

/**
 * A point on the screen, drawn as a dot in its colour.
 */
public class Point extends Shape
{
	public double X, Y;

	public Point(double x, double y)
	{
		X = x;
		Y = y;
	}

	public Point(Point p)
	{
		super(p);
		X = p.X;
		Y = p.Y;
	}

	public double getX()
	{
		return X;
	}

	public double getY()
	{
		return Y;
	}

	@Override
	public Point getCenter()
	{
		return new Point(this);
	}

	@Override
	public void move(double dx, double dy)
	{
		X += dx;
		Y += dy;
	}

	@Override
	public boolean contains(Point point)
	{
		return X == point.X && Y == point.Y;
	}

	@Override
	public void draw(Canvas canvas)
	{
		paint.setColor(color);
		canvas.drawPoint((float) X, (float) Y, paint);
	}

	/** Moves this point away from the origin by the factor. */
	@Override
	public void scale(double factor)
	{
		X *= factor;
		Y *= factor;
	}

	/** Moves this point away from the given center by the factor. */
	public void scale(double factor, Point center)
	{
		X = center.X + (X - center.X) * factor;
		Y = center.Y + (Y - center.Y) * factor;
	}

	public static double distance_squared(Point p1, Point p2)
	{
		double dx = p1.X - p2.X, dy = p1.Y - p2.Y;
		return dx * dx + dy * dy;
	}
}
