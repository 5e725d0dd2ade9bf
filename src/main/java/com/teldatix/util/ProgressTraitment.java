/*
 * Runs a subclass's work on a new background thread while a modal progress dialog shows a message,
 * then calls back on the thread that built the object. Subclasses supply onLoadStarted, the work
 * itself, and onLoadFinished, the follow-up. DoTraitemnt first checks the connection;
 * offLineTraitemnt does not. The dialog field is shared between the caller and the worker thread,
 * and each call that shows a dialog replaces it.
 */
package com.teldatix.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.teldatix.activities.R;
import com.teldatix.views.MyToast;

public abstract class ProgressTraitment {
	private Context context;
	/**
	 * Created with no looper argument, so it binds to the looper of the thread that constructs
	 * this object; that thread is where onLoadFinished runs.
	 */
	final Handler uiThreadCallback = new Handler();
	private Dialog myProgressDialog;

	public abstract void onLoadStarted();

	public abstract void onLoadFinished();

	public ProgressTraitment(Context c) {
		context = c;
	}
	public void DoTraitemnt(String Message , String Title , boolean isCancealable) {
		 
		ChecKConnection c=new ChecKConnection(context);
		
		// Without a connection no dialog or thread starts; only a short toast asks the user to
		// check the connection.
		if(c.verifierconnexion())
		{
		myProgressDialog = new Dialog(context, R.style.progress_dialog);
		myProgressDialog.setContentView(R.layout.progres_dialog2);
		TextView message = (TextView)myProgressDialog.findViewById(R.id.lblMessage);
		message.setText(Message);
		myProgressDialog.setCancelable(isCancealable);
		myProgressDialog.show();
		
		final Runnable runInUIThread = new Runnable() {
		@Override
		public void run() {
			onLoadFinished();
		}
		};
		
		Thread backgroundThread = new Thread() {
			@Override
			public void run() {
				// Gives the worker thread a looper so code in onLoadStarted can create a Handler
				// on it.
				Looper.prepare();
				onLoadStarted();
				myProgressDialog.dismiss();
				uiThreadCallback.post(runInUIThread);
			}
		};
		backgroundThread.start();
		
		}
		else
		{
			new MyToast (context, " Veuillez vérifier votre connexion Internet  ", Toast.LENGTH_SHORT) ;
		}
	}

	public void offLineTraitemnt(String Message, String Title) {
		myProgressDialog = new Dialog(context, R.style.progress_dialog);
		myProgressDialog.setContentView(R.layout.progres_dialog2);
		TextView message = (TextView) myProgressDialog
				.findViewById(R.id.lblMessage);
		message.setText(Message);
		myProgressDialog.setCancelable(false);
		myProgressDialog.show();

		final Runnable runInUIThread = new Runnable() {

			@Override
			public void run() {
				onLoadFinished();
			}
		};

		Thread backgroundThread = new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				onLoadStarted();
				myProgressDialog.dismiss();
				uiThreadCallback.post(runInUIThread);
			}
		};

		backgroundThread.start();

	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
