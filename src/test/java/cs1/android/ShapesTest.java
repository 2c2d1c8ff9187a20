/*
 * Checks drawing, hit tests, scaling, centres and colours of the shape classes. The first test
 * draws every shape and text kind on the app's thread through onApp, using both App.running.canvas
 * and the inherited canvas. It samples single pixels and small areas of the rendered screen, then
 * moves, scales and erases shapes and sets a background, checks again, and finally clears. The
 * other tests build shapes directly, with no app running. Rectangles and images are placed by
 * their centre.
 */
package cs1.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import cs1.android.core.Canvas;
import cs1.android.core.Utils;

import org.junit.Test;

public class ShapesTest extends AppTest {

	/**
	 * Opaque ARGB values for named colours the tests draw with. Color.GREEN is 0xFF00FF00, a
	 * different value, so this GREEN is needed.
	 */
	static final int GREEN = 0xFF008000, PURPLE = 0xFF800080, ORANGE = 0xFFFFA500, NAVY = 0xFF000080,
			TEAL = 0xFF008080, MAROON = 0xFF800000, YELLOW = 0xFFFFFF00;

	/** True when a pixel of the area shows the colour. */
	static boolean shows(Bitmap screen, int left, int top, int right, int bottom, int color) {
		// Right and bottom are exclusive. This is used for text, where only some pixels of the box
		// carry the colour.
		for (int x = left; x < right; x++)
			for (int y = top; y < bottom; y++)
				if (screen.getPixel(x, y) == color) return true;
		return false;
	}

	@Test
	public void appDrawsShapesAndTextThroughBothCanvasForms() throws Exception {
		launchApp();
		// The first three shapes are returned so that the later onApp block can move, scale and
		// erase them.
		Shape[] drawn = onApp(() -> {
			Canvas c = App.running.canvas;
			Shape[] shapes = {
				c.drawRectangle(40, 40, 60, 40, "blue"),
				c.drawSquare(120, 40, 40, "green"),
				c.drawCircle(280, 40, 20, "red") };
			c.drawEllipse(200, 40, 30, 15, "purple");
			canvas.drawTriangle(20, 140, 70, 140, 45, 100, "orange");
			canvas.drawPolygon("navy", 90, 100, 130, 100, 130, 140, 90, 140);
			canvas.drawPie(200, 140, 40, 0, 90, "teal");
			canvas.drawLine(240, 100.5, 300, 100.5, "maroon");
			canvas.drawPoint(270.5, 130.5, "blue");
			c.drawText(80, 200, "Hello", 40, "blue");
			canvas.drawText(240, 200, 'W', 40, "red");
			c.drawText(80, 260, 42, 40, "green");
			canvas.drawText(240, 260, 2.5, 40, "purple");
			// An unknown colour name draws black, checked at (40,330).
			c.drawRectangle(40, 330, 40, 20, "no such colour");
			return shapes;
		});
		Bitmap screen = screen();
		// Each entry is x, y and expected colour. (215,125) lies up and right of the pie centre
		// (200,140), inside its 0 to 90 degree quarter. (185,125) lies up and left, so it stays
		// white.
		int[][] expected = { { 40, 40, Color.BLUE }, { 120, 40, GREEN }, { 280, 40, Color.RED },
			{ 200, 40, PURPLE }, { 45, 128, ORANGE }, { 110, 120, NAVY }, { 215, 125, TEAL },
			{ 185, 125, Color.WHITE }, { 270, 100, MAROON }, { 270, 130, Color.BLUE }, { 40, 330, Color.BLACK } };
		for (int[] pixel : expected)
			assertEquals("at " + pixel[0] + "," + pixel[1], pixel[2], screen.getPixel(pixel[0], pixel[1]));
		assertTrue(shows(screen, 30, 170, 130, 220, Color.BLUE));
		assertTrue(shows(screen, 220, 170, 260, 220, Color.RED));
		assertTrue(shows(screen, 50, 230, 110, 280, GREEN));
		assertTrue(shows(screen, 200, 230, 280, 280, PURPLE));

		onApp(() -> {
			Canvas c = App.running.canvas;
			// Moves the circle's centre from (280,40) to (280,330).
			drawn[2].move(0, 290);
			// The rectangle centred at (40,40), 60 by 40, becomes 120 by 80 and spans x -20 to 100
			// and y 0 to 80. It now covers (85,70), which was outside before.
			drawn[0].scale(2);
			c.erase(drawn[1]);
			c.setBackground("yellow");
			return null;
		});
		// Idles until the yellow background reaches the screen before sampling it.
		idleUntil(() -> screen().getPixel(10, 440) == YELLOW);
		screen = screen();
		assertEquals(YELLOW, screen.getPixel(280, 40));
		assertEquals(Color.RED, screen.getPixel(280, 330));
		assertEquals(Color.BLUE, screen.getPixel(85, 70));
		assertEquals(YELLOW, screen.getPixel(120, 40));

		// clear removes the shapes but keeps the yellow background.
		onApp(() -> { canvas.clear(); return null; });
		screen = screen();
		assertEquals(YELLOW, screen.getPixel(40, 40));
		assertEquals(YELLOW, screen.getPixel(280, 330));
	}

