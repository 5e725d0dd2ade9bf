/*
 * Shows the logged-in player's score, pseudo and email, and lets the player change the pseudo and
 * email or the password, by switching between three sibling layouts on one screen. Each edit first
 * goes through a verify method that marks bad fields and collects messages in errorMsg. It then
 * runs a ProgressTraitment whose onLoadStarted calls UserManager.updateProfil and stores the reply
 * in wsResult for onLoadFinished to read. showMessage turns a Constants key into a dialog: retry
 * buttons call the edit method again, and success clears FirstActivity.joueur and closes the
 * screen. FirstActivity.joueur must be set before this activity starts, because
 * setAccountParameter reads it during onCreate.
 */
package com.teldatix.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldatix.util.ProgressTraitment;
import com.teldatix.views.AlertMessage;
import com.teldatix.webservice.Constants;
import com.teldatix.webservice.UserManager;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EditAccountActivity extends Activity implements OnClickListener {

	/**
	 * Three sibling panels: the read-only profile, the pseudo/email form and the password form.
	 * onClick keeps exactly one of them visible.
	 */
	private View editPaswordLayout;
	private View editProfileLayout;
	private View accountLayout;
	private Context context;

	private EditText emailEdit;
	private EditText pseudoEdit;
	private EditText oldPasswordEdit;
	private EditText newPassword1Edit;
	private EditText newPassword2Edit;

	/**
	 * Built up by verifyAccountData or verifyPassword, one localized message per failed check, and
	 * shown by the FAILED_DATA dialog.
	 */
	private String errorMsg;
	/**
	 * Server reply, written in onLoadStarted and read in onLoadFinished. "ok" means success and,
	 * for the profile form, "exist" means the email is already taken.
	 */
	private String wsResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.account_layout);
		context = this;
		setViews();
		startAdMob();

		// Records this screen as a page view. It does nothing if FirstActivity has not yet created
		// its tracker.
		FirstActivity
				.resumeAnalytics("/Android-TELDATIX TUNISIE : Modifier Compte");

	}

	/**
	 * Fills both the read-only labels and the edit fields from the stored player, so the edit form
	 * opens prefilled with the current values.
	 */
	private void setAccountParameter() {

		TextView scoretxt = (TextView) findViewById(R.id.txt_score);
		scoretxt.setText(getString(R.string.my_score) + " :"
				+ FirstActivity.joueur.getScore());

		TextView pseudotxt = (TextView) findViewById(R.id.txt_pseudo);
		pseudotxt.setText(FirstActivity.joueur.getPseudo());
		pseudoEdit.setText(FirstActivity.joueur.getPseudo());
		TextView emailtxt = (TextView) findViewById(R.id.txt_email);
		emailtxt.setText(FirstActivity.joueur.getEmail());
		emailEdit.setText(FirstActivity.joueur.getEmail());

	}

	/**
	 * Looks up every view and wires every button to this activity's onClick. The EditText fields
	 * must be assigned before setAccountParameter runs, because it writes into them.
	 */
	private void setViews() {
		accountLayout = findViewById(R.id.show_profile_layout);

		Button editProfileBtn = (Button) findViewById(R.id.btn_edit_account);
		editProfileBtn.setOnClickListener(this);
		Button editPasswordBtn = (Button) findViewById(R.id.btn_edit_password);
		editPasswordBtn.setOnClickListener(this);

		editProfileLayout = findViewById(R.id.edit_pseudo_mail_layout);
		Button submitProfileBtn = (Button) findViewById(R.id.btn_edit_form1);
		submitProfileBtn.setOnClickListener(this);
		Button cancelEditprofilBtn = (Button) findViewById(R.id.btn_cancel_form1);
		cancelEditprofilBtn.setOnClickListener(this);

		emailEdit = (EditText) findViewById(R.id.edit_email);
		pseudoEdit = (EditText) findViewById(R.id.edit_pseudo);

		editPaswordLayout = findViewById(R.id.edit_password_layout);
		Button submitpasswordBtn = (Button) findViewById(R.id.btn_validate_password);
		submitpasswordBtn.setOnClickListener(this);
		Button cancelEditPasswordBtn = (Button) findViewById(R.id.btn_cancel_password);
		cancelEditPasswordBtn.setOnClickListener(this);

		oldPasswordEdit = (EditText) findViewById(R.id.edit_old_password);

		newPassword1Edit = (EditText) findViewById(R.id.edit_password1);

		newPassword2Edit = (EditText) findViewById(R.id.edit_password2);

		setAccountParameter();
	}

	/**
	 * Adds a banner AdView to the pub container and loads one request into it.
	 */
	public void startAdMob() {
		LinearLayout pub = (LinearLayout) findViewById(R.id.pub);
		// Création de l'annonce.
		AdView adView = new AdView(this, AdSize.BANNER, getResources()
				.getString(R.string.admob_id));

		// Ajoutez l'AdView en tant qu'enfant de votre mise en page.
		pub.addView(adView);

		// lancer une requête générique
		AdRequest request = new AdRequest();
		request.setTesting(true);
		adView.loadAd(request);
	}

	@Override
	public void onClick(View v) {

		// Edit buttons show their form and hide the others. Cancel buttons return to the profile
		// view but leave typed text in the fields. Submit buttons validate and then post.
		switch (v.getId()) {
		case R.id.btn_validate_password:
			editPassword();
			break;
		case R.id.btn_cancel_password:
			accountLayout.setVisibility(View.VISIBLE);
			editProfileLayout.setVisibility(View.GONE);
			editPaswordLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_edit_form1:
			editProfile();
			break;
		case R.id.btn_cancel_form1:
			accountLayout.setVisibility(View.VISIBLE);
			editProfileLayout.setVisibility(View.GONE);
			editPaswordLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_edit_account:
			accountLayout.setVisibility(View.GONE);
			editProfileLayout.setVisibility(View.VISIBLE);
			editPaswordLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_edit_password:
			accountLayout.setVisibility(View.GONE);
			editProfileLayout.setVisibility(View.GONE);
			editPaswordLayout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Validates first and only calls the server when every check passes. It is also reused as the
	 * retry action of the profile error dialogs.
	 */
	private void editProfile() {
		if (verifyAccountData())
			submitPofil();
		else
			showMessage(Constants.FAILED_DATA);
	}

	private void editPassword() {
		if (verifyPassword())
			submitPassword();
		else
			showMessage(Constants.FAILED_DATA);
	}

	/**
	 * Sends the edited email and pseudo together with the player's stored password unchanged, so
	 * the server keeps the current password.
	 */
	private void submitPofil() {

		ProgressTraitment prog = new ProgressTraitment(this) {

			@Override
			public void onLoadStarted() {
				String email = emailEdit.getText().toString().trim();
				String password = FirstActivity.joueur.getPassword();
				String pseudo = pseudoEdit.getText().toString().trim();
				UserManager userMng = new UserManager();
				wsResult = userMng.updateProfil(FirstActivity.joueur.getId(),
						email, password, pseudo);

			}

			@Override
			public void onLoadFinished() {
				// A null or empty reply, and any reply other than "ok" or "exist", are all treated
				// as a failed update.
				if (wsResult != null && wsResult.length() > 0) {
					if (wsResult.equals("ok")) {
						showMessage(Constants.SUCCESS_EDIT_ACCOUNT);

					} else if (wsResult.equals("exist"))// email exist
						showMessage(Constants.EXISTNG_MAIL);
					else
						// Erreur d'update
						showMessage(Constants.FAILED_EDIT_ACCOUNT);
				} else
					// Erreur d'update
					showMessage(Constants.FAILED_EDIT_ACCOUNT);

			}

		};
		prog.DoTraitemnt(getString(R.string.loading), "", false);

	}

	/**
	 * Reuses updateProfil with the stored email and pseudo and the MD5 hex of the new password, so
	 * only the password changes.
	 */
	private void submitPassword() {
		ProgressTraitment prog = new ProgressTraitment(this) {

			@Override
			public void onLoadStarted() {
				String email = FirstActivity.joueur.getEmail();
				// The new password is hashed again here rather than carried over from
				// verifyPassword, which only checked it.
				String password = hashMd5(newPassword1Edit.getText().toString()
						.trim());
				String pseudo = FirstActivity.joueur.getPseudo();
				UserManager userMng = new UserManager();
				wsResult = userMng.updateProfil(FirstActivity.joueur.getId(),
						email, password, pseudo);

			}

			@Override
			public void onLoadFinished() {
				if (wsResult != null && wsResult.length() > 0) {
					if (wsResult.equals("ok")) {

						showMessage(Constants.SUCCESS_EDIT_PASSWORD);

					} else
						// Erreur d'update
						showMessage(Constants.FAILED_EDIT_PASSWORD);
				} else
					// Erreur d'update
					showMessage(Constants.FAILED_EDIT_PASSWORD);

			}

		};
		prog.DoTraitemnt(getString(R.string.loading), "", false);

	}

	/**
	 * Runs every check even after one fails, so errorMsg can hold both a pseudo and an email
	 * message. Failing fields get the error background and passing ones the normal background.
	 */
	private boolean verifyAccountData() {
		boolean valide = true;
		errorMsg = "";

		String sPseudo = pseudoEdit.getText().toString().trim();
		if (sPseudo == null || sPseudo.length() == 0) {
			valide = false;
			pseudoEdit.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.textfield_faux_s1));

			errorMsg += getString(R.string.empty_pseudo);

		} else {
			// Example: "abc" has length 3 and is rejected, while "abcd" passes.
			if (sPseudo.length() < 4) {
				valide = false;
				pseudoEdit.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.textfield_faux_s1));

				errorMsg += getString(R.string.pseudo_error);
			} else
				pseudoEdit.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.textfield_s1));
		}

		String sEmail = emailEdit.getText().toString().trim();
		// Vérification du email saisi
		if (sEmail == null || sEmail.length() == 0) {
			valide = false;
			emailEdit.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.textfield_faux_s1));

			errorMsg += getString(R.string.empty_email);

		} else {
			if (sEmail.length() < 6 || !sEmail.contains("@")
					|| !sEmail.contains(".")) {
				valide = false;
				emailEdit.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.textfield_faux_s1));

				errorMsg += getString(R.string.valide_email_error);
			} else
				emailEdit.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.textfield_s1));

		}

		return valide;
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns the digest as
	 * lowercase hex. BigInteger drops leading zero digits, so a digest starting with byte 0x0a
	 * yields "a..." and the result can be shorter than 32 characters. If MD5 is unavailable, the
	 * stack trace is printed and null is returned.
	 */
	private String hashMd5(String pwd) {
		String pwd2 = null;

		MessageDigest m;
		try {
			m = MessageDigest.getInstance("MD5");
			String s = pwd;
			byte[] bytes = s.getBytes();
			m.update(bytes, 0, bytes.length);
			pwd2 = new BigInteger(1, m.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}
		return pwd2;

	}

	/**
	 * Checks in a chain. The hashed old password must equal the stored one, which must therefore
	 * be in the same hex form. Only then is the new password checked for emptiness, a length of at
	 * least 4 and a match with the confirmation field, so errorMsg holds at most one message.
	 */
	private boolean verifyPassword() {
		boolean valide = true;
		errorMsg = "";

		String sMdp = hashMd5(oldPasswordEdit.getText().toString().trim());
		String oldpassword = FirstActivity.joueur.getPassword();

		// verification du mot de passe
		if (!sMdp.equals(oldpassword)) {
			valide = false;
			oldPasswordEdit.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.textfield_faux_s1));
			errorMsg += getString(R.string.error_old_password);
		} else {
			// nv mdp
			oldPasswordEdit.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.textfield_s1));
			sMdp = newPassword1Edit.getText().toString().trim();
			if (sMdp == null || sMdp.length() == 0) {
				valide = false;
				newPassword1Edit.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.textfield_faux_s1));
				errorMsg += getString(R.string.empty_password_error);
			} else {

				if (sMdp.length() < 4) {
					valide = false;
					newPassword1Edit.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.textfield_faux_s1));
					errorMsg += getString(R.string.password_error);
				} else {

					String sMdp2 = newPassword2Edit.getText().toString().trim();
					// Vérification du mot de passe
					if (!sMdp.equals(sMdp2)) {
						newPassword2Edit.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.textfield_faux_s1));
						errorMsg += getString(R.string.password2_error);
						valide = false;
					} else {
						newPassword2Edit.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.textfield_s1));
					}
				}
			}

		}

		return valide;
	}

	/**
	 * Maps a Constants key to a dialog. The failure and taken-email dialogs offer a retry that
	 * reruns the matching edit method, including its validation, while the success dialogs end the
	 * screen.
	 */
	public void showMessage(int key) {
		AlertMessage alert;

		switch (key) {

		case Constants.EXISTNG_MAIL:
			alert = new AlertMessage(context) {

				@Override
				public void onOk() {
					editProfile();

				}

				@Override
				public void onCancel() {

				}

			};
			alert.showCancelable(getString(R.string.existing_email),
					getString(R.string.problem), getString(R.string.retry),
					getString(R.string.cancel));
			break;

		case Constants.FAILED_DATA:
			alert = new AlertMessage(context) {

				@Override
				public void onOk() {

				}

				@Override
				public void onCancel() {

				}

			};
			alert.show(errorMsg, getString(R.string.failed_data));

			break;

		case Constants.FAILED_EDIT_ACCOUNT:
			alert = new AlertMessage(context) {

				@Override
				public void onOk() {
					editProfile();

				}

				@Override
				public void onCancel() {

				}

			};
			alert.showCancelable(getString(R.string.error_updating_account),
					getString(R.string.problem), getString(R.string.retry),
					getString(R.string.cancel));
			break;
		case Constants.FAILED_EDIT_PASSWORD:
			alert = new AlertMessage(context) {

				@Override
				public void onOk() {
					editPassword();

				}

				@Override
				public void onCancel() {

				}

			};
			alert.showCancelable(getString(R.string.error_updating_password),
					getString(R.string.problem), getString(R.string.retry),
					getString(R.string.cancel));
			break;

		case Constants.SUCCESS_EDIT_ACCOUNT:
			alert = new AlertMessage(context) {

				@Override
				public void onOk() {
					// Clearing the shared player makes the main menu send the next account or
					// high-score click to the authentication screen.
					FirstActivity.joueur = null;
					finish();

				}

				@Override
				public void onCancel() {

				}

			};
			alert.show(getString(R.string.success_edit_account),
					getString(R.string.congratulation_title));
			break;
		case Constants.SUCCESS_EDIT_PASSWORD:
			alert = new AlertMessage(context) {

				@Override
				public void onOk() {
					FirstActivity.joueur = null;
					finish();

				}

				@Override
				public void onCancel() {

				}

			};
			alert.show(getString(R.string.success_edit_password),
					getString(R.string.congratulation_title));
			break;

		// Unknown keys show no dialog.
		default:

			break;
		}

	}
}
