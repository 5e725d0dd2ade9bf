/*
 * Builds a Dialog from the alertdialog_perso layout with the Dialog style. Builder collects a
 * title, an optional content view, and the text and listener of two buttons. create() fills the
 * layout: it sets the title, replaces the children of layoutMsg when a content view is given, and
 * shows or hides each button depending on whether its text was set. The close button only
 * dismisses and calls neither listener.
 */
package com.teldatix.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.teldatix.activities.R;

/**
 * A dialog in the app's own look (alertdialog_perso): a title, a content, up to two buttons.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.Dialog);
	}

	public static class Builder {

		private Context context;
		private String title;
		private View contentView;
		private String positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/**
		 * Without a content view the layout's own message text stays in place.
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// The title feature has to be requested before setContentView, because requesting a
			// window feature after the content is set throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.alertdialog_perso);
			((TextView) dialog.findViewById(R.id.txtTitre)).setText(title);
			if (contentView != null) {
				// This removes everything inside layoutMsg, txtMsg included, so a later lookup of
				// txtMsg on such a dialog finds nothing.
				ViewGroup content = (ViewGroup) dialog.findViewById(R.id.layoutMsg);
				content.removeAllViews();
				content.addView(contentView);
			}
			setButton(dialog, R.id.btnAlert1, positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, R.id.btnAlert2, negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			// Closing calls neither listener, so onOk and onCancel of AlertMessage do not run when
			// the dialog is closed this way.
			dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			return dialog;
		}

		/**
		 * The listener receives the dialog and the BUTTON_POSITIVE or BUTTON_NEGATIVE code, as a
		 * stock AlertDialog would pass them. Dismissing the dialog is left to the listener.
		 */
		private void setButton(final CustomDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			// When there is no text there is no button, and GONE also frees the space the button
			// would take in the layout.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
