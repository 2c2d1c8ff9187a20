/*
 * A View that paints a list of Shape objects over a background color. drawObject, eraseObject and
 * clear change the list and call postInvalidate, so onDraw repaints it later on the UI thread.
 * Every access locks the list, so drawing never sees it half-changed.
 */
package cs1.android.core;

import android.content.Context;
import android.view.View;

import cs1.android.Point;
import cs1.android.Shape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AndroidAppView extends View {
	private List<Shape> shapes = Collections.synchronizedList(new ArrayList<Shape>());
	private int bgColor = Utils.getColor("black");
	
	public AndroidAppView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void onDraw(android.graphics.Canvas c) {
		setBackgroundColor(bgColor);
		synchronized (shapes) {
			for (Shape shape : shapes) {
				shape.draw(c);
			}
		}
	}

	public void drawObject(Shape object) {
		synchronized (shapes) {
			// A shape already in the list is not added again, so it is painted once.
			if (!shapes.contains(object)) {
				shapes.add(object);
			}
		}
		postInvalidate();
	}

	public void eraseObject(Shape object) {
		synchronized (shapes) {
			shapes.remove(object);
		}
		postInvalidate();
	}

	public void clear() {
		synchronized (shapes) {
			shapes.clear();
			postInvalidate();
		}
	}

	/**
	 * Only stores the color; it takes effect at the next onDraw.
	 */
	public void setBackgroundColorDeferred(String color) {
		bgColor = Utils.getColor(color);
	}
	
	/**
	 * The whole list is scanned, so the last shape containing the point wins, which is the one
	 * painted on top; null if none does.
	 */
	public Shape getShape(Point point) {
		Shape shape = null;
		synchronized (shapes) {
			for (int i = 0; i < shapes.size(); i++) {
				Shape currShape = shapes.get(i);
				if (currShape.contains(point)) {
					shape = currShape;
				}
			}
		}
		return shape;
	}
	
	public int getBackgroundColor() {
		return bgColor;
	}
}
