package cs1.android;

import android.graphics.Canvas;
import android.graphics.Paint;

import cs1.android.core.Shared;
import cs1.android.core.Utils;

import java.io.Serializable;

/**
 * A class to represent an abstract Shape. This class cannot be instantiated,
 * but is used to define a variety of classes such as Circle, Rectangle, etc.
 * The point of this class is to provide uniform behavior. Therefore, all
 * classes extending Shape have a getCenter() method that returns the Point
 * marking the center of the Shape, etc.
 * 
 * @see cs1.android.Circle
 * @see cs1.android.Ellipse
 * @see cs1.android.Image
 * @see cs1.android.Point
 * @see cs1.android.Rectangle
 * @see cs1.android.Square
 * @see cs1.android.Text
 */
public abstract class Shape implements Serializable
{
	public static final String DEFAULT_COLOR = "black";
	private static final int DEFAULT_COLOR_INT = Utils.getColor(DEFAULT_COLOR);

	/** The color of this shape */
	protected int color;

	/** The label text associated with this shape */
	private String label;

	/**
	 * Creates a shape with all of the default values
	 * 
	 */
	public Shape()
	{
		this.color = DEFAULT_COLOR_INT;
		this.label = "";
	}

	/**
	 * Creates a shape with the color and label of the given shape.
	 * 
	 * @param s
	 *            - The shape to duplicate
	 */
	protected Shape(Shape s)
	{
		this.color = s.color;
		this.label = s.label;
	}

	/**
	 * Gets the int value of the color.
	 * 
	 * @return - int representing this shape's color
	 */
	public int getColor()
	{
		return color;
	}

	/**
	 * Sets the color of this shape
	 * 
	 * @param name
	 *            - What color the shape will be set to
	 */
	public void setColor(String name)
	{
		this.setColor(Utils.getColor(name));
	}
	
	 /** Sets this shape's color to c
	   *
	   * @param c - what color the shape will be set to
	   */
	public void setColor(int c) {
		color = c;
	}
	
	/**
	 * Returns the label text on this shape
	 */
	public String getLabel()
	{
		return label;
	}
	
	/**
	 * Sets the label text on this shape to the given text.
	 * 
	 * @param label - the new label text
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}

	/** Erases the shape on the screen */
	public void erase()
	{
		Shared.getCurrentView().eraseObject(this);
	}
	
	/** Draws the shape on the screen */
	public void draw()
	{
		Shared.getCurrentView().drawObject(this);
	}
	
	/** Draws this shape on the given canvas object. */
	public abstract void draw(Canvas canvas);

	/**
	 * Returns the geometric center of the shape
	 * 
	 * @return the center of the shape
	 */
	public abstract Point getCenter();

	/**
	 * Moves the shape the specified number of pixels along the x and y axes
	 * 
	 * @param dx
	 *            - distance to move along x
	 * @param dy
	 *            - distance to move along y
	 */
	public abstract void move(double dx, double dy);

	/**
	 * Measures whether the point is contained within the shape's boundaries
	 * 
	 * @param point
	 * 
	 * @return true if the point is contained
	 */
	public abstract boolean contains(Point point);

	/**
	 * Calculates the distance between two shapes using the getCenter() method.
	 * 
	 * @param s1
	 * @param s2
	 */
	public static double distance(Shape s1, Shape s2)
	{
		return Math.sqrt(distance_squared(s1, s2));
	}

	public static double distance_squared(Shape s1, Shape s2)
	{
		return Point.distance_squared(s1.getCenter(), s2.getCenter());
	}
	
	public abstract void scale(double factor);

    protected static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

}
