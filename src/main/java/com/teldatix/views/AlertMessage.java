/*
 * Shows a message in a CustomDialog and sends its buttons to the subclass's onOk and onCancel.
 * show gives a single button labelled with the app's ok string. showCancelable adds a second
 * button only when a cancel label is given.
 */
package com.teldatix.views;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.teldatix.activities.R;

/**
 * A message dialog; the caller says what its buttons do.
 */
public abstract class AlertMessage {

	private Context context;

	public abstract void onOk();

	public abstract void onCancel();

	public AlertMessage(Context context) {
		this.context = context;
	}

	public void show(String message, String title) {
		// A null cancel label leaves the negative button hidden, so onCancel can't be reached from
		// this path.
		showCancelable(message, title, context.getString(R.string.ok), null);
	}

	public void showCancelable(String message, String title, String ok, String cancel) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context).setTitle(title)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the callback runs, so it is already
						// closed even if onOk opens another screen or dialog.
						dialog.dismiss();
						onOk();
					}
				});
		if (cancel != null) {
			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					onCancel();
				}
			});
		}
		// The message is set after create() because create only fills in the title; txtMsg comes
		// from the layout that create installs.
		CustomDialog dialog = builder.create();
		((TextView) dialog.findViewById(R.id.txtMsg)).setText(message);
		dialog.show();
	}
}
