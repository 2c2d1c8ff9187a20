/*
 * Takes the hardware Bluetooth through two connections to paired devices: first with Bluetooth
 * refused and the first socket failing, then with Bluetooth switched on and this phone accepting.
 * The test thread plays both the user and the remote phone. It answers the enable request, clicks
 * the alert and the device list, and writes to and reads from the object streams of Robolectric's
 * fake sockets. Each link starts with the two sides trading their screen sizes as int arrays, and
 * only then comes the payload.
 */
package cs1.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.ListAdapter;

import cs1.android.bluetooth.Bluetooth;
import cs1.android.bluetooth.BluetoothHardware;
import cs1.android.bluetooth.BluetoothManager;
import cs1.android.core.Shared;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Config(shadows = BluetoothTest.RefusedOnce.class)
public class BluetoothTest extends AppTest {

	/** A paired phone that is not listening at the first try. */
	@Implements(BluetoothDevice.class)
	public static class RefusedOnce extends ShadowBluetoothDevice {
		static int tries;

		@Implementation
		protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
			// The first socket is closed before it is handed out, so the app's first connection
			// attempt fails and it tries again; tries is 2 once the first part connects.
			if (tries++ == 0) socket.close();
			return socket;
		}
	}

	static ShadowActivity phone;

	/** Answers the request to switch Bluetooth on. */
	static void answerEnableRequest(int result) {
		// phone is the shadow of the activity on Shared.uiThread and must be set before this is
		// called; the request shows up only once the app thread has started it.
		idleUntil(() -> phone.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult request = phone.getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		assertEquals(BluetoothManager.REQUEST_ENABLE_BT, request.requestCode);
		phone.receiveResult(request.intent, result, null);
	}

	/** Picks the paired device with this address from the app's list. */
	static void pick(String address) {
		// The wait needs all three checks, so a dialog that is not showing or has no list view yet
		// is not taken for the device list.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = list.getListView().getAdapter();
		// Each item's text ends with a newline and the address, so the match is on that ending; an
		// address that is in no item leaves the list unclicked.
		for (int i = 0; i < items.getCount(); i++)
			if (items.getItem(i).toString().endsWith("\n" + address))
				shadowOf(list).clickOnItem(i);
	}

	@Test
	public void appConnectsToAPairedPhoneAndTalksToIt() throws Exception {
		launchApp();
		phone = shadowOf(Shared.uiThread);
		Bluetooth bluetooth = App.running.bluetooth;
		assertEquals(BluetoothHardware.class, bluetooth.getClass());
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// This phone's address lies between the two paired ones, so the device picked decides
		// whether this phone is client or server.
		shadowOf(adapter).setAddress("55:55:55:55:55:55");
		BluetoothDevice lower = ShadowBluetoothDevice.newInstance("11:11:11:11:11:11");
		BluetoothDevice higher = ShadowBluetoothDevice.newInstance("AA:AA:AA:AA:AA:AA");
		shadowOf(adapter).setBondedDevices(Set.of(lower, higher));

		// Refused: the alert's OK lets the app go on; a lower address makes this phone the client
		FutureTask<Void> sent = start(() -> { bluetooth.send(5); return null; });
		answerEnableRequest(Activity.RESULT_CANCELED);
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bluetooth Connection Problem", shadowOf(alert).getTitle());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pick("11:11:11:11:11:11");
		// The link counts as made only once the app's socket exists and reports connected.
		idleUntil(() -> BluetoothManager.socket != null && BluetoothManager.socket.isConnected());
		assertEquals(2, RefusedOnce.tries);
		BluetoothSocket socket = BluetoothManager.socket;
		// The feeder is what the app reads and the sink is what it writes. The test sends the
		// remote size 480 by 800, then expects the app's own size and after it the 5 that was
		// sent.
		ObjectOutputStream toApp = new ObjectOutputStream(shadowOf(socket).getInputStreamFeeder());
		toApp.writeObject(new int[] { 480, 800 });
		ObjectInputStream fromApp = new ObjectInputStream(shadowOf(socket).getOutputStreamSink());
		assertArrayEquals(new int[] { Shared.getWidth(), Shared.getHeight() }, (int[]) fromApp.readObject());
		assertEquals(5, fromApp.readObject());
		// The send job is collected only after the test has served the size exchange.
		finish(sent);
		assertEquals(480, bluetooth.getRemoteDeviceWidth());
		assertEquals(800, bluetooth.getRemoteDeviceHeight());

		// Accepted: a higher address makes this phone the server, which tells its size first
		FutureTask<Integer> received = start(() -> { bluetooth.closeConnection(); return bluetooth.receiveInt(); });
		answerEnableRequest(Activity.RESULT_OK);
		// The adapter is marked enabled by hand to match the OK answer.
		shadowOf(adapter).setEnabled(true);
		pick("AA:AA:AA:AA:AA:AA");
		idleUntil(() -> BluetoothManager.serverSocket != null);
		// As server the app waits on serverSocket; deviceConnected plays the higher device calling
		// in and returns the socket on this side.
		socket = shadowOf(BluetoothManager.serverSocket).deviceConnected(higher);
		toApp = new ObjectOutputStream(shadowOf(socket).getInputStreamFeeder());
		fromApp = new ObjectInputStream(shadowOf(socket).getOutputStreamSink());
		// Here the app's size is read before the test writes the remote one, because the server
		// speaks first.
		assertArrayEquals(new int[] { Shared.getWidth(), Shared.getHeight() }, (int[]) fromApp.readObject());
		toApp.writeObject(new int[] { 320, 640 });
		toApp.writeObject(9);
		assertEquals(9, (int) finish(received));
		assertEquals(320, bluetooth.getRemoteDeviceWidth());
	}
}
