/*
 * Sets up the accelerometer and a ShakeDetector whose shakes are handed to another thread through
 * the shake queue. initialize asks Shared.uiThread for the sensor service, so it needs that field
 * set first.
 */
package cs1.android.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.concurrent.SynchronousQueue;

public class ShakeManager {

	public static SensorManager sensorManager;
	public static Sensor accelerometer;
	public static ShakeDetector shakeDetector;
	
	public static SynchronousQueue<Boolean> shake = new SynchronousQueue<Boolean>();
	
	public static void initialize(){
		// ShakeListener
		sensorManager = (SensorManager) Shared.uiThread.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shakeDetector = new ShakeDetector();
		shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
			@Override
			public void onShake(int count) {
				try {
					// put waits until some thread takes from shake; if interrupted, the error is
					// printed and the shake is dropped.
					shake.put(true);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
