/*
 * A Bluetooth end over streams handed in at construction: connecting only marks it ready, closing
 * does nothing, and the remote size reported is this device's own size from Shared.
 */
package cs1.android.bluetooth;

import cs1.android.core.Shared;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BluetoothEmulated extends Bluetooth {

	public BluetoothEmulated(ObjectInputStream in,  ObjectOutputStream out) {
		this.inputStream = in;
		this.outputStream = out;
	}

	@Override
	public void initializeConnection() {
		this.initialized = true;
	}

	@Override
	public void closeConnection() {
	}

	@Override
	public int getRemoteDeviceWidth() {
		return Shared.getWidth();
	}
	
	@Override
	public int getRemoteDeviceHeight()
	{
		return Shared.getHeight();
	}

}
