/*
 * Base activity for apps built on this library: onCreate publishes itself and its orientation
 * through Shared, sets up Bluetooth emulation and shake handling, makes the window fullscreen and
 * untitled, installs one canvas, or two when Bluetooth is emulated, and starts one thread per
 * canvas. Each thread prepares a Looper, builds a fresh instance of the concrete subclass by
 * reflection and calls its run. onActivityResult turns Bluetooth-enable and camera results into
 * take or put calls on Shared's hand-off objects.
 */
package cs1.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Window;
import android.view.WindowManager;

import cs1.android.bluetooth.BluetoothManager;
import cs1.android.camera.CameraManager;
import cs1.android.core.AndroidAppView;
import cs1.android.core.LayoutManager;
import cs1.android.core.ShakeManager;
import cs1.android.core.Shared;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class AndroidAppCanvas extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Later code, such as Image loading its resources, reaches the activity through
		// Shared.uiThread, so it is set first.
		Shared.uiThread = this;
		Shared.orientation = getResources().getConfiguration().orientation;

		BluetoothManager.initializeEmulation(this);
		ShakeManager.initialize();

		Shared.uiThread.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires window features to be requested before setContentView, which both
		// branches below call.
		Shared.uiThread.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (!BluetoothManager.isEmulated)
		{
			AndroidAppView canvas = new AndroidAppView(Shared.uiThread);
			setContentView(LayoutManager.setupInitialLayout(canvas));

			Shared.mainLayout.requestFocus();
			Shared.mainLayout.invalidate();

			startAnApp();
		}
		else
		{
			AndroidAppView unscaledCanvas = new AndroidAppView(Shared.uiThread);

			AndroidAppView scaledCanvas = new AndroidAppView(Shared.uiThread);
			setContentView(LayoutManager.setupInitialLayout(unscaledCanvas, scaledCanvas));

			// start both threads of the emulator
			startAnApp();
			// Each call starts its own thread with its own app instance, so the emulated case runs
			// two apps.
			startAnApp();
		}
	}

	@Override
	public void onBackPressed()
	{
		// The camera is released, if one was opened, before System.exit ends the process and every
		// app thread with it.
		if (CameraManager.mCamera != null) CameraManager.mCamera.release();
		System.exit(0);
	}
	
	public abstract void run();

	private void startAnApp()
	{

		/*
		 * Convert the AndroidApp to Runnable and then start it as a new thread
		 */
		Runnable runnable = new Runnable()
		{
			// Looper.prepare throws if the thread already has a looper, hence the check.
			@Override
			public void run()
			{
				// Initialize the looper
				if (Looper.myLooper() == null) Looper.prepare();
				// Create a new instance of the app
				AndroidApp app = createAnApp();
				// call run on AndroidApp which is overriden by child class
				app.run();
			}
		};

		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * Instantiates the activity's own runtime class through its no-argument constructor; on
	 * failure the stack trace is printed and null is returned.
	 */
	private AndroidApp createAnApp()
	{
		AndroidApp app = null;

		try
		{
			app = (AndroidApp) Shared.uiThread.getClass().newInstance();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}

		return app;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Check which request we're responding to
		if (requestCode == BluetoothManager.REQUEST_ENABLE_BT)
		{
			// Make sure the request was successful
			if (resultCode == RESULT_OK)
			{
				try
				{
					Shared.bluetoothIntent.take();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// When the user refuses, take is still called, but only after the dialog's OK
				// button is pressed.
				new AlertDialog.Builder(Shared.uiThread)
						.setTitle("Bluetooth Connection Problem")
						.setMessage(
								"This App needs Bluetooth Connection to function properly." +
										"Please restart the App and allow it to turn on Bluetooth Connection OR turn it on yourself before starting the App")
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								try
								{
									Shared.bluetoothIntent.take();
								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}
							}
						})

						.setIcon(android.R.drawable.ic_dialog_alert).show();
			}
		}
		else if (requestCode == CameraManager.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)
		{
			//If everything is nice and dandy
			if (resultCode == RESULT_OK)
			{
				try
				{//put the image in the bitmap
					// Decodes the photo saved at CameraManager.uri into Shared.cameraAppPicture;
					// the file is deleted afterwards whether or not decoding succeeded.
					Shared.cameraAppPicture.put(MediaStore.Images.Media.getBitmap(getContentResolver(), CameraManager.uri));
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				//delete file when done
				File photo = new File(CameraManager.uri.getPath());
				photo.delete();
			}
			//If cancelled
			else if (resultCode == RESULT_CANCELED)
			{
				// Cancelled and any other results put a 10x10 ARGB_8888 placeholder bitmap instead
				// of a photo.
				try
				{
					//create a Bitmap that's useless
					Shared.cameraAppPicture.put(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				//Create a Bitmap that's useless
				try
				{
					Shared.cameraAppPicture.put(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
