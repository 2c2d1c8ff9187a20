package cs1.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import cs1.android.core.Shared;

import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Runs apps on Robolectric, the phone here: one app a test class, as the library has one activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	/** An app whose run() does, on its own thread, the jobs that the test hands it. */
	public static class App extends AndroidApp {
		static volatile App running;
		static final Vector<App> started = new Vector<App>();
		final BlockingQueue<FutureTask<?>> jobs = new LinkedBlockingQueue<FutureTask<?>>();

		public void run() {
			running = this;
			started.add(this);
			while (true) {
				try {
					jobs.take().run();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** Starts App and waits until its run() has begun. */
	protected static App launchApp() {
		launch(App.class);
		idleUntil(() -> App.running != null);
		return App.running;
	}

	/** Hands a job to the app's run() without waiting for it. */
	protected static <T> FutureTask<T> start(Callable<T> job) {
		return start(App.running, job);
	}

	protected static <T> FutureTask<T> start(App app, Callable<T> job) {
		FutureTask<T> task = new FutureTask<T>(job);
		app.jobs.add(task);
		return task;
	}

	/** Does a job in the app's run() and returns its result. */
	protected static <T> T onApp(Callable<T> job) throws Exception {
		return finish(start(job));
	}

	protected static <T> T finish(FutureTask<T> task) throws Exception {
		idleUntil(task::isDone);
		return task.get();
	}

	/** Starts the app's Activity; its run() goes on a thread of its own. */
	protected static <T extends AndroidApp> T launch(Class<T> app) {
		return Robolectric.buildActivity(app).setup().get();
	}

	/** Lets the UI thread work until the condition holds. */
	protected static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
	}

	/** What the app's view shows. */
	protected static Bitmap screen() {
		return render(Shared.views.get(0));
	}

	/** Draws the view twice: a background that the app sets shows from the view's next draw on. */
	protected static Bitmap render(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		view.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}
}
