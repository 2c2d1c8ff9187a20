/*
 * Builds the text-entry dialog that the int, float and char readers reuse with their own input
 * settings. Confirming non-empty text passes it to state.dialogText and closes the dialog.
 */
package cs1.android.reader;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import cs1.android.core.State;

/** reader class for reading string */
public class ReaderKeypad extends Reader {

    protected EditText keypadView;

    public ReaderKeypad(Context context, State s) {
	super(context, s);
	setupKeypad();
    }

    /** creates the input view and attaches it to the dialog */
    protected void setupKeypad() {
	// Keeps one EditText per reader if this is called again.
	if (keypadView != null) {
	    return;
	}

	// Gives a thread without a Looper one, so building the view there does not fail.
	if ( Looper.myLooper() == null)
		Looper.prepare();
	
	keypadView = new EditText(context);
	keypadView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	    public boolean onEditorAction(TextView keypadView, int actionId, KeyEvent event) {
		// Empty input, or a dialog already closed, is ignored; the action is still consumed, so
		// the dialog stays open.
		if (dialog != null && keypadView.getText().length() != 0) {
		    try {
			state.dialogText.put(keypadView.getText().toString());
		    } catch (InterruptedException e) {
			e.printStackTrace();
		    }
		    // Runs only after the text was handed over, clearing dialog so later actions do
		    // nothing.
		    dismissDialog();
		}
		return true;
	    }
	});
	builder.setView(keypadView);
	
    }

}
