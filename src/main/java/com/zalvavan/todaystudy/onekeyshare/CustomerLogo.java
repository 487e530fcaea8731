/*
 * Public fields for a custom share item: three bitmaps, a label and a click listener.
 */
package com.zalvavan.todaystudy.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	public Bitmap enableLogo;
	public Bitmap disableLogo;
	public Bitmap logo;
	public String label;
	public View.OnClickListener listener;
}
