/*
 * Shares one camera among capture panels that app threads request. requestCamera builds a panel
 * with an image view and a Capture button, and opens the camera through initialize the first time,
 * adding its small preview frame to the main layout. When Capture is pressed, the picture callback
 * does several things: it removes the panel from Shared.cameraPreviews, releases the camera once
 * no panels remain (or restarts the preview otherwise), rotates the bitmap in portrait, swaps the
 * panel back for the app's own layout on the UI thread, and hands the bitmap over through
 * state.picture. The static fields mCamera, previewLayout and initialized are shared by every
 * panel.
 */
package cs1.android.camera;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cs1.android.bluetooth.BluetoothManager;
import cs1.android.core.Shared;
import cs1.android.core.State;

import java.io.File;
import java.util.List;

public class CameraManager {

	/**
	 * The one camera used by all panels; null when Camera.open failed or after the last picture
	 * released it.
	 */
	public static Camera mCamera;
	public static SurfaceView mPreview;	

	public static FrameLayout previewLayout;
	
	public static volatile boolean initialized;
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 345;
	public static Uri uri;
	
	
	/**
	 * Opens the camera and builds the preview frame. Does nothing while initialized is true;
	 * onPictureTaken resets the flag after releasing the camera, and Capture when no camera was had.
	 */
	public static void initialize() {
		if (!initialized) {
			initialized = true;

			mCamera = getCameraInstance();
			mPreview = new CameraPreview(Shared.uiThread, mCamera);	   
			previewLayout = new FrameLayout(Shared.uiThread);
			
			
			// The preview surface only gets a 20 by 20 pixel frame; the panels built by
			// requestCamera do not contain it.
			LinearLayout.LayoutParams previewParam = new LinearLayout.LayoutParams(20, 20);
			previewLayout.setLayoutParams(previewParam);
			previewLayout.addView(mPreview);
		}
	}
	
	/**
	 * Builds a capture panel for the state and stores it in state.camLayout. The picture does not
	 * come back as a return value; it arrives later through state.picture.
	 */
	public static LinearLayout requestCamera(final State state) {
		LinearLayout camLayout = new LinearLayout(Shared.uiThread);
		state.camLayout = camLayout;
		LinearLayout.LayoutParams camLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		camLayoutParam.weight = 1.0f;
		final int margin = 1;
		camLayoutParam.setMargins(margin, margin, margin, margin);
		camLayout.setLayoutParams(camLayoutParam);
				
		// The preview frame joins the main layout only when this call opened the camera; later
		// panels reuse the same frame.
		if (!initialized) {
			initialize();
			Shared.mainLayout.addView(previewLayout);
		}
		
		
		// Image and button sit side by side in two cases: in emulated mode when Shared.orientation
		// equals LinearLayout.VERTICAL, or in non-emulated mode when it equals landscape.
		// Otherwise they are stacked.
		if ((Shared.orientation == LinearLayout.VERTICAL && BluetoothManager.isEmulated) || 
				(Shared.orientation == Configuration.ORIENTATION_LANDSCAPE && !BluetoothManager.isEmulated)) {
			camLayout.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			camLayout.setOrientation(LinearLayout.VERTICAL);
		}
		final ImageView imgView = new ImageView(Shared.uiThread);
		LinearLayout.LayoutParams imgViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
		imgView.setLayoutParams(imgViewParam);

		Button captureBtn = new Button(Shared.uiThread);
		captureBtn.setText("Capture");
		
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnParams.gravity = Gravity.CENTER;
		captureBtn.setLayoutParams(btnParams);
		
		
		// Hands the captured picture to the waiting thread and restores the app layout.

		final PictureCallback pictureCallback = new PictureCallback() {

			@Override
			public void onPictureTaken(byte[] data, Camera camera) {

				// The last panel to leave the list releases the camera and clears initialized, so
				// the next request opens the camera anew.
				Shared.cameraPreviews.remove(imgView);
				if (Shared.cameraPreviews.isEmpty()) {
					mCamera.release();
					mCamera = null;
					initialized = false;
					Shared.uiThread.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Shared.mainLayout.removeView(previewLayout);
						}
					});
				} else {
					// takePicture stops the preview, so it is restarted for the panels still
					// waiting.
					mCamera.startPreview();
				}

				Bitmap img = BitmapFactory.decodeByteArray(data, 0, data.length);
				// In portrait the image is turned 90 degrees, so a 640x480 capture becomes
				// 480x640.
				if (Shared.orientation == Configuration.ORIENTATION_PORTRAIT) {
					final Matrix matrix = new Matrix();
					matrix.postRotate(90);
					img = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
				}
				// The layout swap is posted to the UI thread; layoutPosition puts the app layout
				// back at the index it had before the panel replaced it.
				Shared.uiThread.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Shared.mainLayout.removeView(camLayout);
						Shared.mainLayout.addView(state.layout, state.layoutPosition);
					}
				});
				// put waits until the app thread takes the bitmap from the SynchronousQueue; if
				// interrupted, the whole process exits.
				try {
					state.picture.put(img);
				} catch (InterruptedException e) {
					e.printStackTrace();
					System.exit(0);
				}
			}
		};
		captureBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A camera that was busy or absent when the screen opened is asked for again, with
				// a new preview; the next press takes the picture.
				if (mCamera == null) {
					Shared.mainLayout.removeView(previewLayout);
					initialized = false;
					initialize();
					Shared.mainLayout.addView(previewLayout);
					return;
				}
				// get an image from the camera
				mCamera.takePicture(null, null, pictureCallback);
			}
		});
		camLayout.setBackgroundColor(Color.WHITE);
		camLayout.addView(imgView);
		camLayout.addView(captureBtn);
		// Registers the panel so onPictureTaken can tell when it is the last one.
		Shared.cameraPreviews.add(imgView);
		return camLayout;
	}

	public static Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	/**
	 * Returns null when the folder cannot be created; otherwise every call gives the same path, so
	 * each new file takes the place of the last.
	 */
	private static File getOutputMediaFile() {
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		return new File(mediaStorageDir.getPath() + File.separator + "Temp_image" + ".jpg");
	}

	/**
	 * Keeps the last size wider than the screen, stopping at the first one that fits. For example,
	 * widths 2048, 1280, 640 with a 720 screen give 1280; if the first entry already fits, it is
	 * returned. An empty list throws at get(0).
	 */
	public static Size getBestImageSize(List<Size> sizes) {
		int screenWidth = Shared.getWidth();

		Size bestSize = sizes.get(0);
		for (Size curSize : sizes ){
			if (curSize.width <= screenWidth) {
				break;
			}

			bestSize = curSize;
		}


		return bestSize;
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance()
	{
		// If a step after Camera.open fails, c stays set, so the camera is returned without the
		// chosen picture size.
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
			
			Camera.Parameters param = c.getParameters();
			
			List<Size> supportedSizes = param.getSupportedPictureSizes();
			Size bestSize = getBestImageSize(supportedSizes);
			
			param.setPictureSize(bestSize.width, bestSize.height);
			c.setParameters(param); 
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	public Camera getCamera()
	{
		return mCamera;
	}
}
