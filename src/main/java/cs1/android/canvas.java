/*
 * Offers a static drawing, input and media API over the current canvas view and its state, both
 * reached through Shared. Drawing methods build a shape, colour it and hand it to the current
 * view. The read and wait methods show a dialog or attach a listener, then block on a queue in the
 * canvas state until the UI side puts a result there. Music, audio and camera calls keep their
 * players and pictures in that same shared state, and each one releases any earlier player before
 * making a new one. Image helpers convert between resource bitmaps and int matrices of packed
 * colours or RGB triples.
 */
package cs1.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import cs1.android.bluetooth.BluetoothManager;
import cs1.android.camera.CameraManager;
import cs1.android.core.ShakeManager;
import cs1.android.core.Shared;
import cs1.android.core.Utils;
import cs1.android.core.WaveHeader;
import cs1.android.reader.Reader;
import cs1.android.reader.ReaderChar;
import cs1.android.reader.ReaderFloat;
import cs1.android.reader.ReaderInt;
import cs1.android.reader.ReaderKeypad;
import cs1.android.reader.ReaderList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class canvas {
	
	// Drawing objects on canvas
	private static void drawObject(Shape shape, String color) {
		// The colour is set before the view receives the shape, so the first paint already uses
		// it.
		shape.setColor(color);
		Shared.getCurrentView().drawObject(shape);
	}
	
	// Point
	public static Point drawPoint(double x, double y) {
		// Each shape has a short overload that fills in "black" and forwards to the full overload,
		// so only the coloured version builds and draws.
		return drawPoint(x,y,"black");
	}
	
	public static Point drawPoint(double x, double y, String color) {
		Point point = new Point(x,y);
		drawObject(point, color);
		return point;
	}
	
	// Line
	public static Line drawLine(double x1, double y1, double x2, double y2) {
		return drawLine(x1,y1,x2,y2,"black");
	}
	
	public static Line drawLine(double x1, double y1, double x2, double y2, String color) {
		Line line = new Line(x1,y1,x2,y2);
		drawObject(line, color);
		return line;
	}
	
	// Ellipse
	public static Ellipse drawEllipse(double x, double y, double width, double height) {
		return drawEllipse(x,y,width,height,"black");
	}
	
	public static Ellipse drawEllipse(double x, double y, double width, double height, String color) {
		Ellipse ellipse = new Ellipse(x,y,width,height);
		drawObject(ellipse, color);
		return ellipse;
	}	
	
	// Pie
	public static Pie drawPie(double x, double y, double radius, double startAngle, double pieAngle) {
		return drawPie(x,y,radius,startAngle,pieAngle, "black");
	}
	
	public static Pie drawPie(double x, double y, double radius, double startAngle, double pieAngle, String color) {
		Pie pie = new Pie(x,y,radius,startAngle,pieAngle);
		drawObject(pie, color);
		return pie;
	}
	
	// Polygon
	public static Polygon drawPolygon(double... coordinates) {
		return drawPolygon("black", coordinates);
	}
	
	/**
	 * The colour comes first because a varargs parameter must be last. The coordinates are passed
	 * unchanged to the Polygon constructor.
	 */
	public static Polygon drawPolygon(String color, double... coordinates) {
		Polygon polygon = new Polygon(coordinates);
		drawObject(polygon, color);
		return polygon;
	}
	
	// Circle
	public static Circle drawCircle(double x, double y, double radius) {
		return drawCircle(x,y,radius,"black");
	}
	
	public static Circle drawCircle(double x, double y, double radius, String color) {
		Circle circle = new Circle(x,y,radius);
		drawObject(circle, color);
		return circle;
	}
	
	// Rectangle
	public static Rectangle drawRectangle(double x, double y, double w, double h) {
		return drawRectangle(x,y,w,h,"black");
	}
	
	public static Rectangle drawRectangle(double x, double y, double w, double h, String color) {
		Rectangle rect = new Rectangle(x,y,w,h);
		drawObject(rect, color);
		return rect;
	}
	
	// Square
	public static Square drawSquare(double x, double y, double s) {
		return drawSquare(x,y,s,"black");
	}
	
	public static Square drawSquare(double x, double y, double s, String color) {
		Square square = new Square(x,y,s);
		drawObject(square, color);
		return square;
	}
	
	// Triangle
	public static Triangle drawTriangle(double x1, double y1, double x2, double y2, double x3, double y3) {
		return drawTriangle(x1,y1,x2,y2,x3,y3,"black");
	}

	public static Triangle drawTriangle(double x1, double y1, double x2, double y2, double x3, double y3, String color) {
		Triangle tri = new Triangle(x1,y1,x2,y2,x3,y3);
		drawObject(tri, color);
		return tri;
	}
	
	// Text
	
	// String
	public static Text drawText(double x, double y, String str) {
		// Text defaults to Text.DEFAULT_SIZE in black when no size or colour is given.
		return drawText(x,y,str,Text.DEFAULT_SIZE,"black");
	}
	
	public static Text drawText(double x, double y, String str, int size) {
		return drawText(x,y,str,size,"black");
	}	
	
	public static Text drawText(double x, double y, String str, String color) {
		return drawText(x,y,str,Text.DEFAULT_SIZE,color);
	}	
	
	public static Text drawText(double x, double y, String str, int size, String color) {
		Text text = new Text(x,y,str,size);
		drawObject(text, color);
		return text;
	}	
	
	// Character
	public static Text drawText(double x, double y, char ch) {
		// Concatenating with an empty string turns the char into a one-character string, so 'A' is
		// drawn as "A" through the String overload.
		String str = ""+ch;
		return drawText(x,y,str,Text.DEFAULT_SIZE,"black");
	}
	
	public static Text drawText(double x, double y, char ch, int size) {
		String str = ""+ch;
		return drawText(x,y,str,size,"black");
	}	
	
	public static Text drawText(double x, double y, char ch, String color) {
		String str = ""+ch;
		return drawText(x,y,str,Text.DEFAULT_SIZE,color);
	}	
	
	public static Text drawText(double x, double y, char ch, int size, String color) {
		String str = ""+ch;
		return drawText(x,y,str,size,color);
	}		
	
	// Integer
	public static Text drawText(double x, double y, int num) {
		// String.valueOf gives the decimal form, so 42 is drawn as "42" with the String overload's
		// defaults.
		String str = String.valueOf(num);
		return drawText(x,y,str,Text.DEFAULT_SIZE,"black");
	}
	
	public static Text drawText(double x, double y, int num, int size) {
		String str = String.valueOf(num);
		return drawText(x,y,str,size,"black");
	}	
	
	public static Text drawText(double x, double y, int num, String color) {
		String str = String.valueOf(num);
		return drawText(x,y,str,Text.DEFAULT_SIZE,color);
	}	
	
	public static Text drawText(double x, double y, int num, int size, String color) {
		String str = String.valueOf(num);
		return drawText(x,y,str,size,color);
	}	
	
	// Real
	public static Text drawText(double x, double y, double num) {
		// String.valueOf on a double always keeps a fractional part, so 3 passed here as 3.0 is
		// drawn as "3.0", not "3".
		String str = String.valueOf(num);
		return drawText(x,y,str,Text.DEFAULT_SIZE,"black");
	}
	
	public static Text drawText(double x, double y, double num, int size) {
		String str = String.valueOf(num);
		return drawText(x,y,str,size,"black");
	}	
	
	public static Text drawText(double x, double y, double num, String color) {
		String str = String.valueOf(num);
		return drawText(x,y,str,Text.DEFAULT_SIZE,color);
	}	
	
	public static Text drawText(double x, double y, double num, int size, String color) {
		String str = String.valueOf(num);
		return drawText(x,y,str,size,color);
	}		
	
	// Drawing Images
	public static Image drawImage(double x, double y, String filename) {
		// Unlike the shape methods, no colour is set; the image goes straight to the view.
		Image image = new Image(x,y,filename);
		Shared.getCurrentView().drawObject(image);
		return image;
	}
	
	public static Image drawImage(double x, double y, String name, int width, int height) {
		// The corner x and y are wrapped in a Point and passed to the centre-based overload with
		// the requested pixel size.
		return drawImage(new Point(x,y), name, width, height);
	}
	
	public static Image drawImage(Point cen, String name, int width, int height) {
		Image image = new Image(cen, name, width, height);
		Shared.getCurrentView().drawObject(image);
		return image;
	}
	
	public static String getRandomColor() {
		return Utils.getRandomColor();
	}
	
	// Canvas helper methods
	public static int getWidth() {
		return Shared.getWidth();
	}
	
	public static int getHeight() {
		return Shared.getHeight();
	}
	
	public static void clear() {
		Shared.getCurrentView().clear();
	}
	
	public static void setBackground(String color) {
		// postInvalidate asks for a redraw from any thread, so the new background shows even when
		// this is called from the program's worker thread.
		Shared.getCurrentView().setBackgroundColorDeferred(color);
		Shared.getCurrentView().postInvalidate();
	}
	
	// Timing 
    public static void sleep(double secs) {
    	synchronized (Shared.getCurrentCanvas().state.app) {
    		try {
    			// The timeout is whole milliseconds, so 0.25 s waits 250 ms. Anything under 1 ms
    			// returns at once, as wait(0) would block until notified, and a negative value makes
    			// wait throw. A notify on the same app object also ends the sleep early.
    			if ((int) (1000.0 * secs) != 0)
    				Shared.getCurrentCanvas().state.app.wait((int) (1000.0 * secs));
    		}
    		catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    	}
    }
    
	private static String readInput(Reader reader, String prompt) {
		// The prompt is set before show so that the dialog opens with the prompt text already in
		// place.
		reader.setPrompt(prompt);
		String input = null;
		
		try {
			reader.show();
			// Note that you can not call take unless you are in a background thread
			input =  Shared.getCurrentCanvas().state.dialogText.take();
		} catch (InterruptedException e) {
			e.printStackTrace();	
		}
		
		// This is null when the wait is interrupted. The callers treat null as "ask again".
		return input;
	}
	
	// Reading inputs
	public static String readString(String prompt) {
		ReaderKeypad reader = new ReaderKeypad(Shared.uiThread, Shared.getCurrentCanvas().state);
		String str = readInput(reader, prompt);
		
		// A null result comes from an interrupted wait; the method asks again by calling itself
		// with the same prompt.
		if (str == null) {
			return readString(prompt);
		}
		else {
			return str;
		}	
	}	
	
	public static char readChar(String prompt) {
		ReaderChar reader = new ReaderChar(Shared.uiThread, Shared.getCurrentCanvas().state);
		String str = readInput(reader, prompt);
		
		if (str == null) {
			return readChar(prompt);
		}
		else {
			// Only the first character of the dialog text is returned.
			return str.charAt(0);
		}		
	}		
	
	public static int readInt(String prompt) {
		ReaderInt reader = new ReaderInt(Shared.uiThread, Shared.getCurrentCanvas().state);	
		String str = readInput(reader, prompt);		

		// A null or non-numeric answer makes parseInt throw, and the catch asks again. For
		// example, "12a" prompts a second time, while "12" returns 12.
		try {
			return Integer.parseInt(str);
		}
		catch (Exception e) {
			return readInt(prompt);
		}
	}	
	
	public static float readFloat(String prompt) {
		ReaderFloat reader = new ReaderFloat(Shared.uiThread, Shared.getCurrentCanvas().state);	
		String str = readInput(reader, prompt);	
		
		try {
			// As in readInt, a failed parse, including a null from an interrupted wait, shows the
			// dialog again.
			return Float.parseFloat(str);
		}
		catch (Exception e) {
			return readFloat(prompt);
		}
	}	
	
	public static String readSelection(String prompt, String... items) {
		// This overload skips readInput and waits on dialogText itself. It does not retry, so an
		// interrupted wait returns null to the caller.
		ReaderList reader = new ReaderList(Shared.uiThread, Shared.getCurrentCanvas().state);
		reader.loadItems(items);
		reader.setPrompt(prompt);
		reader.show();
		
		try {
			return Shared.getCurrentCanvas().state.dialogText.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}
	}	
	
	public static int readSelection(String prompt, Integer... items) {
		ReaderList reader = new ReaderList(Shared.uiThread, Shared.getCurrentCanvas().state);
		// The Integer choices are loaded into the list, and the chosen item comes back as text
		// that is parsed here. Text that fails to parse shows the same choices again.
		reader.loadItems(items);
		String str = readInput(reader, prompt);
		
		try {
			return Integer.parseInt(str);
		}
		catch (Exception e) {
			return readSelection(prompt, items);
		}
	}	
	
	public static float readSelection(String prompt, Float... items) {
		ReaderList reader = new ReaderList(Shared.uiThread, Shared.getCurrentCanvas().state);
		// This works like the Integer overload. A chosen 2.5 comes back as "2.5" and parses to
		// 2.5f.
		reader.loadItems(items);
		String str = readInput(reader, prompt);		
		
		try {
			return Float.parseFloat(str);
		}
		catch (Exception e) {
			return readSelection(prompt, items);
		}
	}			

 
    // Events
	public static Touch waitForTouch() {
		Touch touch = null;
		// The listener is attached only for the wait and removed afterwards, so touches made
		// between calls are not handed to touchListener.
		Shared.getCurrentView().setOnTouchListener(Shared.getCurrentCanvas().touchListener); 
		try {
			touch = Shared.getCurrentCanvas().state.touch.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Shared.getCurrentView().setOnTouchListener(null); 
		return touch;
	} 
	
	public static Touch waitForTouch(Shape... shapes) {
		Touch touch = null;
		Shared.getCurrentView().setOnTouchListener(Shared.getCurrentCanvas().touchListener); 		
		
		boolean touched = false;
		// Touches outside every given shape are taken from the queue and dropped, and the wait
		// goes on. If no shapes are given, no touch can match, so the loop keeps waiting.
		while (!touched) {
			try {
				touch = Shared.getCurrentCanvas().state.touch.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}		
			
			for (Shape s : shapes) {
				if (s.contains(touch.getPoint())) {
					touched = true;
					break;
				}
			}
		}
		
		Shared.getCurrentView().setOnTouchListener(null); 		
		return touch;
	}	
	
	public static Touch waitForTouch(Point upperLeft, Point lowerRight) {
		// The two corners become a centre and a size for the Rectangle. For example, (10,20) and
		// (50,80) give centre (30,50), width 40 and height 60.
		double cx = (lowerRight.X + upperLeft.X) / 2.0;
		double cy = (upperLeft.Y + lowerRight.Y) / 2.0;
		double width = lowerRight.X - upperLeft.X;
		double height = lowerRight.Y - upperLeft.Y;
		return waitForTouch( new Rectangle(cx, cy, width, height) );
	}
	
	public static Touch waitForTouch(double ulx, double uly, double lrx, double lry) {
		// The four numbers are read as the upper-left x and y followed by the lower-right x and y.
		return waitForTouch( new Point(ulx, uly), new Point(lrx, lry) );
	}	
	
	public static Fling waitForFling() {
		Fling fling = null;
		// flingListener takes the place of the touch listener for this wait and is removed once a
		// fling has been taken from the queue.
		Shared.getCurrentView().setOnTouchListener(Shared.getCurrentCanvas().flingListener); 
		
		try {
			fling = Shared.getCurrentCanvas().state.fling.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		Shared.getCurrentView().setOnTouchListener(null); 		
		return fling;
	}	
	
	// Music
	public static void setBackgroundMusic(String filename) {
		if (Shared.getCurrentCanvas().state.bgPlayer != null) {
			// Any earlier player is released before being replaced, so two loops never play at once.
			Shared.getCurrentCanvas().state.bgPlayer.release();
		}
		
		// The name is looked up as a raw resource of the app's package, so it must match the
		// resource name, not a path.
		int resID = Shared.uiThread.getResources().getIdentifier(filename, "raw", Shared.uiThread.getPackageName());
		Shared.getCurrentCanvas().state.bgPlayer = MediaPlayer.create(Shared.uiThread, resID);
		// With looping on, the music repeats until stopBackgroundMusic or the next
		// setBackgroundMusic call.
		Shared.getCurrentCanvas().state.bgPlayer.setLooping(true); // Set looping
		Shared.getCurrentCanvas().state.bgPlayer.start();
	}
	
	public static void stopBackgroundMusic() {
		if (Shared.getCurrentCanvas().state.bgPlayer != null) {
			// reset is used rather than release, so the player object stays in state, and a later
			// setBackgroundMusic still releases it before making a new one.
			Shared.getCurrentCanvas().state.bgPlayer.reset();
		}
	}
	
	// Shake
	public static void waitForShake() {
		// When emulated, the method returns at once, so the program goes on as if a shake had
		// happened.
		if (BluetoothManager.isEmulated) {
			return;
		}
		
		// The detector is registered only while waiting, and it is unregistered after one shake
		// event is taken from the queue.
		ShakeManager.sensorManager.registerListener(ShakeManager.shakeDetector, ShakeManager.accelerometer, SensorManager.SENSOR_DELAY_UI);
		
		try {
			ShakeManager.shake.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		ShakeManager.sensorManager.unregisterListener(ShakeManager.shakeDetector);
	} 
	
	// Camera
	public static Image takeFancyPicture()  {
		// Views may only be changed on the UI thread, so the canvas layout is swapped for the
		// camera layout there, in the canvas's own slot.
		Shared.uiThread.runOnUiThread(new Runnable() {
			public void run() {
				LinearLayout camLayout = CameraManager.requestCamera(Shared.getCurrentCanvas().state);
				Shared.mainLayout.removeView(Shared.getCurrentCanvas().state.layout);
				Shared.mainLayout.addView(camLayout, Shared.getCurrentCanvas().state.layoutPosition);
				Shared.mainLayout.invalidate();
			}
		});
		
		try {
			// The worker thread blocks until the camera side puts a picture in state. The picture
			// is centred on the canvas using integer halves, so a width of 481 gives an x of 240.
			return new Image(new Point(getWidth()/2,getHeight()/2), Shared.getCurrentCanvas().state.picture.take());
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}
	}	
	
	public static Image takePicture() {
		// The emulated case goes to the in-app camera layout, because it does not start the system
		// capture activity.
		if (BluetoothManager.isEmulated) {
			return takeFancyPicture();
		}
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// The capture app writes to this uri. The bitmap arrives later through
		// Shared.cameraAppPicture, not as a return value.
		CameraManager.uri = CameraManager.getOutputMediaFileUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraManager.uri);
		Shared.uiThread.startActivityForResult(intent, CameraManager.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		
		Bitmap image = null;
		
		try {
			// This blocks until the activity result handler puts the bitmap in
			// Shared.cameraAppPicture. An interrupted wait leaves image as null.
			image = Shared.cameraAppPicture.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return new Image(new Point(getWidth()/2,getHeight()/2), image);
	}

	// Helper
	public static void showAlert(final String title, final String message) {
		// A dialog answers on the thread that shows it, and only the UI thread's looper runs.
		Shared.uiThread.runOnUiThread(new Runnable() { public void run() {
		// show returns at once, and the caller is not blocked until the alert is dismissed.
		new AlertDialog.Builder(Shared.uiThread)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			// The OK button has no action of its own; tapping it only closes the dialog.
			public void onClick(DialogInterface dialog, int which) {
				// do nothing	
			}
		})
		.setIcon(android.R.drawable.ic_dialog_alert).show();
		}});
	}
	
	public static void erase(Shape s) {
		// Erasing while holding the view's lock keeps the removal from interleaving with other
		// code that synchronizes on the same view.
		synchronized (Shared.getCurrentView()) 
		{
			Shared.getCurrentView().eraseObject(s);
		}
	}
	
	public static int getRandomInt(int low, int high) {
		Random random = new Random();
		// Both ends are included: low 1 and high 6 give nextInt(6), which is 0 to 5, so the result
		// is 1 to 6. high must be at least low, since nextInt rejects a bound under 1.
		return low + random.nextInt(high - low + 1);
	}
	
	// Advanced Graphics
	// Audio
	public static void playAudio(String filename) {
		// The name is cut at its first dot, so "song.mp3" and "song.v2.mp3" both become "song",
		// which is then looked up as a raw resource.
		int indexOfDot = filename.indexOf('.');
		String basename = filename;
		
		if (indexOfDot != -1) {
			basename = filename.substring(0,indexOfDot);
		}
		
		// Stop any previous audio
		if (Shared.getCurrentCanvas().state.audioPlayer != null) {
			Shared.getCurrentCanvas().state.audioPlayer.release();
		}
		
		int resID = Shared.uiThread.getResources().getIdentifier(basename, "raw", Shared.uiThread.getPackageName());
		// Any earlier player was released just above, so only the newest sound plays.
		Shared.getCurrentCanvas().state.audioPlayer = MediaPlayer.create(Shared.uiThread, resID);
		Shared.getCurrentCanvas().state.audioPlayer.start();
		
		Shared.getCurrentCanvas().state.audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{
             public void onCompletion(MediaPlayer mp) 
             {
            	// Resetting on completion lets the next play release it, or a stop call reset it
            	// again, without special cases.
            	mp.reset();
             }
        });		
	}
	
	public static int[] loadAudio(String filename) {
		// The same first-dot rule as playAudio gives the raw resource name.
		int indexOfDot = filename.indexOf('.');
		String basename = filename;
		
		if (indexOfDot != -1) {
			basename = filename.substring(0,indexOfDot);
		}
		
	    int resID = Shared.uiThread.getResources().getIdentifier(basename, "raw", Shared.uiThread.getPackageName());
		InputStream is = Shared.uiThread.getResources().openRawResource(resID);
		
	    ArrayList<Integer> ints = new ArrayList<Integer>();
	    
	    try {
	        // Bytes are read one at a time while available reports more. Each value read is 0 to
	        // 255, so every sample is stored unsigned.
	        while (is.available()>0) {
	        	int val = is.read();
	            ints.add(val);
	        }
	        is.close();
	    } catch (IOException e) {
			e.printStackTrace();
		}
	    
	    // Skip the 44-byte WAV header
	    int size = ints.size();
	    // The result holds only the bytes after the 44-byte header. A 1044-byte file gives 1000
	    // samples.
	    int[] result = new int[size-44];
	    
	    for (int i=0; i < size-44; i++) {
	    	result[i] = ints.get(i+44);
	    }
	    
	    return result;		
	}
	
	public static void playAudio(int[] audio) {
		byte[] byteData = new byte[audio.length];
		
		for (int i=0; i < audio.length; i++) {
			// The cast keeps only the low 8 bits. A value of 200 becomes the byte -56, which is
			// 200 when read back as unsigned, so arrays from loadAudio are written back unchanged.
			byteData[i] = (byte) audio[i];
		}
		
	    try {
	      File tempWav = File.createTempFile("tempFile", "wav", Shared.uiThread.getCacheDir());
	      tempWav.deleteOnExit();
	      FileOutputStream fos = new FileOutputStream(tempWav);
	      
	      // The header is written before the sample bytes, and it is given the sample count so the
	      // file describes its data.
	      WaveHeader wh = new WaveHeader((short)1, (short)1, 8000, (short)8, audio.length);
	      wh.write(fos);
	      fos.write(byteData);
	      fos.close();
	      
	      // Stop any previous audio
	   	  if (Shared.getCurrentCanvas().state.audioPlayer != null) {
	  		Shared.getCurrentCanvas().state.audioPlayer.release();
	   	  }
	      
	      // A fresh player is built for the temporary file, since MediaPlayer.create only takes
	      // resource ids or URIs.
	      Shared.getCurrentCanvas().state.audioPlayer = new MediaPlayer();

	      FileInputStream fis = new FileInputStream(tempWav);
	      Shared.getCurrentCanvas().state.audioPlayer.setDataSource(fis.getFD());
	      fis.close();

	      // prepare must finish before start. It runs synchronously on the calling thread.
	      Shared.getCurrentCanvas().state.audioPlayer.prepare();
	      Shared.getCurrentCanvas().state.audioPlayer.start();
	      
	      Shared.getCurrentCanvas().state.audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
	      {
	             public void onCompletion(MediaPlayer mp) 
	             {
	            	// As in playAudio(String), the player is reset when it finishes, so stopAudio
	            	// and the next play can handle it the same way.
	            	mp.reset();
	             }
	      });
	    }
	    catch (IOException ex) {
	      ex.printStackTrace();
	    }		
	}
	
	public static void stopAudio() {
		if (Shared.getCurrentCanvas().state.audioPlayer != null) {
			// reset keeps the player object in state, so the next playAudio call still releases
			// it.
			Shared.getCurrentCanvas().state.audioPlayer.reset();
		}
	}	
	
	// Images
	private static Bitmap getBitmap(String filename) {
		int indexOfDot = filename.indexOf('.');
		String basename = filename;
		
		if (indexOfDot != -1) {
			basename = filename.substring(0,indexOfDot);
		}
		
		int imageID = Shared.uiThread.getResources().getIdentifier(basename, "raw", Shared.uiThread.getPackageName());
		// Images are looked up in the raw resource folder too, by name without extension.
		return BitmapFactory.decodeResource(Shared.uiThread.getResources(), imageID);
	}
	
	public static int[][] getColors(String filename) {
		Bitmap image = getBitmap(filename);
		
		int width = image.getWidth();
		int height = image.getHeight();
		
		int pixels[] = new int[width*height];
		image.getPixels(pixels, 0, width, 0, 0, width, height);				
		
		int[][] result = new int[height][width];
		
		for (int row=0; row < height; row++) {
			for (int col=0; col < width; col++) {
				// The alpha byte is dropped, so each entry is a plain 24-bit RGB value. For
				// example, 0xFF336699 becomes 0x336699.
				result[row][col] = pixels[row*width+col] & 0x00FFFFFF;
			}
		}
		
		return result;
	}
	
	public static int[][][] getRGB(String filename) {
		Bitmap image = getBitmap(filename);
		
		int width = image.getWidth();
		int height = image.getHeight();
		
		int pixels[] = new int[width*height];
		image.getPixels(pixels, 0, width, 0, 0, width, height);				
		
		int[][][] result = new int[height][width][3];
		
		for (int row=0; row < height; row++) {
			for (int col=0; col < width; col++) {
				int color = pixels[row*width+col];
				// The packed pixel is split into its red, green and blue bytes. For example,
				// 0xFF336699 becomes {51, 102, 153}.
				int[] rgb = {(color >> 16) & 0xFF, (color >> 8) & 0xFF, (color >> 0) & 0xFF};				
				result[row][col] = rgb;
			}
		}
		

		return result;
	}
	
	/**
	 * A matrix counts as black and white only if every entry is 0 or 1. An empty matrix also
	 * passes.
	 */
	private static boolean isBW(int[][] colorMatrix) {
		for (int[] colorRow : colorMatrix) {
			for (int color : colorRow) {
				if (color != 0 && color != 1) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * This is the RGB form of the same test, applied to every component of every pixel.
	 */
	private static boolean isBW(int[][][] rgb) {
		for (int[][] colorRow : rgb) {
			for (int[] color : colorRow) {
				for (int colorComponent : color) {
					if (colorComponent != 0 && colorComponent != 1) {
						return false;
					}
				}
			}
		}		
		
		return true;
	}	
	
	private static int[][] convertToBW(int[][] colorMatrix) {
		int rows = colorMatrix.length;
		int cols = colorMatrix[0].length;
		int[][] colorMatrixBW = new int[rows][cols];
		
		for (int r=0; r < rows; r++) {
			for (int c=0; c < cols; c++) {
				if (colorMatrix[r][c] == 1) {
					// 1 becomes all-ones white and 0 stays 0. Once drawImage ORs in full alpha, 0
					// is opaque black.
					colorMatrixBW[r][c] = 0xFFFFFFFF;
				}
				else {
					colorMatrixBW[r][c] = colorMatrix[r][c];
				}
			}
		}
		
		return colorMatrixBW;		
	}
	
	private static int[][][] convertToBW(int[][][] colorMatrix) {
		int rows = colorMatrix.length;
		int cols = colorMatrix[0].length;
		int[][][] colorMatrixBW = new int[rows][cols][3];
		
		for (int r=0; r < rows; r++) {
			for (int c=0; c < cols; c++) {
				for (int colorComp=0; colorComp < 3; colorComp++) {
					if (colorMatrix[r][c][colorComp] == 1) {
						// Each component equal to 1 becomes 255. So {1,1,1} is white, {0,0,0} is
						// black, and {1,0,0} is pure red.
						colorMatrixBW[r][c][colorComp] = 255;
					}
					else {
						colorMatrixBW[r][c][colorComp] = colorMatrix[r][c][colorComp];
					}
				}
			}
		}
		
		return colorMatrixBW;		
	}	
	
	public static Image drawImage(double cx, double cy, int[][] colorMatrix) {
		int[][] colorMatrixBW = colorMatrix;
		
		// Only a matrix of 0s and 1s is treated as black and white. Any other matrix is used as
		// packed RGB values, so a lone 1 in it stays a near-black colour.
		if (isBW(colorMatrix)) {
			colorMatrixBW = convertToBW(colorMatrix);
		}
		
		int height = colorMatrixBW.length;
		// The width is taken from the first row, and every row is expected to have the same
		// length.
		int width = colorMatrixBW[0].length;
		int[] pixels = new int[height*width];

		int curIndex = 0;
		for (int[] colorRow : colorMatrixBW) {
			for (int color : colorRow) {
				// Alpha is forced to opaque, because getColors output and plain RGB values have
				// alpha 0, which would otherwise be fully transparent.
				pixels[curIndex] =  color | 0xFF000000;
				curIndex++;
			}
		}
		
		// RGB_565 keeps 5 or 6 bits per channel, so colours are rounded when stored.
		Bitmap image = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
		Image img = new Image(new Point(cx,cy),image);
		Shared.getCurrentView().drawObject(img);
		return img;		
	}
	
	public static Image drawImage(double cx, double cy, int[][][] colorRGB) {
		int[][][] rgb = colorRGB;
		
		if (isBW(colorRGB)) {
			rgb = convertToBW(rgb);
		}
		
		int height = rgb.length;
		int width = rgb[0].length;
		int[] pixels = new int[height*width];

		int curIndex = 0;
		for (int[][] colorRow : rgb) {
			for (int[] color : colorRow) {
				// Color.rgb builds an opaque pixel from the three components, so no alpha mask is
				// needed here, unlike the packed-matrix overload.
				pixels[curIndex] =  Color.rgb(color[0],color[1],color[2]);
				curIndex++;
			}
		}
		
		Bitmap image = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		Image img = new Image(new Point(cx,cy),image);
		Shared.getCurrentView().drawObject(img);
		return img;		
	}	
	
	public static Image drawImageBW(double cx, double cy, int[][] colorMatrix) {
		// Unlike drawImage, this converts without the 0-or-1 check, so any 1 becomes white while
		// all other values are kept as they are.
		int[][] colorMatrixBW = convertToBW(colorMatrix);
		
		int height = colorMatrixBW.length;
		int width = colorMatrixBW[0].length;
		int[] pixels = new int[height*width];

		int curIndex = 0;
		for (int[] colorRow : colorMatrixBW) {
			for (int color : colorRow) {
				pixels[curIndex] =  color | 0xFF000000;
				curIndex++;
			}
		}
		
		Bitmap image = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
		Image img = new Image(new Point(cx,cy),image);
		Shared.getCurrentView().drawObject(img);
		return img;		
	}
}
