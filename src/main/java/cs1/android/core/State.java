/*
 * Per-app record holding the app, its canvas, view and layout placement. It also holds the queues
 * through which UI callbacks hand touches, flings, dialog text and pictures to the app's thread.
 * LayoutManager.initializeLayout fills view, layout, layoutPosition and gravity, and
 * CameraManager.requestCamera sets camLayout.
 */
package cs1.android.core;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;

import cs1.android.AndroidApp;
import cs1.android.Fling;
import cs1.android.Touch;
import cs1.android.reader.Reader;

import java.util.concurrent.SynchronousQueue;

public class State {
	public int frameRate = 25;
	
	/**
	 * A SynchronousQueue holds nothing: each put waits for the matching take.
	 */
	public SynchronousQueue<Bitmap> picture = new SynchronousQueue<Bitmap>();
	public SynchronousQueue<Touch> touch = new SynchronousQueue<Touch>();
	public SynchronousQueue<Fling> fling = new SynchronousQueue<Fling>();
	public SynchronousQueue<String> dialogText = new SynchronousQueue<String>();
	
	public Reader reader;
	public AlertDialog dialog;
	public MediaPlayer bgPlayer;
	public MediaPlayer audioPlayer;
	public Canvas canvas;
	public AndroidApp app;
	protected AndroidAppView view;
	public View layout;
	public LinearLayout camLayout;
	public int layoutPosition;
	public int gravity;
	public Thread thread;
}
