/*
 * Keeps a triangle as three vertices of its own, built and handed out as new Point objects, so
 * only move and scale change the stored ones. Scale works about the centroid that getCenter
 * averages, and draw fills the closed path with the inherited paint and color.
 */
package cs1.android;

import android.graphics.Canvas;
import android.graphics.Path;

public class Triangle extends Shape
{
	private Point p1;
	private Point p2;
	private Point p3;

	public Triangle(double x1, double y1, double x2, double y2, double x3, double y3) {
		this(new Point(x1, y1), new Point(x2, y2), new Point(x3, y3));
	}

	public Triangle(Point p, Point q, Point r) {
		this.p1 = new Point(p);
		this.p2 = new Point(q);
		this.p3 = new Point(r);
	}

	public Point getP1() {
		return new Point(p1);
	}
	
	public Point getP2() {
		return new Point(p2);
	}

	public Point getP3() {
		return new Point(p3);
	}

	public Point getCenter() {
		double cx = (p1.X+p2.X+p3.X)/3.0;
		double cy = (p1.Y+p2.Y+p3.Y)/3.0;
		return new Point(cx,cy);
	}

	public void move(double dx, double dy) {
		p1.move(dx, dy);
		p2.move(dx, dy);
		p3.move(dx, dy);
	}

	/**
	 * Solves point = p1 + a(p2-p1) + b(p3-p1) by Cramer's rule, with the edges taken relative to
	 * p1; the point is inside only when a and b are positive and sum below 1, so points on edges
	 * and corners count as outside. For (0,0),(4,0),(0,4) and point (1,1): detP2P3 = 16, a = 4/16
	 * = 0.25, b = -(-4)/16 = 0.25, the sum is 0.5, so true.
	 */
	public boolean contains(Point point) {
		Point p1 = new Point(this.p1);
		Point p2 = new Point(this.p2.X-this.p1.X,this.p2.Y-this.p1.Y);
		Point p3 = new Point(this.p3.X-this.p1.X,this.p3.Y-this.p1.Y);
		
		double detP1P2 = p1.X*p2.Y - p1.Y*p2.X;
		double detP1P3 = p1.X*p3.Y - p1.Y*p3.X;
		double detP2P3 = p2.X*p3.Y - p2.Y*p3.X;
		double detPtP3 = point.X*p3.Y - point.Y*p3.X;
		double detPtP2 = point.X*p2.Y - point.Y*p2.X;
		
		double a = (detPtP3-detP1P3)/detP2P3;
		double b = -(detPtP2-detP1P2)/detP2P3;
				
		if (a>0.0 && b>0.0 && a+b<1.0)
			return true;
		else
			return false;
	}

	/**
	 * Draws Triangle on the canvas
	 * 
	 * @param canvas
	 */
	public void draw(Canvas canvas){

		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		path.moveTo((float)p1.X, (float)p1.Y);
		path.lineTo((float)p2.X, (float)p2.Y);
		path.lineTo((float)p3.X, (float)p3.Y);
		path.lineTo((float)p1.X, (float)p1.Y);
		path.close();

		paint.setColor(color);
		canvas.drawPath(path, paint);

	}

	/**
	 * Scales triangle based on a factor
	 * 
	 * @param factor the amount to scale the object by
	 */
	public void scale(double factor) {
		// Taken once before any vertex moves, so all three vertices scale about the same point.
		Point center = getCenter();
		p1.scale(factor, center);
		p2.scale(factor, center);
		p3.scale(factor, center);
	}
}
