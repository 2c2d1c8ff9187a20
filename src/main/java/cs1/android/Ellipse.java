/*
 * An axis-aligned ellipse whose width and height are half-extents from the center, so drawing
 * spans center ± width by center ± height. The center is copied in and out, so only move changes
 * it.
 */
package cs1.android;

import android.graphics.Canvas;
import android.graphics.RectF;

public class Ellipse extends Shape
{
	private Point center;
	private double width;
	private double height;

	public Ellipse(double cx, double cy, double width, double height)
	{
		this.center = new Point(cx, cy);
		this.width = width;
		this.height = height;
	}

	public Ellipse(Point cen, double width, double height)
	{
		this.center = new Point(cen);
		this.width = width;
		this.height = height;
	}

	@Override
	public Point getCenter()
	{
		return new Point(center);
	}

	public double getWidth()
	{
		return this.width;
	}

	public double getHeight()
	{
		return this.height;
	}

	@Override
	public void move(double dx, double dy)
	{
		center.move(dx, dy);
	}

	@Override
	public boolean contains(Point point)
	{
		final double x = point.X, y = point.Y;

		// Offsets are scaled by each semi-axis: width 4, height 2 and offset (2, 1) give 4/16 +
		// 1/4 = 0.5, inside; a sum of exactly 1 lies on the edge and also counts as inside.
		double tmp = (x - center.X) * (x - center.X) / (width * width) + (y - center.Y) * (y - center.Y) / (height * height);

		if (tmp <= 1) return true;
		return false;
	}

	@Override
	public void draw(Canvas canvas)
	{
        paint.setColor(color);

		float topLeftX = (float) (center.getX() - width);
		float topLeftY = (float) (center.getY() - height);
		float bottomRightX = (float) (center.getX() + width);
		float bottomRightY = (float) (center.getY() + height);

		RectF rectf = new RectF(topLeftX, topLeftY, bottomRightX, bottomRightY);

		canvas.drawOval(rectf, paint);
	}

	@Override
	public void scale(double factor)
	{
		width *= factor;
		height *= factor;
	}
}
