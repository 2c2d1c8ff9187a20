package cs1.android.reader;

import android.content.Context;
import android.text.InputType;

import cs1.android.core.State;

/** class for reading floats */
public class ReaderFloat extends ReaderKeypad {

    /**
     * We use the same keypad layout. We just set the input to signed decimal
     * numbers.
     */
    public ReaderFloat(Context context, State s) {
	super(context, s);
	// Allows digits, one decimal point and a leading minus. The text still arrives as a string.
	keypadView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
		| InputType.TYPE_NUMBER_FLAG_SIGNED);
    }
}
