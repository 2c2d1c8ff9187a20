/*
 * Static state shared across the framework: the activity, views, apps, camera panels, main layout,
 * orientation and hand-off queues. Canvas size is read once from the display and cached, halved
 * along the split axis when two apps are emulated on one screen. threadsMap links each app thread
 * to its State, so getBluetooth, getCurrentView and getCurrentCanvas find the caller's own state.
 * Called from a thread that has no entry, they throw NullPointerException.
 */
package cs1.android.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cs1.android.AndroidApp;
import cs1.android.AndroidAppCanvas;
import cs1.android.bluetooth.Bluetooth;
import cs1.android.bluetooth.BluetoothManager;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.SynchronousQueue;

public abstract class Shared {

	/**
	 * -1 means not yet measured; the caches fill only after uiThread is set, and are not redone if
	 * orientation changes.
	 */
	private static int canvasWidth = -1;
	private static int canvasHeight = -1;
	public static final String MEDIA_DIR = "raw";

	public static volatile AndroidAppCanvas uiThread;
	public static Vector<AndroidAppView> views = new Vector<AndroidAppView>(); 
	public static Vector<ImageView> cameraPreviews = new Vector<ImageView>(); 
	public static Vector<AndroidApp> apps = new Vector<AndroidApp>(); 
	public static boolean OnlyInstantiate = true; 

	public static int getHeight() {
		if (uiThread == null) {
			return -1;
		}
		if (canvasHeight != -1) {
			return canvasHeight;
		}
		WindowManager mWinMgr = (WindowManager)uiThread.getSystemService(Context.WINDOW_SERVICE);
		int displayHeight = mWinMgr.getDefaultDisplay().getHeight();
		// In emulated mode, orientation equal to LinearLayout.VERTICAL halves the height, for
		// example 1280 to 640.
		if (BluetoothManager.isEmulated && orientation == LinearLayout.VERTICAL) {
			displayHeight /= 2;
		}
		canvasHeight = displayHeight;
		return displayHeight;
	}

	public static int getWidth() {
		if (uiThread == null) {
			return -1;
		}
		if (canvasWidth != -1) {
			return canvasWidth;
		}

		WindowManager mWinMgr = (WindowManager)uiThread.getSystemService(Context.WINDOW_SERVICE);
		int displayWidth = mWinMgr.getDefaultDisplay().getWidth();
		// In emulated landscape the width is halved, for example 1280 to 640.
		if (BluetoothManager.isEmulated && orientation == Configuration.ORIENTATION_LANDSCAPE) {
			displayWidth /= 2;
		}

		canvasWidth = displayWidth;
		return displayWidth;
	}
	public static LinearLayout mainLayout;
	public static SynchronousQueue<Bitmap> cameraAppPicture = new SynchronousQueue<Bitmap>();
	public static SynchronousQueue<Boolean> bluetoothIntent = new SynchronousQueue<Boolean>();
	public static int orientation;

	public static Hashtable<Thread, State> threadsMap = new Hashtable<Thread, State>();
	
	public static Bluetooth getBluetooth() {
		Thread curThread = Thread.currentThread();
		return threadsMap.get(curThread).app.bluetooth;
	}

	public static AndroidAppView getCurrentView() {
		Thread thread = Thread.currentThread();
		return threadsMap.get(thread).view;
	}

	public static Canvas getCurrentCanvas() {
		Thread curThread = Thread.currentThread();
		return threadsMap.get(curThread).canvas;
	}
}
