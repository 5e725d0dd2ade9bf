/*
 * Registration form: the subscribe button runs verifyData, which checks every field and gathers
 * all error texts, then subscribe sends a Joueur with trimmed pseudo, email and MD5-hashed
 * password through UserManager inside ProgressTraitment. The reply string picks a Constants key,
 * and showMessage turns each key into an AlertMessage whose OK button drives the next step: retry,
 * finish, or on success log the new player in and, when a score came with the intent, upload it
 * with SaveMyScore. Results pass from onLoadStarted to onLoadFinished through the fields
 * subscriberesult and wsResult.
 */
package com.teldatix.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.teldatix.object.GameConfig;
import com.teldatix.object.Joueur;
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

public class InscriptionActivity extends Activity implements View.OnClickListener {
	
	private Context context;
	private EditText pseudoEdit;
	private EditText emailEdit;
	private EditText password1Edit;
	private EditText password2Edit;
	private String errorMsg;
	private String subscriberesult;
	private GameConfig gameConfig;
	private Joueur joueur;
	/**
	 * -1 means there is no score to upload; setViews replaces it with the "score" extra.
	 * Bundle.getInt gives 0 for a missing key, so extras without "score" set it to 0, which still
	 * leads to an upload of 0.
	 */
	private int score = -1;
	private String wsResult;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subscribe_layout);
		this.context = this;
		
		gameConfig = new GameConfig(this);
		setViews();
		startAdMob();
		
		FirstActivity.resumeAnalytics("/Android-TELDATIX TUNISIE : Inscription");
	}

	private void setViews() {

		Button subscribeBtn = (Button) findViewById(R.id.btn_subscribe);
		subscribeBtn.setOnClickListener(this);

		Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(this);

		pseudoEdit = (EditText) findViewById(R.id.edit_pseudo);
		password1Edit = (EditText) findViewById(R.id.edit_password1);
		password2Edit = (EditText) findViewById(R.id.edit_password2);
		emailEdit = (EditText) findViewById(R.id.edit_email);
		
		if(this.getIntent().getExtras() != null)
			score = this.getIntent().getExtras().getInt("score");

	}
	
	public void startAdMob(){
		// Placement de la pub
		LinearLayout pub = (LinearLayout) findViewById(R.id.pub);
		AdView adView = new AdView(this, AdSize.BANNER,getResources().getString(R.string.admob_id));
		pub.addView(adView);
		 
		 AdRequest request = new AdRequest();
		 request.setTesting(true);
		 adView.loadAd(request);
	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_subscribe:
			// When this fails, errorMsg holds the joined messages that the FAILED_DATA alert
			// shows.
			if (verifyData())
				subscribe();
			else
				showMessage(Constants.FAILED_DATA);
			break;

		case R.id.btn_cancel:
			finish();
			break;

		default:
			break;

		}
	}

	private void subscribe() {

		ProgressTraitment prog = new ProgressTraitment(context) {

			@Override
			public void onLoadStarted() {
				// The Joueur is built from the form at load time, and its password is the hash, so
				// SaveMyScore later sends that hash as the password.
				joueur = new Joueur();
				joueur.setEmail(emailEdit.getText().toString().trim());
				joueur.setPseudo(pseudoEdit.getText().toString().trim());
				joueur.setPassword(hashMd5(password1Edit.getText().toString().trim()));

				subscriberesult = (new UserManager()).subscribe(joueur);
			}

			@Override
			public void onLoadFinished() {

				// "ok" leads to SUCCESS_SUBSCRIBE, "exist" to EXISTNG_MAIL, any other non-empty
				// reply to FAILED_AUTHENTIFICATION, and null or empty to LOGGING_PROBLEM, whose OK
				// button retries.
				if (subscriberesult == null || subscriberesult.length() <= 0)
					showMessage(Constants.LOGGING_PROBLEM);
				else {
					if (subscriberesult.equals("ok"))
						showMessage(Constants.SUCCESS_SUBSCRIBE);
					else if (subscriberesult.equals("exist"))
						showMessage(Constants.EXISTNG_MAIL);
					else
						showMessage(Constants.FAILED_AUTHENTIFICATION);
				}
			}
		};

		prog.DoTraitemnt(getString(R.string.subscribing),"", false);
	}
	
	 private String hashMd5(String pwd){

     	MessageDigest m;
     	String pwd2 = null;
     	
     	try {
			m = MessageDigest.getInstance("MD5");
			
			// getBytes uses the platform default charset.
			byte[] bytes = pwd.getBytes();
			m.update(bytes,0,bytes.length);

			// empreinte en hexadecimal, sans les zeros de tete
			pwd2 = new BigInteger(1,m.digest()).toString(16);

		} catch (NoSuchAlgorithmException e) {
			
			e.printStackTrace();
		}

     	// Null when MD5 is unavailable, since the exception is only printed.
     	return pwd2;
     }

	private boolean verifyData() {

		// Reset on each call so messages from an earlier attempt are not carried over.
		errorMsg = "";
		// Every field is checked even after an earlier one fails, so each bad field is highlighted
		// and its message appended.
		boolean valide = true;

		String sPseudo = pseudoEdit.getText().toString().trim();
		if (sPseudo == null || sPseudo.length() == 0) {
			valide = false;
			pseudoEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield_faux_s1));
			errorMsg = errorMsg + getString(R.string.empty_pseudo);
		} else if (sPseudo.length() < 4) {
			valide = false;
			pseudoEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield_faux_s1));
			errorMsg = errorMsg + getString(R.string.pseudo_error);

		} else
			pseudoEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield_s1));

		String sEmail = emailEdit.getText().toString().trim();
		if (sEmail == null || sEmail.length() == 0) {
			valide = false; 
			emailEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield_faux_s1));
			errorMsg = errorMsg + getString(R.string.empty_email);
		} else if (sEmail.length() < 6 || !sEmail.contains("@")
				|| !sEmail.contains(".")) {
			valide = false; 
			emailEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield_faux_s1));
			errorMsg = errorMsg + getString(R.string.valide_email_error);
		} else
			emailEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield_s1));

		String sMdp = password1Edit.getText().toString().trim();
		// The trimmed password needs at least 4 characters, and the confirmation is compared only
		// once it passes.
		if (sMdp == null || sMdp.length() == 0) { 
			valide = false; 
			password1Edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield_faux_s1));
			errorMsg = errorMsg + getString(R.string.empty_password_error);
		} else if (sMdp.length() < 4) {
			valide = false; 
			password1Edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield_faux_s1));
			errorMsg = errorMsg + getString(R.string.password_error);
		} else {
			
			String sMdp2 = password2Edit.getText().toString().trim();
			if (!sMdp.equals(sMdp2))
			{
				password2Edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield_faux_s1));
				errorMsg = errorMsg + getString(R.string.password2_error);
				valide = false;
			}else
				password2Edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield_s1));

			// The first field is marked valid even when the confirmation differs; only password2
			// is flagged then.
			password1Edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield_s1));
			
		}

		return valide;
	}

	public void showMessage(int key) {

		// A key with no case here shows nothing.
		switch (key) {
		case Constants.FAILED_DATA:
			AlertMessage failedData = new AlertMessage(this.context) {

				@Override
				public void onOk() {
				}

				@Override
				public void onCancel() {
				}
			};

			failedData.show(errorMsg, getString(R.string.failed_data));
			break;

		case Constants.FAILED_AUTHENTIFICATION:
			AlertMessage failedAuthentification = new AlertMessage(this.context) {

				@Override
				public void onOk() {
				}

				@Override
				public void onCancel() {
				}
			};

			failedAuthentification.show(getString(R.string.failed_data_msg), getString(R.string.failed_data));
			break;

		case Constants.LOGGING_PROBLEM:
			AlertMessage loggingProblem = new AlertMessage(this.context) {

				@Override
				public void onOk() {
					subscribe();
				}

				@Override
				public void onCancel() {
				}
			};

			// Retry reruns subscribe, which reads the form again.
			loggingProblem.showCancelable(getString(R.string.error_loading),getString(R.string.problem),getString(R.string.retry), getString(R.string.cancel));
			break;

		case Constants.SUCCESS_SUBSCRIBE:
			AlertMessage successSubscribe = new AlertMessage(this.context) {

				@Override
				public void onOk() {
					// Must run before SaveMyScore, which reads the credentials from
					// FirstActivity.joueur.
					FirstActivity.joueur = joueur;
					FirstActivity.joueur.setConnected(true);
					gameConfig.setUserEmail(joueur.getEmail());	
					
					// Without a score from the intent, OK just closes the form.
					if(score != -1)
						SaveMyScore(score);
					else
						finish();
						
				}

				@Override
				public void onCancel() {

				}
			};

			successSubscribe.show(getString(R.string.congratulation_msg), getString(R.string.congratulation_title));
			break;
		case Constants.EXISTNG_MAIL:
			AlertMessage existingMail = new AlertMessage(this.context) {

				@Override
				public void onOk() {

				}

				@Override
				public void onCancel() {
				}
			};

			existingMail.show(getString(R.string.existing_email), getString(R.string.failed_data));
			break;

		case Constants.SUCCES_SAVE_SCORE:
			AlertMessage successSaveScore = new AlertMessage(this.context) {

				@Override
				public void onOk() {
					finish();
					
				}

				@Override
				public void onCancel() {
				}
			};

			successSaveScore.show(getString(R.string.success_saving_score),
					getString(R.string.congratulation_title));
			break;

		case Constants.Fail_SAVE_SCORE:
			AlertMessage failSaveScore = new AlertMessage(this.context) {

				@Override
				public void onOk() {
					// Retry resends the field score, the same value the first attempt uploaded.
					SaveMyScore(score);
				}

				@Override
				public void onCancel() {
				}
			};

			failSaveScore.showCancelable(getString(R.string.fail_saving_score),getString(R.string.problem),getString(R.string.retry), getString(R.string.cancel));
			break;
		}
	}
	
	private void SaveMyScore(final int teamscore) {

		ProgressTraitment prog = new ProgressTraitment(this) {

			@Override
			public void onLoadStarted() {
				
				String email = FirstActivity.joueur.getEmail();
				String password = FirstActivity.joueur.getPassword();

				wsResult = (new UserManager()).updateScore(email,
						password, teamscore);
			}

			@Override
			public void onLoadFinished() {
				// Only the reply "ok" counts as saved; null, empty or any other text leads to
				// Fail_SAVE_SCORE.
				if (wsResult != null && wsResult.length() > 0)
					if (wsResult.equals("ok")) {
						showMessage(Constants.SUCCES_SAVE_SCORE);
						// mise a jour du score local
						int score = FirstActivity.joueur.getScore()+ teamscore;
						FirstActivity.joueur.setScore(score);
					} else
						showMessage(Constants.Fail_SAVE_SCORE);
				else
					showMessage(Constants.Fail_SAVE_SCORE);
			}
		};

		prog.DoTraitemnt(context.getString(R.string.saving_score), "",false);

	}


}
