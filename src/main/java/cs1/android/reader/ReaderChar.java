package cs1.android.reader;

import android.content.Context;
import android.text.InputFilter;

import cs1.android.core.State;

/** class for reading chars */
public class ReaderChar extends ReaderKeypad {

    /**
     * We use the same keypad layout, but we limit the input to 1 character.
     */
    public ReaderChar(Context context, State s) {
	super(context, s);
	// Rejects typing past one character. It replaces any filters set earlier.
	keypadView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
    }
}
