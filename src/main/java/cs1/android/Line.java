package cs1.android;

import android.graphics.Canvas;

/**
 * A straight line between two points, drawn in its colour.
 */
public class Line extends Shape
{
	private Point p1;
	private Point p2;

	public Line(double x1, double y1, double x2, double y2)
	{
		p1 = new Point(x1, y1);
		p2 = new Point(x2, y2);
	}

	@Override
	public Point getCenter()
	{
		return new Point((p1.X + p2.X) / 2, (p1.Y + p2.Y) / 2);
	}

	@Override
	public void move(double dx, double dy)
	{
		p1.move(dx, dy);
		p2.move(dx, dy);
	}

	/** True for a point within half a pixel of the line, as drawn. */
	@Override
	public boolean contains(Point point)
	{
		double dx = p2.X - p1.X, dy = p2.Y - p1.Y;
		// The nearest point of the line, as a fraction of the way from p1 to p2
		double t = ((point.X - p1.X) * dx + (point.Y - p1.Y) * dy) / (dx * dx + dy * dy);
		t = Math.max(0, Math.min(1, t));
		return Point.distance_squared(point, new Point(p1.X + t * dx, p1.Y + t * dy)) <= 0.25;
	}

	@Override
	public void draw(Canvas canvas)
	{
		paint.setColor(color);
		canvas.drawLine((float) p1.X, (float) p1.Y, (float) p2.X, (float) p2.Y, paint);
	}

	@Override
	public void scale(double factor)
	{
		Point cen = getCenter();
		p1.scale(factor, cen);
		p2.scale(factor, cen);
	}
}
