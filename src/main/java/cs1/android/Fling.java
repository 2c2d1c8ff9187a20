package cs1.android;

/**
 * This class is a Java representation of a touch event on the Android screen.
 * It contains both the start and ending coordinates of the touch, as well as
 * the velocity in each direction. It also contains a direction, which is a
 * normalized vector from the start point to the end point, so that the
 * direction is independent of the length of the fling.
 * 
 * A Fling can also hold a Shape, so that the Shape the fling started on
 * can be attached to it.
 *
 */
public class Fling
{
	private Point p1, p2;
	private float vx, vy;
	private float dx, dy;
	private Shape shape;

	/**
	 * 
	 * @param x1
	 *            Starting x position of the fling
	 * @param y1
	 *            Starting y position of the fling
	 * @param x2
	 *            Ending x position of the fling
	 * @param y2
	 *            Ending y position of the fling
	 * @param vx
	 *            Velocity in px/second in the x direction
	 * @param vy
	 *            Velocity in px/second in the y direction
	 */
	public Fling(float x1, float y1, float x2, float y2, float vx, float vy)
	{
		this(new Point(x1, y1), new Point(x2, y2), vx, vy);
	}

	/**
	 * 
	 * @param p1
	 *            Starting {@link Point} of the fling
	 * @param p2
	 *            Ending {@link Point} of the fling
	 * @param vx
	 *            Velocity in px/second in the x direction
	 * @param vy
	 *            Velocity in px/second in the y direction
	 */
	public Fling(Point p1, Point p2, float vx, float vy)
	{
		this.p1 = p1;
		this.p2 = p2;
		this.vx = vx;
		this.vy = vy;
		this.dx = (float) (p2.X - p1.X);
		this.dy = (float) (p2.Y - p1.Y);
		float len = (float) Math.sqrt(dx * dx + dy * dy); // Length of direction vector
		// A fling that ends where it starts has no direction
		if (len != 0) {
			this.dx /= len;
			this.dy /= len;
		}
	}

	/**
	 * Returns the starting x position of the fling
	 */
	public double getStartX()
	{
		return p1.X;
	}

	/**
	 * Returns the starting y position of the fling
	 */
	public double getStartY()
	{
		return p1.Y;
	}

	/**
	 * Returns the starting {@link Point} of the fling
	 */
	public Point getStart()
	{
		return p1;
	}

	/**
	 * Returns the ending x position of the fling
	 */
	public double getEndX()
	{
		return p2.X;
	}

	/**
	 * Returns the ending y position of the fling
	 */
	public double getEndY()
	{
		return p2.Y;
	}

	/**
	 * Returns the ending {@link Point} of the fling
	 */
	public Point getEnd()
	{
		return p2;
	}

	/**
	 * Returns the speed of the fling in the X direction in pixels/sec
	 */
	public float getVx()
	{
		return vx;
	}

	/**
	 * Returns the speed of the fling in the Y direction in pixels/sec
	 */
	public float getVy()
	{
		return vy;
	}

	/**
	 * Returns a normalized direction unit vector of the fling along
	 * the X axis
	 */
	public float getDx()
	{
		return dx;
	}

	/**
	 * Returns a normalized direction unit vector of the fling along
	 * the Y axis
	 */
	public float getDy()
	{
		return dy;
	}

	/**
	 * Gets the shape that was associated with the Shape that this fling starts on. If
	 * none was associated, this method returns null
	 */
	public Shape getShape()
	{
		return shape;
	}

	public void setShape(Shape s)
	{
		shape = s;
	}
}
