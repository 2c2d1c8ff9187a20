package cs1.android.reader;

import android.content.Context;
import android.text.InputType;

import cs1.android.core.State;

/** class for reading integers */
public class ReaderInt extends ReaderKeypad {

    /** We use the same layout for string reading. We just set the input to int. */
    public ReaderInt(Context context, State s) {
	super(context, s);
	// Allows digits and a leading minus only, with no decimal point.
	keypadView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }
}
