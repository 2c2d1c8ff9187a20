/*
 * Drives the app's prompts for typed answers and choices through Robolectric's shadow dialogs.
 * Each question runs as a FutureTask from start. nextDialog idles until a dialog shows. type finds
 * the dialog's EditText by walking its view tree, sets the text and fires the done action. answer
 * repeats that for each reply, then collects the task's result. The test checks that a reply the
 * prompt refuses leaves the same dialog open and the task unfinished, and that a list click
 * returns the chosen item with its own type.
 */
package cs1.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cs1.android.core.Canvas;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class InputTest extends AppTest {

	/** Waits for the app's next question, as each answered one is closed, and returns it. */
	static AlertDialog nextDialog() {
		// The latest dialog is null before any dialog has been shown, so the null check must come
		// before isShowing.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Depth-first search that checks the view itself before its children, in child index order,
	 * and returns the first EditText met. It returns null when the tree holds none, and type would
	 * then fail at setText.
	 */
	static EditText field(View view) {
		if (view instanceof EditText) return (EditText) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = field(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		return null;
	}

	/** Types the answer into the dialog's field and confirms it with the keyboard's action key. */
	static void type(AlertDialog dialog, String answer) {
		EditText field = field(dialog.getWindow().getDecorView());
		field.setText(answer);
		// The answer is submitted through the editor's done action rather than by pressing a
		// dialog button.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/**
	 * Every reply waits for a showing dialog, so a refused reply is followed by the next one typed
	 * into the dialog still open. For example, readInt given "forty" then "42" ends with 42.
	 */
	static <T> T answer(FutureTask<T> question, String... answers) throws Exception {
		for (String answer : answers)
			type(nextDialog(), answer);
		return finish(question);
	}

	@Test
	public void appReadsTypedAnswersAndChoices() throws Exception {
		launchApp();
		Canvas c = App.running.canvas;

		FutureTask<String> name = start(() -> c.readString("Your name?"));
		AlertDialog dialog = nextDialog();
		// An empty reply is refused: the dialog stays up and the task is not done.
		type(dialog, "");
		assertTrue(dialog.isShowing());
		assertFalse(name.isDone());
		type(dialog, "Ann");
		assertEquals("Ann", finish(name));
		assertFalse(dialog.isShowing());

		assertEquals('q', (char) answer(start(() -> c.readChar("A letter?")), "q"));
		assertEquals(42, (int) answer(start(() -> c.readInt("A number?")), "forty", "42"));
		// "x" is refused by readFloat and "-" by readInt; each is answered again with a valid
		// number.
		assertEquals(2.5f, answer(start(() -> canvas.readFloat("A number?")), "x", "2.5"), 0);
		assertEquals(-7, (int) answer(start(() -> canvas.readInt("A number?")), "-", "-7"));

		FutureTask<String> colour = start(() -> c.readSelection("A colour?", "red", "green", "blue"));
		// Items are indexed from zero, so index 1 picks "green".
		shadowOf(nextDialog()).clickOnItem(1);
		assertEquals("green", finish(colour));
		// The selection keeps the element type of its choices: index 2 of the ints 1, 2, 3 gives
		// the Integer 3.
		FutureTask<Integer> number = start(() -> canvas.readSelection("A number?", 1, 2, 3));
		shadowOf(nextDialog()).clickOnItem(2);
		assertEquals(3, (int) finish(number));
		FutureTask<Float> half = start(() -> c.readSelection("A number?", 0.5f, 1.5f));
		shadowOf(nextDialog()).clickOnItem(0);
		assertEquals(0.5f, finish(half), 0);
	}
}
