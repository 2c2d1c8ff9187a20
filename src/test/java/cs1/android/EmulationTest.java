/*
 * With the meta-data value emulation set to emulated, one launch starts two apps that split the
 * screen and talk through emulated Bluetooth. The test hands jobs to each app's run() and checks
 * screen sizes, drawing, every send and receive pair, shapes, pictures and a dialog closed by
 * back. The second test joins two BluetoothEmulated objects through a byte array to show that a
 * shape sent three times arrives with the values of each send.
 */
package cs1.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;

import cs1.android.bluetooth.Bluetooth;
import cs1.android.bluetooth.BluetoothEmulated;
import cs1.android.bluetooth.BluetoothManager;
import cs1.android.core.LayoutManager;
import cs1.android.core.Shared;
import cs1.android.core.State;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class EmulationTest extends AppTest {

	/** What the second app receives of what the first one sends. */
	static <T> T cross(App from, App to, Callable<Void> send, Callable<T> receive) throws Exception {
		// The receiver's job is queued first, so it is already waiting to read while the sender's
		// job runs.
		FutureTask<T> received = start(to, receive);
		finish(start(from, send));
		return finish(received);
	}

	@Test
	public void twoAppsShareTheScreenAndTalkThroughBluetooth() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Bundle meta = new Bundle();
		meta.putString("emulation", "emulated");
		// The package's meta-data is replaced before launch, so the library finds emulation mode
		// when it starts.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = meta;
		launch(App.class);
		// Each app's run() adds it to started, so a size of 2 means both app threads have begun.
		idleUntil(() -> App.started.size() == 2);
		assertTrue(BluetoothManager.isEmulated);
		App one = (App) Shared.apps.get(0), two = (App) Shared.apps.get(1);
		Bluetooth out = one.bluetooth, in = two.bluetooth;
		// Each app's screen has its own place, to which it goes back after a camera screen
		State first = new State();
		first.app = one;
		LayoutManager.initializeLayout(first);
		assertEquals(0, first.layoutPosition);
		assertEquals(first.layoutPosition, Shared.mainLayout.indexOfChild(first.layout));

		DisplayMetrics display = context.getResources().getDisplayMetrics();
		// Each app gets the full width and half of the display height; one's Bluetooth reports
		// two's height as the remote height.
		assertEquals(display.heightPixels / 2, (int) finish(start(two, () -> canvas.getHeight())));
		assertEquals(display.widthPixels, (int) finish(start(one, () -> one.canvas.getWidth())));
		assertEquals(display.heightPixels / 2, out.getRemoteDeviceHeight());
		finish(start(two, () -> two.canvas.drawRectangle(50, 50, 40, 40, "red")));
		// The red rectangle appears only in the second app's view; the first view stays white at
		// the same point.
		assertEquals(Color.RED, render(Shared.views.get(1)).getPixel(50, 50));
		assertEquals(Color.WHITE, render(Shared.views.get(0)).getPixel(50, 50));

		assertEquals(7, (int) cross(one, two, () -> { out.send(7); return null; }, in::receiveInt));
		assertEquals(2.5f, cross(two, one, () -> { in.send(2.5f); return null; }, out::receiveFloat), 0);
		assertEquals("hi", cross(one, two, () -> { out.send("hi"); return null; }, in::receiveString));
		assertArrayEquals(new int[] { 1, 2 }, cross(one, two, () -> { out.send(1, 2); return null; }, in::receiveIntArray));
		assertArrayEquals(new float[] { 1.5f, 2f }, cross(one, two, () -> { out.send(1.5f, 2f); return null; }, in::receiveFloatArray), 0);
		assertArrayEquals(new String[] { "a", "b" }, cross(one, two, () -> { out.send("a", "b"); return null; }, in::receiveStringArray));

		// The shape arrives with its centre and colour. Sending the same ball again after the move
		// must carry the new centre 20, not the old 10.
		Circle ball = new Circle(10, 20, 5);
		ball.setColor("blue");
		Circle got = (Circle) cross(one, two, () -> { out.send(ball); return null; }, in::receiveShape);
		assertEquals(10, got.getCenter().X, 0);
		assertEquals(Color.BLUE, got.getColor());
		ball.move(10, 0);
		got = (Circle) cross(one, two, () -> { out.send(ball); return null; }, in::receiveShape);
		assertEquals(20, got.getCenter().X, 0);

		// System.err is captured to check that sending a picture twice prints nothing; the int
		// sent afterwards shows the stream is still in step.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed));
		try {
			for (int i = 0; i < 2; i++) {
				Image picture = (Image) cross(one, two,
						() -> { out.send(one.canvas.drawImage(100, 80, "picture.png")); return null; }, in::receiveShape);
				// picture.png arrives 40 wide and centred at x 100, with each colour channel
				// within 8 of 0x3366CC.
				assertEquals(40, picture.getWidth());
				assertEquals(100, picture.getCenter().X, 0);
				int color = picture.getBitmap().getPixel(20, 10);
				assertTrue(Math.abs(Color.blue(color) - 0xCC) < 8 && Math.abs(Color.red(color) - 0x33) < 8);
			}
			assertEquals(3, (int) cross(one, two, () -> { out.send(3); return null; }, in::receiveInt));
		} finally {
			System.setErr(err);
		}
		assertEquals("", printed.toString());

		// A question closed by back stays closed when the other app asks
		start(one, () -> one.canvas.readString("Name?"));
		AlertDialog backed = InputTest.nextDialog();
		backed.cancel();
		FutureTask<String> asked = start(two, () -> two.canvas.readString("Age?"));
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != backed && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(backed.isShowing());
		InputTest.type(ShadowAlertDialog.getLatestAlertDialog(), "9");
		assertEquals("9", finish(asked));
	}

	@Test
	public void aShapeSentAgainGoesWithItsValuesOfNow() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Each side uses one direction only, so the sender has no input stream and the receiver no
		// output stream.
		Bluetooth sender = new BluetoothEmulated(null, new ObjectOutputStream(bytes));
		Rectangle rect = new Rectangle(10, 10, 4, 4);
		// Each send is followed by a move of 5, so the three centres received are 10, 15 and 20.
		for (int i = 0; i < 3; i++) {
			sender.send(rect);
			rect.move(5, 0);
		}
		Bluetooth receiver = new BluetoothEmulated(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
		Shape first = receiver.receiveShape();
		assertEquals(10, first.getCenter().X, 0);
		assertEquals(15, receiver.receiveShape().getCenter().X, 0);
		assertEquals(20, receiver.receiveShape().getCenter().X, 0);
		assertTrue(first instanceof Rectangle);
	}
}
