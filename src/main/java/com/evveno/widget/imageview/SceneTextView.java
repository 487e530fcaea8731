/*
 * A TextView that, after each layout pass, logs a message and calls one optional listener, so
 * outside code can react once the view's bounds are set.
 */
package com.evveno.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.log.Log;

public class SceneTextView extends TextView {

	public SceneTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SceneTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SceneTextView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Fires on every layout, even when changed is false, and runs after super so bounds are
		// final.
		if(mOnLayoutFinishListener != null){
			Log.i("scene_lay", "onLayout执行了");
			mOnLayoutFinishListener.onLayoutFinish();
		}
		
	}
	
	
	/**
	 * Keeps one listener; a new call replaces it, and null stops callbacks.
	 */
	public void setOnLayoutFinishListener(
		OnLayoutFinishListener onLayoutFinishListener) {
		this.mOnLayoutFinishListener = onLayoutFinishListener;
	}


	private OnLayoutFinishListener mOnLayoutFinishListener;
	
	public interface OnLayoutFinishListener{
		void onLayoutFinish();
	}
}
