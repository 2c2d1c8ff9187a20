package cs1.example;

import cs1.android.AndroidApp;
import cs1.android.Circle;
import cs1.android.Touch;

/**
 * An app as a user of the library writes one: shapes in colours, a line of text and its own
 * picture, then a mark and a beep for every touch, and the ball jumps to it.
 */
public class ExampleApp extends AndroidApp
{
	Circle ball = canvas.drawCircle(60, 160, 30, "red");

	public void run()
	{
		canvas.drawRectangle(160, 60, 200, 60, "blue");
		canvas.drawTriangle(200, 130, 260, 200, 140, 200, "green");
		canvas.drawText(160, 260, "Touch me", 24, "black");
		canvas.drawImage(160, 320, "picture.png");
		while (true)
		{
			Touch touch = canvas.waitForTouch();
			canvas.drawCircle(touch.getX(), touch.getY(), 5, "orange");
			ball.move(touch.getX() - ball.getCenter().getX(), touch.getY() - ball.getCenter().getY());
			canvas.playAudio("beep.wav");
		}
	}
}
