/*
 * Opens a real RFCOMM link the first time a send or receive needs it. After the user picks a
 * paired device, the device with the lower address listens as server and the other connects as
 * client. Both wrap the socket in object streams and swap screen sizes, stored in
 * BluetoothManager's static fields that getRemoteDeviceWidth and getRemoteDeviceHeight read.
 * closeConnection drops the socket and clears initialized, so the next send or receive connects
 * again.
 */
package cs1.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import cs1.android.core.Canvas;
import cs1.android.core.Shared;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.Set;

public class BluetoothHardware extends Bluetooth {
	
	@Override
	public void initializeConnection() {
		// In emulated mode this opens no socket and leaves initialized false.
		if (BluetoothManager.isEmulated)
			return;

		// Prepares a Looper only when this thread has none, since preparing a second one on a
		// thread throws.
		if (Looper.myLooper() == null)
			Looper.prepare();

		BluetoothManager.adapter = BluetoothAdapter.getDefaultAdapter();

		if (!BluetoothManager.adapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// The prompt's answer is not checked here; the put hands a value to
			// Shared.bluetoothIntent and may wait, as a blocking put does, until it is taken.
			Shared.uiThread.startActivityForResult(enableBtIntent, BluetoothManager.REQUEST_ENABLE_BT);
			try {
				Shared.bluetoothIntent.put(true);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		pickDevice();

		// Each side compares the remote address with its own, so the two devices reach opposite
		// answers and exactly one becomes server: if the remote address is greater, this device
		// listens; the remote one sees the reverse and connects.
		boolean isServer = BluetoothManager.device.getAddress().compareTo(BluetoothManager.adapter.getAddress()) > 0;

		// Connect to device
		if (!isServer) {
			BluetoothSocket tmp = null;

			try {
				// A failure here is not fatal: the loop below makes a new socket whenever the
				// field is null.
				tmp = BluetoothManager.device.createRfcommSocketToServiceRecord(BluetoothManager.APP_UUID);
			} catch (IOException e) {
			}
			BluetoothManager.socket = tmp;
			// Cancel discovery before connecting
			BluetoothManager.adapter.cancelDiscovery();
			boolean socketConnected = false;
			// Retries without limit, so this call blocks until the server is listening.
			while (!socketConnected) {

				try {
					if (BluetoothManager.socket == null)
						BluetoothManager.socket = BluetoothManager.device.createRfcommSocketToServiceRecord(BluetoothManager.APP_UUID);
					BluetoothManager.socket.connect();
					socketConnected = true;
				} catch (IOException connectException) {
					// Unable to connect; a socket whose connect failed is closed, so the next try
					// takes a new one, a second later.
					connectException.printStackTrace();
					BluetoothManager.socket = null;
					SystemClock.sleep(1000);
				} 
			}
		} else {
			BluetoothServerSocket tmp = null;

			// Create a new listening server socket
			try {
				tmp = BluetoothManager.adapter.listenUsingRfcommWithServiceRecord("CS1", BluetoothManager.APP_UUID);
			} catch (IOException e) {
			}
			BluetoothManager.serverSocket = tmp;

			BluetoothSocket socket = null;
			// Keep listening until exception occurs or a socket is returned
			while (true) {
				try {
					// accept blocks until the client connects; the listening socket is then
					// closed, since only one link is taken.
					socket = BluetoothManager.serverSocket.accept();
				} catch (IOException e) {
					break;
				}
				// If a connection was accepted
				if (socket != null) {
					BluetoothManager.socket = socket;
					try {
						BluetoothManager.serverSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}

		try {
			// Each side builds its output stream first, because that constructor writes the stream
			// header the peer's ObjectInputStream constructor blocks to read; if both sides built
			// input first, both would wait forever.
			outputStream = new ObjectOutputStream(BluetoothManager.socket.getOutputStream());
			inputStream = new ObjectInputStream(BluetoothManager.socket.getInputStream());

			while (outputStream == null || inputStream == null) {
				// Do nothing just keep waiting for outputStream and inputStream to populate.
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Both sizes travel as int[2] {width, height}: the server writes first and then reads,
		// while the client reads before answering.
		if (isServer) {
			try {
				outputStream.writeObject(new int[] { Shared.getWidth(),	Shared.getHeight() });
				int[] res = (int[]) inputStream.readObject();
				BluetoothManager.remoteDeviceWidth = res[0];
				BluetoothManager.remoteDeviceHeight = res[1];
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				int[] res = (int[]) inputStream.readObject();
				BluetoothManager.remoteDeviceWidth = res[0];
				BluetoothManager.remoteDeviceHeight = res[1];
				outputStream.writeObject(new int[] { Shared.getWidth(), Shared.getHeight() });
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Set even if the handshake failed, because its exceptions are only printed.
		initialized = true;
	}

	private void pickDevice() {
		// Get currently paired devices
		Set<BluetoothDevice> pairedDevices = BluetoothManager.adapter.getBondedDevices();
		String[] devicesList = new String[pairedDevices.size()];
		int i = 0;

		// Put devices into a String array to display
		for (BluetoothDevice d : pairedDevices ) {
			// Each entry is name, newline, address; pickDevice splits the chosen one on newlines
			// and takes the last part, so an entry "Tab\nX" gives X.
			devicesList[i] = d.getName() + "\n" + d.getAddress();

			i++;
		}

		Canvas curCanvas = Shared.getCurrentCanvas();
		String selected = curCanvas.readSelection(
				"Select a paired Device to Connect:", devicesList);
		String[] split = selected.split("\n");

		BluetoothManager.device = BluetoothManager.adapter.getRemoteDevice(split[split.length-1]);
	}

	@Override
	public void closeConnection() {
		try {
			BluetoothManager.socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Cleared so the base sendObject and receiveObject reconnect on their next call.
		this.initialized = false;
	}
}
