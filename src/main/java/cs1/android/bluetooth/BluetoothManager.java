/*
 * Decides once, at startup, whether Bluetooth is emulated, and hands out the Bluetooth each caller
 * gets. It also holds the static connection state that BluetoothHardware fills while connecting:
 * adapter, chosen device, sockets and the remote screen size. In emulated mode
 * createEmulatedBluetooth builds two ends joined by crossed pipes, and successive getBluetooth
 * calls take them in turn, so the first two callers talk to each other.
 */
package cs1.android.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cs1.android.AndroidApp;
import cs1.android.core.Shared;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.SynchronousQueue;

public class BluetoothManager {
	public  static BluetoothAdapter adapter;
	public  static BluetoothDevice device;
	public  static BluetoothServerSocket serverSocket;
	public  static BluetoothSocket socket;
	public static ObjectInputStream emulatedInputStream;
	public static ObjectOutputStream emulatedOutputStream;
	/**
	 * Set once both emulated ends exist, so later calls to createEmulatedBluetooth build no
	 * further pipes.
	 */
	private static Boolean isEmulatedStreamsInitialized = false;
	/**
	 * Both devices must use this same UUID: the client looks up the service record the server
	 * registered under it.
	 */
	public static final UUID APP_UUID = UUID.fromString("1e9b1a20-f9e0-4969-9916-5a6100a798c1");
	public static SynchronousQueue<Object> queue = new SynchronousQueue<Object>();
	/**
	 * Filled by the size handshake in BluetoothHardware.initializeConnection.
	 */
	public static int remoteDeviceWidth;
	public static int remoteDeviceHeight;
	public static boolean isEmulated;

	/**Request code for the Bluetooth prompt in initializeConnection()*/
	public static int REQUEST_ENABLE_BT = 5154;

	/**
	 * Holds the two emulated ends; getBluetooth removes from the front, so a third call after both
	 * are taken finds it empty and Vector.remove(0) throws.
	 */
	private static Vector<Bluetooth> emulatedBluetooth = new Vector<Bluetooth>();

	/**
	 * Emulation is chosen when the app requests the BLUETOOTH permission but the device has no
	 * adapter, or when manifest meta-data "emulation" equals "emulated"; without that permission
	 * and without an adapter, isEmulated stays false.
	 */
	public static void initializeEmulation(Activity activity) {
		boolean btPermission = hasPermission(activity, "android.permission.BLUETOOTH");
		boolean forceEmulation = false;

		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				String value = appInfo.metaData.getString("emulation");
				forceEmulation = "emulated".equals(value);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		if ((btPermission && BluetoothAdapter.getDefaultAdapter() == null) || forceEmulation) {
			isEmulated = true;
			createEmulatedBluetooth();
		} else {
			isEmulated = false;
		}
	}

	/**
	 * Checks only the permissions the manifest requests, not whether they were granted; any
	 * exception while reading them gives false.
	 */
	public static boolean hasPermission(Activity activity, String permission) {
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), PackageManager.GET_PERMISSIONS);
			
			//Check Permissions
			if (info.requestedPermissions != null) {
				for (String p : info.requestedPermissions) {
					if (p.equals(permission)) {
						return true;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * The order of checks decides the kind: no UI activity gives a fake, emulation gives the next
	 * emulated end, a missing BLUETOOTH request gives null, otherwise a new hardware one.
	 */
	public static Bluetooth getBluetooth(AndroidApp app) {
		if (Shared.uiThread == null)
			return new BluetoothFake();

		if (isEmulated) {
			return emulatedBluetooth.remove(0);
		}

		if (!hasPermission(Shared.uiThread, "android.permission.BLUETOOTH")) {
			return null;
		}

		return new BluetoothHardware();
	}


	public static void createEmulatedBluetooth() {
		synchronized (isEmulatedStreamsInitialized) {
			if (!isEmulatedStreamsInitialized) {
				try {
					// The pipes cross: out1 feeds in2 and out2 feeds in1, so what one end writes
					// the other end reads.
					PipedInputStream in1 = new PipedInputStream();
					PipedOutputStream out1 = new PipedOutputStream();
					PipedInputStream in2 = new PipedInputStream(out1);
					PipedOutputStream out2 = new PipedOutputStream(in1);
					ObjectOutputStream objectOut1;
					ObjectOutputStream objectOut2;
					ObjectInputStream objectIn1;
					ObjectInputStream objectIn2;

					// Output streams come first because each ObjectInputStream constructor reads a
					// header that must already sit in its pipe; built the other way round, this
					// single thread would block on the first read.
					objectOut1 = new ObjectOutputStream(out1);
					objectOut2 = new ObjectOutputStream(out2);
					objectIn1 = new ObjectInputStream(in1);
					objectIn2 = new ObjectInputStream(in2);

					// End one reads in1 and writes out1, end two reads in2 and writes out2, so the
					// two ends are the two sides of one link.
					emulatedBluetooth.add(new BluetoothEmulated(objectIn1, objectOut1));
					emulatedBluetooth.add(new BluetoothEmulated(objectIn2, objectOut2));

					isEmulatedStreamsInitialized = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


}
