/*
 * Draws a picture file, a scaled copy and several pixel matrices on a gray background from the
 * app's thread, then reads pixels back from the rendered view. It also reads the picture's
 * colours, both as ints and as RGB triples.
 */
package cs1.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import cs1.android.core.Canvas;

import org.junit.Test;

public class ImageTest extends AppTest {

	/**
	 * PICTURE is the picture's colour and GRAY the background's, both opaque.
	 */
	static final int PICTURE = 0xFF3366CC, GRAY = 0xFF808080;

	/** A 20 by 20 matrix: the left half one value, the right half the other. */
	static int[][] halves(int left, int right) {
		// Indexed [row][col]: columns 0 to 9 hold left and columns 10 to 19 hold right.
		int[][] matrix = new int[20][20];
		for (int[] row : matrix)
			for (int col = 0; col < 20; col++)
				row[col] = col < 10 ? left : right;
		return matrix;
	}

	/**
	 * The values come in triples of x, y and expected colour.
	 */
	static void assertPixels(Bitmap screen, int... xyColor) {
		for (int i = 0; i < xyColor.length; i += 3)
			assertEquals("at " + xyColor[i] + "," + xyColor[i + 1], xyColor[i + 2], screen.getPixel(xyColor[i], xyColor[i + 1]));
	}

	@Test
	public void appDrawsItsPictureAndPixelMatrices() throws Exception {
		launchApp();
		Canvas c = App.running.canvas;
		int[][] colors = onApp(() -> {
			c.setBackground("gray");
			c.drawImage(200, 40, "picture.png", 80, 10);
			canvas.drawImage(60, 40, "picture.png");
			int[][][] rgb = new int[20][20][];
			for (int[][] row : rgb)
				for (int col = 0; col < 20; col++)
					row[col] = col < 10 ? new int[] { 0, 255, 0 } : new int[] { 255, 255, 0 };
			c.drawImage(160, 120, rgb);
			int[][][] ones = new int[20][20][];
			for (int[][] row : ones)
				for (int col = 0; col < 20; col++)
					row[col] = col < 10 ? new int[] { 0, 1, 0 } : new int[] { 0, 0, 1 };
			// Triples of 0s and 1s come out as full green and full blue, as asserted below.
			c.drawImage(260, 120, ones);
			c.drawImage(60, 200, halves(1, 0));
			canvas.drawImage(160, 200, halves(1, 0xFF));
			c.drawImageBW(260, 200, halves(1, 0xFF));
			return canvas.getColors("picture.png");
		});
		// Waits until the gray background shows at a point away from the drawings, which means the
		// app's drawing is on screen.
		idleUntil(() -> screen().getPixel(300, 400) == GRAY);
		Bitmap screen = screen();
		// The picture is 40 by 20, centred where asked; the scaled one is 80 by 10
		assertPixels(screen, 41, 31, PICTURE, 79, 49, PICTURE, 39, 40, GRAY, 60, 51, GRAY,
				161, 36, PICTURE, 239, 44, PICTURE, 200, 47, GRAY, 159, 40, GRAY);
		assertPixels(screen, 155, 120, Color.GREEN, 165, 120, Color.YELLOW, 255, 120, Color.GREEN, 265, 120, Color.BLUE);
		// Only a matrix of 0s and 1s is black and white, unless drawImageBW is asked
		assertPixels(screen, 55, 200, Color.WHITE, 65, 200, Color.BLACK,
				155, 200, Color.BLACK, 165, 200, Color.BLUE, 255, 200, Color.WHITE, 265, 200, Color.BLUE);

		// getColors is indexed [row][col], 20 rows of 40, and gives 0x3366CC with no alpha for the
		// opaque 0xFF3366CC.
		assertEquals(20, colors.length);
		assertEquals(40, colors[0].length);
		assertEquals(0x3366CC, colors[19][39]);
		int[][][] rgb = onApp(() -> c.getRGB("picture.png"));
		assertEquals(20, rgb.length);
		assertArrayEquals(new int[] { 0x33, 0x66, 0xCC }, rgb[0][39]);
	}
}
