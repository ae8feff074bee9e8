package com.drabevan.reactor.appuilib.utilities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Recycler view that only dispatches down and up touch events; all other touch events are consumed.
 */
public class InnerRecyclerView extends RecyclerView {
	public InnerRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
			return super.dispatchTouchEvent(event);
		}
		return true;
	}
}
