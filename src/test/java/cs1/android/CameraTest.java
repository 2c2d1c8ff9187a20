/*
 * Takes pictures three ways: through the system camera intent with a result, through a cancelled
 * intent, and through the app's own preview screen with a capture button. JpegCamera and
 * FileMediaStore replace Robolectric's camera and media store so that a real red JPEG flows back.
 * The static picture and busy fields are set by the test before the step that reads them.
 */
package cs1.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import cs1.android.camera.CameraManager;
import cs1.android.core.Shared;
import cs1.android.core.State;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

@Config(shadows = { CameraTest.JpegCamera.class, CameraTest.FileMediaStore.class })
public class CameraTest extends AppTest {

	/** Plays the phone's camera: Robolectric's own hands over an empty picture. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		static byte[] picture;
		static boolean busy;

		@Implementation
		protected static Camera open() {
			// While busy is set, open throws, so the app's first try gets no camera.
			if (busy) throw new RuntimeException("Fail to connect to camera service");
			return ShadowCamera.open();
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// The JPEG bytes go straight to the jpeg callback, along with the manager's camera;
			// shutter and raw are not called.
			jpeg.onPictureTaken(picture, CameraManager.mCamera);
		}
	}

	/** Reads the picture file as the phone does: Robolectric's own hands over a blank picture. */
	@Implements(MediaStore.Images.Media.class)
	public static class FileMediaStore {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
			return BitmapFactory.decodeFile(uri.getPath());
		}
	}

	/** A red picture, 30 wide and 20 high, as the camera writes it. */
	static byte[] redJpeg() {
		// JPEG compression at quality 90 may shift the red slightly, which is why assertRed checks
		// ranges rather than Color.RED.
		Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	static void assertRed(int color) {
		assertTrue(Color.red(color) > 200 && Color.green(color) < 60 && Color.blue(color) < 60);
	}

	@Test
	public void appTakesPicturesWithTheSystemCameraAndItsOwnPreview() throws Exception {
		launchApp();
		ShadowActivity shadow = shadowOf(Shared.uiThread);

		FutureTask<Image> taken = start(() -> canvas.takePicture());
		idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		// The request must carry code 345 and ask for an image capture into a file Uri. The test
		// writes the JPEG to that path, as a camera app would, before it returns OK.
		assertEquals(345, request.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		Uri file = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(file.getPath())) {
			out.write(redJpeg());
		}
		shadow.receiveResult(request.intent, Activity.RESULT_OK, null);
		Image picture = finish(taken);
		assertEquals(30, picture.getWidth());
		// 15,10 is the middle of the 30 by 20 picture.
		assertRed(picture.getBitmap().getPixel(15, 10));

		FutureTask<Image> cancelled = start(() -> App.running.canvas.takePicture());
		idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		picture = finish(cancelled);
		// A cancelled capture still yields an Image, 10 by 10.
		assertEquals(10, picture.getWidth());
		assertEquals(10, picture.getHeight());

		JpegCamera.picture = redJpeg();
		JpegCamera.busy = true;
		State state = App.running.canvas.state;
		FutureTask<Image> fancy = start(() -> App.running.canvas.takeFancyPicture());
		// The app takes its own layout out of Shared.mainLayout and puts the camera layout in its
		// place; the wait ends once camLayout is attached.
		idleUntil(() -> state.camLayout != null && state.camLayout.getParent() == Shared.mainLayout);
		assertNull(state.layout.getParent());
		// The capture button is the camera layout's second child.
		Button capture = (Button) state.camLayout.getChildAt(1);
		assertEquals("Capture", capture.getText().toString());
		// A camera busy at first is asked for again by the next press
		assertNull(CameraManager.mCamera);
		JpegCamera.busy = false;
		capture.performClick();
		// The fake surface holder does not fire its callbacks by itself, so the test calls
		// surfaceCreated on each one, and the preview then starts on the camera.
		SurfaceHolder holder = ((SurfaceView) CameraManager.mPreview).getHolder();
		for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) CameraManager.mPreview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(holder);
		assertTrue(shadowOf(CameraManager.mCamera).isPreviewing());
		assertSame(holder, shadowOf(CameraManager.mCamera).getPreviewDisplay());
		// The second press takes the picture, and JpegCamera hands over the red JPEG.
		capture.performClick();
		picture = finish(fancy);
		// Upright on a phone held upright
		assertEquals(20, picture.getWidth());
		assertEquals(30, picture.getHeight());
		assertRed(picture.getBitmap().getPixel(10, 15));
		// Afterwards the app's layout is back and the camera layout is detached.
		assertSame(Shared.mainLayout, state.layout.getParent());
		assertNull(state.camLayout.getParent());
	}
}
