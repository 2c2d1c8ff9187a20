/*
 * Builds the screen layout and tells each app which view, wrapper layout, position and gravity it
 * uses. setupInitialLayout wraps each AndroidAppView in an equally weighted LinearLayout, records
 * views in Shared.views and wrappers in layoutMap, and sets Shared.mainLayout. initializeLayout
 * copies these into an app's State, so it relies on setupInitialLayout having run first. Apps are
 * matched by identity at Shared.apps index 0 or 1 to the view at the same index.
 */
package cs1.android.core;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import cs1.android.AndroidApp;
import cs1.android.bluetooth.BluetoothManager;

import java.util.Hashtable;

public class LayoutManager {

	private static Hashtable<AndroidAppView, LinearLayout> layoutMap = new Hashtable<AndroidAppView, LinearLayout>();
	public static final int MARGIN = 1;

	public static LinearLayout setupInitialLayout() {
		return null;
	}
	
	public static LinearLayout setupInitialLayout(AndroidAppView ... androidAppsView) {
		int numViews = androidAppsView.length;
		
		LinearLayout mainLayout = new LinearLayout(Shared.uiThread);
		LinearLayout.LayoutParams mainParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The weight sum equals the view count and each child has weight 1, so two views split the
		// screen in halves.
		mainLayout.setWeightSum(numViews);
		mainLayout.setLayoutParams(mainParam);
		mainLayout.setBackgroundColor(Color.BLACK);
		if (Shared.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mainLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		Shared.mainLayout = mainLayout;
		
		// Colors are taken by index, so this loop serves at most two views.
		String[] color = {"white", "white"};
		for (int i = 0; i < numViews; i++) {
			AndroidAppView curView = androidAppsView[i];
			LinearLayout layout = new LinearLayout(Shared.uiThread);
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParam.weight = 1;
			layoutParam.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);
			layout.setLayoutParams(layoutParam);
			curView.setBackgroundColorDeferred(color[i]);
			layout.addView(curView);
			Shared.views.add(curView);
			layoutMap.put(curView, layout);
			mainLayout.addView(layout);
		}
		return mainLayout;
	}

	/**
	 * Centered unless emulated. When emulated, the first app gets left or top and the second gets
	 * right or bottom, matching where its half lies in the main layout.
	 */
	public static int getGravity(AndroidApp app) {
		int gravity = Gravity.CENTER;
		
		if (BluetoothManager.isEmulated) {
			if (Shared.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (Shared.apps.get(0) == app) {
					gravity = Gravity.LEFT;
				} else if (Shared.apps.get(1) == app) {
					gravity = Gravity.RIGHT;
				} 
			} else {
				if (Shared.apps.get(0) == app) {
					gravity = Gravity.TOP;
				} else if (Shared.apps.get(1) == app) {
					gravity = Gravity.BOTTOM;
				}
			}
		} 
		return gravity;
	}

	/**
	 * 1 for the second of two emulated apps, otherwise 0.
	 */
	public static int getLayoutPosition(AndroidApp app) {
		int layoutPosition;
		if (BluetoothManager.isEmulated) {
			if (Shared.apps.size() == 2 && Shared.apps.get(1) == app) {
				layoutPosition = 1;
			} else {
				layoutPosition = 0;
			}
		} else {
			layoutPosition = 0;
		}
		return layoutPosition;
	}

	/**
	 * An app that is neither of the first two gets null.
	 */
	public static AndroidAppView getView(AndroidApp app) {
		if (Shared.apps.get(0) == app) {
			return Shared.views.get(0);
		} else if (Shared.apps.get(1) == app) {
			return Shared.views.get(1);
		}
		return null;
	}

	public static void initializeLayout(State state) {
		state.view = getView(state.app);
		state.layout = layoutMap.get(state.view);
		state.layoutPosition = getLayoutPosition(state.app);
		state.gravity = getGravity(state.app);
	}


}
