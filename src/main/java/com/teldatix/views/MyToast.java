package com.teldatix.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teldatix.activities.R;

/**
 * A toast in the app's own look, shown as soon as it is made.
 */
public class MyToast extends Toast {

	public MyToast(Context context, String text, int duration) {
		super(context);
		View layout = LayoutInflater.from(context).inflate(R.layout.toast, null);
		((TextView) layout.findViewById(R.id.msg)).setText(text);
		setView(layout);
		setDuration(duration);
		show();
	}
}