	@Test
	public void containsFollowsEachShapeKind() {
		Ellipse ellipse = new Ellipse(100, 100, 30, 10);
		// Radii 30 and 10. (130,100) lies on the edge and counts. (125,108) gives (25/30)² +
		// (8/10)² ≈ 1.33 > 1, so it is outside.
		assertTrue(ellipse.contains(new Point(130, 100)));
		assertFalse(ellipse.contains(new Point(100, 111)));
		assertFalse(ellipse.contains(new Point(125, 108)));

		Rectangle rect = new Rectangle(100, 100, 40, 20);
		// The rectangle spans x 80 to 120 and y 90 to 110 with edges excluded. (120,100) is on the
		// right edge and (100,90) on the top edge.
		assertTrue(rect.contains(new Point(119, 109)));
		assertFalse(rect.contains(new Point(120, 100)));
		assertFalse(rect.contains(new Point(100, 90)));

		Triangle tri = new Triangle(0, 0, 100, 0, 0, 100);
		assertTrue(tri.contains(new Point(20, 20)));
		// (60,60) lies past the edge x + y = 100, and (-1,10) is left of x = 0.
		assertFalse(tri.contains(new Point(60, 60)));
		assertFalse(tri.contains(new Point(-1, 10)));

		// A quarter from 0 to 90 degrees: the upper right, as the screen's y grows downwards
		Pie pie = new Pie(100, 100, 50, 0, 90);
		// (120,80) is at 45 degrees and 28 from the centre. (80,80) is at 135 degrees, (120,120)
		// at 315, and (140,60) is 56.6 away, beyond the radius.
		assertTrue(pie.contains(new Point(120, 80)));
		assertFalse(pie.contains(new Point(80, 80)));
		assertFalse(pie.contains(new Point(120, 120)));
		assertFalse(pie.contains(new Point(140, 60)));
		// From 300 degrees on for 90, past 0: 10 degrees and 304 are inside, 100 is not
		Pie wrapping = new Pie(100, 100, 50, 300, 90);
		assertTrue(wrapping.contains(new Point(130, 95)));
		assertTrue(wrapping.contains(new Point(120, 130)));
		assertFalse(wrapping.contains(new Point(95, 70)));

		// The point is the image's centre, so the 40 by 20 bitmap spans x 80 to 120.
		Image image = new Image(new Point(100, 100), Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
		assertTrue(image.contains(new Point(119, 109)));
		assertFalse(image.contains(new Point(121, 100)));

		Line line = new Line(0, 0, 100, 100);
		// (50.2,50) is about 0.14 from the segment and counts. (50,52) is about 1.41 away and does
		// not. (101,101) lies on the line but past the segment's end.
		assertTrue(line.contains(new Point(50.2, 50)));
		assertFalse(line.contains(new Point(50, 52)));
		assertFalse(line.contains(new Point(101, 101)));
		assertTrue(new Point(3, 4).contains(new Point(3, 4)));
		assertFalse(new Point(3, 4).contains(new Point(3, 5)));
	}

	@Test
	public void scaleGrowsAboutTheCentre() {
		Rectangle rect = new Rectangle(100, 100, 40, 20);
		// Scaling keeps the centre: 40 by 20 becomes 80 by 40 around (100,100).
		rect.scale(2);
		assertEquals(80, rect.getWidth(), 1e-9);
		assertEquals(40, rect.getHeight(), 1e-9);
		assertEquals(100, rect.getCenter().X, 1e-9);

		Triangle tri = new Triangle(0, 0, 90, 0, 0, 90);
		// The centroid is (30,30), so P1 at (0,0) goes to 30 + 3 × (0 − 30) = −60.
		tri.scale(3);
		assertEquals(30, tri.getCenter().X, 1e-9);
		assertEquals(-60, tri.getP1().X, 1e-9);

		Polygon polygon = new Polygon(0, 0, 40, 0, 40, 20, 0, 20);
		// The centre is (20,10). Point 0 (0,0) goes to (−20,−10), and point 2 (40,20) gets y 10 +
		// 2 × 10 = 30.
		polygon.scale(2);
		assertEquals(20, polygon.getCenter().X, 1e-9);
		assertEquals(-20, polygon.getPoints()[0].X, 1e-9);
		assertEquals(30, polygon.getPoints()[2].Y, 1e-9);

		Image image = new Image(new Point(100, 50), Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
		image.scale(0.5);
		assertEquals(20, image.getWidth());
		assertEquals(100, image.getCenter().X, 1e-9);
		assertEquals(50, image.getCenter().Y, 1e-9);

		Circle circle = new Circle(10, 10, 5);
		circle.scale(3);
		assertEquals(15, circle.getRadius(), 1e-9);

		Point point = new Point(30, 10);
		// Scaled about (10,10): x is 10 + 2 × (30 − 10) = 50.
		point.scale(2, new Point(10, 10));
		assertEquals(50, point.X, 1e-9);
	}

	@Test
	public void centresAndDistances() {
		// The triangle's centre is the vertex mean, (0 + 0 + 90) / 3 = 30.
		assertEquals(30, new Triangle(0, 0, 60, 0, 30, 90).getCenter().Y, 1e-9);
		assertEquals(50, new Line(0, 100, 100, 0).getCenter().X, 1e-9);
		// Distance runs centre to centre: (0,0) to (3,4) is 5, and the radius and side are not
		// subtracted.
		assertEquals(5, Shape.distance(new Circle(0, 0, 1), new Square(3, 4, 2)), 1e-9);
		Rectangle rect = new Rectangle(10, 20, 4, 4);
		rect.move(5, -5);
		assertEquals(15, rect.getCenter().X, 1e-9);
		assertEquals(15, rect.getCenter().Y, 1e-9);
	}

	@Test
	public void colourNamesIgnoreCaseAndUnknownOnesAreBlack() {
		assertEquals(Color.RED, Utils.getColor("RED"));
		assertEquals(Color.RED, Utils.getColor("red"));
		assertEquals(Color.BLACK, Utils.getColor("no such colour"));
		Circle circle = new Circle(0, 0, 1);
		circle.setColor("red");
		assertEquals(Color.RED, circle.getColor());
		Square square = new Square(0, 0, 1);
		square.setColor("blue");
		assertEquals(Color.BLUE, square.getColor());
	}
}
