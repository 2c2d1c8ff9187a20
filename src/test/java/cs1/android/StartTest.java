/*
 * Launches the example app through its Activity and idles until a sample pixel shows its blue. It
 * then checks a few pixels and saves a PNG of the window to the path given by the example.screen
 * system property.
 */
package cs1.android;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import cs1.android.core.Shared;
import cs1.example.ExampleApp;

import java.io.FileOutputStream;

import org.junit.Test;

public class StartTest extends AppTest {

	/** The example starts through its Activity, its field's ball included, and its screen shows. */
	@Test
	public void exampleAppDrawsItsScreen() throws Exception {
		launch(ExampleApp.class);
		// That blue at (160,320) marks the screen as drawn before any pixel is checked.
		idleUntil(() -> screen().getPixel(160, 320) == 0xFF3366CC);
		Bitmap screen = screen();
		assertEquals(Color.RED, screen.getPixel(60, 160));
		assertEquals(Color.BLUE, screen.getPixel(160, 60));
		assertEquals(Color.WHITE, screen.getPixel(10, 400));
		// The system property must be set: FileOutputStream throws NullPointerException for a null
		// path.
		try (FileOutputStream out = new FileOutputStream(System.getProperty("example.screen"))) {
			render(Shared.uiThread.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
