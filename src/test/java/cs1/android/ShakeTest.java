/*
 * Tests shake detection from accelerometer readings built with SensorEventBuilder. The first test
 * adds a fake accelerometer and launches the app. It waits until ShakeManager's detector is
 * registered, then feeds a weak reading and a strong one. Once waitForShake returns, it checks
 * that the listener is removed. The second test feeds a ShakeDetector directly and records the
 * running shake count its listener is given for each shake.
 */
package cs1.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import cs1.android.core.ShakeDetector;
import cs1.android.core.ShakeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class ShakeTest extends AppTest {

	static final float G = SensorManager.GRAVITY_EARTH;
	/**
	 * Sensor event timestamps are in nanoseconds, so one second is 1e9.
	 */
	static final long SECOND = 1000000000L;

	static SensorEvent reading(long time, float x, float y, float z) {
		return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, y, z }).setTimestamp(time).build();
	}

	@Test
	public void appWaitsForAStrongShake() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		launchApp();
		FutureTask<Void> shake = start(() -> { canvas.waitForShake(); return null; });
		// sendSensorEventToListeners reaches only registered listeners, so readings sent before
		// this wait ends would be lost.
		idleUntil(() -> shadowOf(ShakeManager.sensorManager).hasListener(ShakeManager.shakeDetector, ShakeManager.accelerometer));
		// Magnitude sqrt(2² + (G+3)² + 1²) is about 13.0, roughly 1.3 G, too weak to end the wait.
		shadowOf(ShakeManager.sensorManager).sendSensorEventToListeners(reading(SECOND, 2, G + 3, 1));
		assertFalse(shake.isDone());
		// Magnitude sqrt(9 + 4 + 1) G, about 3.7 G.
		shadowOf(ShakeManager.sensorManager).sendSensorEventToListeners(reading(2 * SECOND, 3 * G, 2 * G, G));
		finish(shake);
		idleUntil(() -> !shadowOf(ShakeManager.sensorManager).hasListener(ShakeManager.shakeDetector));
	}

	@Test
	public void shakesAboveTheThresholdAreCountedWhileCloseTogether() {
		ShakeDetector detector = new ShakeDetector();
		List<Integer> counts = new ArrayList<Integer>();
		detector.setOnShakeListener(counts::add);
		detector.onSensorChanged(reading(SECOND, 0, G, 0));
		// 2.6 G gives no count while 2.8 G at the next line does, so the threshold lies between
		// them.
		detector.onSensorChanged(reading(SECOND, 0, 2.6f * G, 0));
		assertEquals(List.of(), counts);
		detector.onSensorChanged(reading(SECOND, 0, 2.8f * G, 0));
		// Readings within half a second belong to the same shake
		detector.onSensorChanged(reading(SECOND + SECOND / 10, 3 * G, 0, 0));
		// 0.9 s after the last reading, so a new shake with count 2; a negative axis counts by its
		// size.
		detector.onSensorChanged(reading(2 * SECOND, 0, 0, -3 * G));
		// Two seconds later, still within three seconds, so the count goes on to 3.
		detector.onSensorChanged(reading(4 * SECOND, 3 * G, 0, 0));
		// More than three seconds after the last shake, counting starts again
		detector.onSensorChanged(reading(8 * SECOND, 3 * G, 0, 0));
		assertEquals(List.of(1, 2, 3, 1), counts);
	}
}
