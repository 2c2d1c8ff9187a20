package cs1.android;

import cs1.android.bluetooth.Bluetooth;
import cs1.android.bluetooth.BluetoothManager;
import cs1.android.core.Canvas;

/**
 * The class an app extends: it fills in run(), and draws and asks through canvas and talks to a
 * second phone through bluetooth. The instance Android makes gets stand-ins that do nothing; each
 * instance made on an app thread gets working ones, tied to that thread.
 */
public abstract class AndroidApp extends AndroidAppCanvas
{
	public Canvas canvas = Canvas.getNewInstance(this);
	public Bluetooth bluetooth = BluetoothManager.getBluetooth(this);
}
