package cs1.android;

import android.graphics.Canvas;
import android.graphics.Path;

public class Polygon extends Shape {

	private Point[] points;

	/**
	 * Constructs a polygon from the coordinates.  The coordinates need to be passed
	 * in as an even number so each point will have an x and a y coordinate. The coordinates are in pixel positions.
	 */
	public Polygon(double... coordinates) {
		this(getPointsFromCoordinates(coordinates));
	}

	public Polygon(Point [] points) {
		this.points = points;
	}

	private static Point[] getPointsFromCoordinates(double...coordinates){
		if (coordinates.length % 2 != 0) {
			throw new RuntimeException("Odd number of coordinates passed. Please pass an even number of coordinates");
		}
		Point[] points = new Point[coordinates.length/2];

		for (int i =0;i<coordinates.length;i+=2) {
			points[i/2] = new Point(coordinates[i], coordinates[i+1]);
		}
		return points;
	}

	/**
	 * Returns the array of points in the polygon. The array is not copied, so
	 * changes to it change the polygon.
	 */
	public Point[] getPoints() {
		return points;
	}

	@Override
	public void move(double dx, double dy) {
		for (Point p : points) {
			p.move(dx, dy);
		}
	}

	@Override
	public boolean contains(Point point) {
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
		Path path = new Path();
		// Use the even-odd rule to decide which regions of a
		// self-overlapping polygon are filled.
		path.setFillType(Path.FillType.EVEN_ODD);

		path.moveTo( (float) points[0].X, (float) points[0].Y);  
		for (int i = 1;i<points.length;i++) {
			path.lineTo( (float) points[i].X, (float) points[i].Y);  
		}

		// Needs to lineTo the start
		path.lineTo( (float) points[0].X, (float) points[0].Y); 
		path.close();
		paint.setColor(color);
		canvas.drawPath(path, paint);
	}

	@Override
	public void scale(double factor) {
		Point center = getCenter();
		for (Point p : points)
			p.scale(factor, center);
	}

	/** The mean of the corners. */
	@Override
	public Point getCenter()
	{
		double cx = 0, cy = 0;
		for (Point p : points) {
			cx += p.X;
			cy += p.Y;
		}
		return new Point(cx / points.length, cy / points.length);
	}
}
