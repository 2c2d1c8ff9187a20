/*
 * Shows two alerts from the app's run() thread and dismisses each with its positive button, then
 * times a sleep and samples random numbers. Every call goes through onApp, so it runs on the app
 * thread while the test thread idles the main looper.
 */
package cs1.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import cs1.android.core.Canvas;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AlertTest extends AppTest {

	@Test
	public void appShowsAlertsSleepsAndDrawsChance() throws Exception {
		launchApp();
		Canvas c = App.running.canvas;
		onApp(() -> { c.showAlert("Game over", "You won"); return null; });
		// onApp has already returned here, but the dialog may appear only on a later looper pass,
		// so the test polls for it instead of reading it at once.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Game over", shadowOf(alert).getTitle());
		assertEquals("You won", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's dismissal runs on the main looper, so the looper must be idled before
		// isShowing can turn false.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
		onApp(() -> { canvas.showAlert("Again?", "Once more"); return null; });
		// The latest dialog stays the first one until the second alert is shown, so waiting for a
		// different instance tells the two apart.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != alert);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again.isShowing());
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(again.isShowing());

		long slept = onApp(() -> {
			long start = System.nanoTime();
			c.sleep(0.3);
			return System.nanoTime() - start;
		});
		// 0.3 seconds is 300000000 ns; the sleep, measured on the app thread, must last at least
		// that long.
		assertTrue(slept >= 300000000L);
		onApp(() -> {
			int low = 6, high = 3;
			// Takes 300 draws, alternating c and canvas; low starts at 6 and high at 3 so that any
			// drawn value replaces them, and both ends must turn up, which shows that 3 and 5 are
			// both included.
			for (int i = 0; i < 300; i++) {
				int n = i % 2 == 0 ? c.getRandomInt(3, 5) : canvas.getRandomInt(3, 5);
				assertTrue(n >= 3 && n <= 5);
				low = Math.min(low, n);
				high = Math.max(high, n);
			}
			assertEquals(3, low);
			assertEquals(5, high);
			return null;
		});
	}
}
