package cs1.android.reader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import cs1.android.bluetooth.BluetoothManager;
import cs1.android.core.Shared;
import cs1.android.core.State;

import java.util.Vector;

/**
 * Base class for dialog readers. Subclasses configure the builder before show, and the chosen text
 * is put on state.dialogText.
 */
public abstract class Reader {

    protected State state;
    protected AlertDialog.Builder builder;
    /**
     * Static, so all readers share it. show accesses it inside synchronized blocks.
     */
    protected static Vector<AlertDialog> dialogsList = new Vector<AlertDialog>();
    protected AlertDialog dialog;
    protected Context context;

    public Reader(Context context, State s) {
	this.builder = new AlertDialog.Builder(context);
	this.context = context;
	this.state = s;
    }

    /** shows the dialog for the first time */
    public void show() {

	// Creating and showing the dialog must run on the UI thread.
	Shared.uiThread.runOnUiThread(new Runnable() {

	    @Override
	    public void run() {
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		// A dialog closed by back is no longer tracked, so a later show does not bring it back.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    @Override
		    public void onCancel(DialogInterface d) {
			dialogsList.remove(d);
		    }
		});
		Window win = dialog.getWindow();
		win.setGravity(state.gravity);

		synchronized (dialogsList) {
		    // Dismisses the first tracked dialog but leaves it in the list. Only dismissDialog
		    // and a cancel remove entries.
		    if (!dialogsList.isEmpty())
			dialogsList.get(0).dismiss();
		    dialogsList.add(dialog);
		    dialog.show();
		}
		
		// Only when emulated: the window is stretched to the screen width in landscape or to the
		// screen height in portrait.
		if (BluetoothManager.isEmulated && Shared.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
		        win.setLayout(Shared.getWidth(), LayoutParams.WRAP_CONTENT);
		} else if (BluetoothManager.isEmulated && Shared.orientation == Configuration.ORIENTATION_PORTRAIT ){
			win.setLayout(LayoutParams.WRAP_CONTENT, Shared.getHeight());
		}

		synchronized (dialogsList) {
		    if (!dialogsList.isEmpty())
			dialogsList.get(0).show();
		}

	    }
	});
    }

    /** Sets the prompt message. */
    public void setPrompt(String prompt) {
	builder.setTitle(prompt);
    }

    /**
     * The dialog is null afterwards, so a second call before the next show throws.
     */
    protected void dismissDialog() {
	dialog.dismiss();
	dialogsList.remove(dialog);
	dialog = null;
    }

}
