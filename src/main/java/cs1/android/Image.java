package cs1.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import cs1.android.bluetooth.Bluetooth;
import cs1.android.core.Shared;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This provides a wrapper around an Android Bitmap image so that you can place
 * images at different locations on the screen. The image is accessed by
 * specifying its file name and the location where you want it to appear is
 * given by specifying its center coordinates.
 * 
 */
public class Image extends Shape
{
    /**
     * Store a cache of the Bitmaps that we use most often, shared by the apps' threads
     */
    private static Map<String, Bitmap> imageCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    private Point upperLeft;
    private Bitmap image;
    private String filename;

    /**
     * Constructs an image with center location (x,y) from the image in the
     * specified file.
     * 
     * @param x
     *            - x coordinate of center of image
     * @param y
     *            - y coordinate of center of image
     * @param filename
     *            - name of image file that you want to display
     */
    public Image(double x, double y, String filename)
    {
        this(new Point(x, y), filename);
    }

    /**
     * Constructs an image with center location (x,y) from the image in the
     * specified file.
     * 
     * @param cen
     *            - Center point of the image
     * @param filename
     *            - name of image file that you want to display
     */
    public Image(Point cen, String filename)
    {
        this.filename = filename;
        image = imageCache.get(this.filename);
        if (image == null)
        {
            // Not cached yet, so load the raw resource named after the
            // file without its extension

            int i = filename.indexOf('.');
            String newName = filename;
            if (i != -1) newName = filename.substring(0, i);
            int id = Shared.uiThread.getResources().getIdentifier(newName, "raw", Shared.uiThread.getPackageName());
            image = BitmapFactory.decodeResource(Shared.uiThread.getResources(), id);
            imageCache.put(this.filename, image);
        }

        // Set the upper left point from the given center point
        upperLeft = new Point(cen.X - image.getWidth() / 2, cen.Y - image.getHeight() / 2);
    }

    /**
     * Constructs an image with center location (x,y) from the image in the
     * specified file. This image is scaled from the original size of the image
     * to the width and height parameters.
     * 
     * @param x
     *            - x coordinate of center of image
     * @param y
     *            - y coordinate of center of image
     * @param filename
     *            - name of image file that you want to display
     * @param width
     *            - desired width of the scaled final image
     * @param height
     *            - desired height of the scaled final image
     */
    public Image(double x, double y, String filename, int width, int height)
    {
        this(new Point(x, y), filename, width, height);
    }

    /**
     * Constructs an image with center location (x,y) from the image in the
     * specified file. This image is scaled from the original size of the image
     * to the width and height parameters.
     * 
     * @param cen
     *            - Center point of the image
     * @param filename
     *            - name of image file that you want to display
     * @param width
     *            - desired width of the scaled final image
     * @param height
     *            - desired height of the scaled final image
     */
    public Image(Point cen, String filename, int width, int height)
    {
        this.filename = filename;
        // Get bitmap of desired size
        int i = filename.indexOf('.');
        String newName = filename;
        if (i != -1) newName = filename.substring(0, i);
        int id = Shared.uiThread.getResources().getIdentifier(newName, "raw", Shared.uiThread.getPackageName());
        Bitmap tmpImage = BitmapFactory.decodeResource(Shared.uiThread.getResources(), id);
        // Scale to desired size
        image = Bitmap.createScaledBitmap(tmpImage, width, height, true);
        imageCache.put(this.filename, tmpImage);

        // Set the upper left point from the given center point
        upperLeft = new Point(cen.X - width / 2, cen.Y - height / 2);
    }

    /**
     * Constructs an image centered on the given point from the given bitmap.
     * 
     * @param cen
     *            - Center point of the image
     * @param img
     *            - bitmap that you want to display
     */
    public Image(Point cen, Bitmap img)
    {
        this.image = img;
        // Set the upper left point from the given center point
        upperLeft = new Point(cen.X - image.getWidth() / 2, cen.Y - image.getHeight() / 2);
    }

    /**
     * Returns the width in pixels of the image
     */
    public int getWidth()
    {
        return image.getWidth();
    }

    /**
     * Returns the height in pixels of the image
     */
    public int getHeight()
    {
        return image.getHeight();
    }

