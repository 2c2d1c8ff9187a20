package cs1.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Text extends Shape
{
	public static final int DEFAULT_SIZE = 12;

	private String text;
	private int size;
	private int yOffset;
	private Point center;

	/**
	 * Creates a new text object with the specified text at the given x and y
	 * coordinates of the pixels on the screen.
	 * 
	 * @param x
	 *            - x coordinate for the text
	 * @param y
	 *            - y coordinate for the text
	 * @param str
	 *            - the text to display
	 */
	public Text(double x, double y, String str)
	{
		this(new Point(x, y), str, DEFAULT_SIZE);
	}

	/**
	 * Creates a new text object with the specified text and size, at the given
	 * x and y coordinates of the pixels on the screen.
	 * 
	 * @param x
	 *            - x coordinate for the text
	 * @param y
	 *            - y coordinate for the text
	 * @param str
	 *            - the text to display
	 * @param size
	 *            - size of the text
	 */
	public Text(double x, double y, String str, int size)
	{
		this(new Point(x, y), str, size);
	}

	/**
	 * Creates a new text object with the specified text centered on the point
	 * in the screen
	 * 
	 * @param cen
	 *            - Position to center the text
	 * @param str
	 *            - the text to display
	 */
	public Text(Point cen, String str)
	{
		this(cen, str, DEFAULT_SIZE);
	}

	/**
	 * Creates a new text object with the specified text and size centered on a
	 * point on screen
	 * 
	 * @param cen
	 *            - Position to center the text
	 * @param str
	 *            - the text to display
	 * @param size
	 *            - size of the text
	 */
	public Text(Point cen, String str, int size)
	{
		text = str;
		this.size = size;
		center = new Point(cen);

		// We want to calculate the yOffset so we are positioning this string
		// "Centered" at the location that was passed in
		paint.setTextSize(size);
		Rect bounds = new Rect();

		// Determine whether or not we want to position because of all capitals
		// or all lower case
		if (text.toLowerCase().equals(text)) paint.getTextBounds("x", 0, 1, bounds);
		else
			paint.getTextBounds("X", 0, 1, bounds);

		yOffset = bounds.height() / 2;
	}

	/**
	 * Returns the text string of this text object
	 * 
	 * @return the text string of this text object
	 */
	public String getText()
	{
		return text;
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
		// Unfortunately, text does not have a shape, I cannot determine if a
		// point is contained within the letters as they are only lines
		return false;
	}

	@Override
	public void draw(Canvas canvas)
	{
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.CENTER);

		// Set the text size to make sure it wasn't changed internally
		paint.setTextSize(size);
		canvas.drawText(text, (float) center.X, (float) center.Y + yOffset, paint);
	}

	@Override
	public void scale(double factor)
	{
		size *= factor;
		yOffset *= factor;
	}
}
