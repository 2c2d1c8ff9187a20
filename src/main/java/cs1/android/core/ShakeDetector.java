package cs1.android.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and reports a shake when the acceleration is well above gravity.
 * Shakes that follow each other closely are counted together.
 */
public class ShakeDetector implements SensorEventListener {

	/** A shake needs this many times the force of gravity. */
	private static final double SHAKE_THRESHOLD_GRAVITY = 2.7;
	/** Readings this soon after a shake belong to the same shake. */
	private static final long SHAKE_SLOP_NS = 500000000L;
	/** A shake this long after the last one starts the count again. */
	private static final long SHAKE_COUNT_RESET_NS = 3000000000L;

	private OnShakeListener listener;
	private long shakeTimestamp;
	private int shakeCount;

	public interface OnShakeListener {
		void onShake(int count);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		double gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		double gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		double gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		if (Math.sqrt(gX * gX + gY * gY + gZ * gZ) <= SHAKE_THRESHOLD_GRAVITY) {
			return;
		}
		long now = event.timestamp;
		if (shakeCount > 0 && now - shakeTimestamp < SHAKE_SLOP_NS) {
			return;
		}
		if (now - shakeTimestamp > SHAKE_COUNT_RESET_NS) {
			shakeCount = 0;
		}
		shakeTimestamp = now;
		shakeCount++;
		listener.onShake(shakeCount);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