    /**
     * Gets the name of the file that the Image uses to construct the Bitmap
     * 
     * @return - The name of the file that the image uses to construct the
     *         Bitmap
     */
    public String getName()
    {
        return filename;
    }

    @Override
    public Point getCenter()
    {
        double x = upperLeft.X + image.getWidth() / 2;
        double y = upperLeft.Y + image.getHeight() / 2;

        return new Point(x, y);
    }

    @Override
    public void move(double dx, double dy)
    {
        upperLeft.move(dx, dy);
    }

    /**
     * Measures whether the point is in the image's rectangular boundary
     * 
     * @param pt
     *            - point to check for
     * @return - true if the image contains the point
     */
    @Override
    public boolean contains(Point pt)
    {
        double dx = pt.X - upperLeft.X;
        double dy = pt.Y - upperLeft.Y;

        if (dx > 0 && dx < image.getWidth() && dy > 0 && dy < image.getHeight()) return true;

        return false;
    }

    @Override
    public void draw(Canvas canvas)
    {
        canvas.drawBitmap(image, (float) upperLeft.X, (float) upperLeft.Y, null);
    }

    @Override
    public void scale(double factor)
    {
        upperLeft.scale(factor, getCenter());
        image = Bitmap.createScaledBitmap(image,(int)(getWidth() * factor), (int)(getHeight() * factor), true);
    }


	public Bitmap getBitmap()
	{
		return image;
	}

	private void writeObject(java.io.ObjectOutputStream out)
			throws IOException
	{

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Compress the bitmap to JPEG at 70% quality
		image.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		byte[] imgbyte = stream.toByteArray();

		Bluetooth bluetooth = Shared.getBluetooth();
		bluetooth.send(this.getCenter());

		bluetooth.send(this.getName());
		int bytelength = imgbyte.length;
		bluetooth.send(bytelength);
		
		// Send the image bytes in fixed-size chunks
		final int chunkSize = 100000;
		int numChunks = (bytelength / chunkSize) + 1;
		bluetooth.send(numChunks);
		for (int i = 0; i<numChunks-1; i++){
			byte[] chunk = Arrays.copyOfRange(imgbyte, i*chunkSize, (i+1)*chunkSize);
			bluetooth.outputStream.write(chunk);
		}		
		byte[] chunk = Arrays.copyOfRange(imgbyte, (numChunks-1)*chunkSize, bytelength);
		bluetooth.outputStream.write(chunk);
	}

	private void readObject(java.io.ObjectInputStream in)
			throws IOException, ClassNotFoundException
	{

		Bluetooth bluetooth = Shared.getBluetooth();
		Point cen = (Point) bluetooth.receiveShape();
		filename = bluetooth.receiveString();
		int bytelength = bluetooth.receiveInt();
		int receivedSoFar = 0;
		int chunkSize = 100000;
		int numChunks = bluetooth.receiveInt();
		if (bytelength < 0 || numChunks != (bytelength / chunkSize) + 1)
		{
			throw new StreamCorruptedException("Invalid image length or chunk count");
		}
		ByteArrayOutputStream imgStream = new ByteArrayOutputStream(Math.min(bytelength, chunkSize));
		for (int i = 0; i<numChunks-1; i++){
			byte[] chunk = new byte[chunkSize];
			bluetooth.inputStream.readFully(chunk);
			imgStream.write(chunk, 0, chunkSize);
			receivedSoFar += chunk.length;
		}		
		
		byte[] chunk = new byte[bytelength - (numChunks-1)*chunkSize];
		bluetooth.inputStream.readFully(chunk);
		imgStream.write(chunk, 0, chunk.length);
		receivedSoFar += chunk.length;
		byte[] imgbyte = imgStream.toByteArray();
		image = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
		upperLeft = new Point(cen.X - image.getWidth() / 2, cen.Y - image.getHeight() / 2);

	}
	
	public void moveTo(Point cen){
		upperLeft = new Point(cen.X - image.getWidth() / 2, cen.Y - image.getHeight() / 2);
	}
	
	public void moveTo(double cx, double cy){
		moveTo(new Point(cx, cy));
	}
}
