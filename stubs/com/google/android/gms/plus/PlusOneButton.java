// Stand-in for Google Play services' +1 button (the +1 goes through the Play services
// app to Google's servers): a click hands the listener an intent that views the url.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class PlusOneButton extends Button {

	public interface OnPlusOneClickListener {
		void onPlusOneClick(Intent intent);
	}

	private String url;
	private OnPlusOneClickListener listener;

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onPlusOneClick(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});
	}

	/**
	 * The request code is ignored, unlike the real button's.
	 */
	public void initialize(String url, int activityRequestCode) {
		this.url = url;
	}

	public void setOnPlusOneClickListener(OnPlusOneClickListener listener) {
		this.listener = listener;
	}
}
