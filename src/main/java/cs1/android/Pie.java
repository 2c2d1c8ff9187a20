package cs1.android;

import android.graphics.Canvas;
import android.graphics.RectF;

public class Pie extends Shape
{
	Point center;
	double startAngle;
	double pieAngle;
	double radius;

	public Pie(double cx, double cy, double radius, double sAngle, double pAngle)
	{
		this(new Point(cx, cy), radius, sAngle, pAngle);
	}

	public Pie(Point cen, double radius, double sAngle, double pAngle)
	{
		this.center = cen;
		this.radius = radius;
		startAngle = -sAngle;
		pieAngle = -pAngle;
	}

	@Override
	public void draw(Canvas canvas)
	{
        paint.setColor(color);
		float topLeftX = (float) (center.getX() - radius);
		float topLeftY = (float) (center.getY() - radius);
		float bottomRightX = (float) (center.getX() + radius);
		float bottomRightY = (float) (center.getY() + radius);
		RectF rectF = new RectF(topLeftX, topLeftY, bottomRightX, bottomRightY);

		canvas.drawArc(rectF, (float) startAngle, (float) pieAngle, true, paint);
	}

	@Override
	public Point getCenter()
	{
		return new Point(center);
	}

	@Override
	public void move(double dx, double dy)
	{
		center.move(dx, dy);
	}

	@Override
	public boolean contains(Point point)
	{
		// If the distance is greater then the radius, it is out of this pie
		double dx = point.getX() - center.getX();
		// Lines coming into this section need to be converted into standard
		// plane
		// Otherwise lines going down are positive and up are negative
		double dy = -(point.getY() - center.getY());
		double dist = Math.sqrt((dx * dx + dy * dy));
		if (dist > radius) return false;

		// If it was within the circle, we now need to find out if it is within
		// angle range
		double angle = Math.toDegrees(Math.atan2(dy, dx));

		// We need to now offset this angle so that it is based on 360 degrees and not 180
		if (angle < 0) angle += 360;

		// The stored angles are negated, as android draws angles clockwise. A slice that runs
		// past 360 degrees goes on from 0, so an angle before its start is taken one turn on.
		if (angle < -startAngle) angle += 360;
		if (angle > -(startAngle + pieAngle)) return false;
		if (angle < -startAngle) return false;

		return true;
	}

	@Override
	public void scale(double factor)
	{
		radius *= factor;
	}
}
