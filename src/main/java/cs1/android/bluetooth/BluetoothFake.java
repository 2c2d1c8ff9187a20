/*
 * A Bluetooth that never connects: every send is dropped, receives give null, or -1 for int and
 * float, and the remote screen is reported as 320 by 480.
 */
package cs1.android.bluetooth;

import cs1.android.Shape;

public class BluetoothFake extends Bluetooth {

	@Override
	public void initializeConnection() {
	}

	@Override
	public void send(Shape s) { }
	
	@Override
	public void sendObject(Object obj) { }
	
	@Override
	public Object receiveObject() { return null; }
	
	@Override
	public void closeConnection() { }
	
	@Override
	public int receiveInt() { return -1; }
	
	@Override
	public float receiveFloat() { return -1; }
	
	@Override
	public int getRemoteDeviceWidth() { return 320; }

	@Override
	public int getRemoteDeviceHeight() { return 480; }
}
