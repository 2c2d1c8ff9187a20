package cs1.android.bluetooth;

import cs1.android.Shape;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class Bluetooth {

	public boolean initialized;
	public ObjectOutputStream outputStream;	/**< stream used to write data */
	public ObjectInputStream inputStream;	/**< stream used for reading data */
	private int sending;	/**< sends under way, nested ones included */

	public abstract void initializeConnection();
	public abstract void closeConnection();
    
    /**
     * Sends integer to remote device
     * 
     * @param i the integer to send
     */
	public void send(int i) {
		sendObject(i);
	}

    /**
     * Reads an integer from the input stream. If stream does not have an integer available it blocks.
     * 
     * @return An integer from the input stream.
     */
	public int receiveInt() {
		return (Integer)receiveObject();
	}
	
    /**
     * Sends String to remote device
     * 
     * @param str the String to send
     */
	public void send(String str) {
		sendObject(str);
	}

    /**
     * Reads a String from the input stream. If stream does not have a String available it blocks.
     * 
     * @return An String from the input stream.
     */
	public String receiveString() {
		return (String)receiveObject();
	}
	
    /**
     * Sends a float to remote device
     * 
     * @param f the float to send
     */
	public void send(float f) {
		sendObject(f);
	}
	
    /**
     * Reads a float from the input stream. If stream does not have a float available it blocks.
     * 
     * @return A float from the input stream.
     */
	public float receiveFloat() {
		return (Float)receiveObject();
	}
 
    /**
     * Sends a int array to remote device
     * 
     * @param ints the int array to send
     */
	public void send(int... ints) {
		sendObject(ints);
	}

    /**
     * Reads a int array from the input stream. If stream does not have a int array available it blocks.
     * 
     * @return A int array from the input stream.
     */
	public int[] receiveIntArray() {
		return (int[])receiveObject();
	}
	
    /**
     * Sends a float array to remote device
     * 
     * @param floats the float array to send
     */
	public void send(float... floats) {
		sendObject(floats);
	}

    /**
     * Reads a float array from the input stream. If stream does not have a float array available it blocks.
     * 
     * @return A float array from the input stream.
     */
	public float[] receiveFloatArray() {
		return (float[])receiveObject();
	}
	
    /**
     * Sends a String array to remote device
     * 
     * @param strs the String array to send
     */
	public void send(String... strs) {
		sendObject(strs);
	}
	
    /**
     * Reads a String array from the input stream. If stream does not have a String array available it blocks.
     * 
     * @return A String array from the input stream.
     */
	public String[] receiveStringArray() {
		return (String[])receiveObject();
	}
	
    /**
     * Sends a shape to the remote device
     * 
     * @param s the shape to send
     */
	public void send(Shape s) {
		sendObject(s);
	}
	
    /**
     * Reads a Shape from the input stream. If stream does not have a Shape available it blocks.
     * 
     * @return A Shape from the input stream.
     */
	public Shape receiveShape() {
		return (Shape)receiveObject();
	}
	
    /**
     * Width of the remote device.
     * @return Width of the remote device.
     */
	public int getRemoteDeviceWidth() {	
		return BluetoothManager.remoteDeviceWidth;
	}
	
    /**
     * Height of the remote device.
     * @return Height of the remote device.
     */
	public int getRemoteDeviceHeight() {
		return BluetoothManager.remoteDeviceHeight;
	}
	
	public void sendObject(Object obj) {
		if (!initialized)
			initializeConnection();
		try {
			sending++;
			outputStream.writeObject(obj);
			// Forget what was sent, so that an object sent again goes with its values of now. A
			// send made while another is being written (Image's) leaves that to the outer one.
			if (sending == 1)
				outputStream.reset();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			sending--;
		}
	}
	
	public Object receiveObject() {
		if (!initialized)
			initializeConnection();

		try {
			return inputStream.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
