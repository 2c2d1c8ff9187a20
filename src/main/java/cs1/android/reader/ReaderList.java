package cs1.android.reader;

import android.content.Context;
import android.content.DialogInterface;

import cs1.android.core.State;

/**
 * class for reading a list of items
 *
 */
public class ReaderList extends Reader {

    public ReaderList(Context context, State s) {
	super(context, s);
    }

    /**
     * Loads the given items in a list to be shown. When the user clicks on an
     * item, the item name will be returned by the reader.
     * 
     * @param items
     *            an array of strings
     */
    public void loadItems(String[] items) {
	// Replaces any earlier items. This must be called before show, because show builds the dialog
	// from the builder.
	builder.setItems(items, new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface d, int pos) {
		try {
		    // Puts the clicked row's text. put may block, and the dialog is dismissed even if it
		    // is interrupted.
		    state.dialogText.put((String) dialog.getListView().getItemAtPosition(pos));
		} catch (InterruptedException e) {
		    e.printStackTrace();
		}
		dismissDialog();
	    }
	});
    }

    public void loadItems(Integer[] numbers) {
	loadItems(toStringArray(numbers));
    }

    public void loadItems(Float[] numbers) {
	loadItems(toStringArray(numbers));
    }

    /** creates a String array from a given array */
    public <E> String[] toStringArray(E[] numbers) {
	String[] strArr = new String[numbers.length];
	for (int i = 0; i < numbers.length; i++) {
	    // A null element throws here. Each value becomes its toString text, for example Float 2.5
	    // gives "2.5".
	    strArr[i] = numbers[i].toString();
	}
	return strArr;
    }
}
