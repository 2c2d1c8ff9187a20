/*
 * Checks that back releases the camera held in CameraManager.mCamera and ends the process with
 * status 0. A SecurityManager turns the exit into a thrown Exit, so the test JVM lives on.
 */
package cs1.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import cs1.android.camera.CameraManager;

import java.security.Permission;

import org.junit.Test;

public class BackTest extends AppTest {

	/** Stands for the end of the process, which would end the tests too. */
	static class Exit extends SecurityException {
		final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	@Test
	@SuppressWarnings("removal")
	public void backButtonReleasesTheCameraAndEndsTheApp() {
		AndroidApp app = launch(App.class);
		Camera camera = Camera.open();
		CameraManager.mCamera = camera;
		// checkPermission is overridden to do nothing, so only the exit is refused; setting the
		// manager back to null in finally keeps it out of later tests.
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new Exit(status);
			}

			public void checkPermission(Permission permission) {
			}
		});
		try {
			app.onBackPressed();
			fail("the app went on");
		} catch (Exit exit) {
			assertEquals(0, exit.status);
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(shadowOf(camera).isReleased());
	}
}
