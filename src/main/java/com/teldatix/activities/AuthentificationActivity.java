/*
 * Login screen that checks the typed email and password, sends the email and an MD5 hex hash of
 * the password to UserManager.authentificate, and on success stores the returned Joueur in
 * FirstActivity.joueur and the email and pseudo in GameConfig. What happens after login depends on
 * the comeFrom extra: open account editing, open high scores, or upload the score passed in the
 * "score" extra. The same screen also opens sign-up and requests a forgotten password. Each
 * network step runs through a ProgressTraitment whose onLoadStarted stores its result in a field
 * (joueur or wsResult) that onLoadFinished then reads. showMessage turns each outcome into a
 * dialog, and the retry dialogs call the failed step again.
 */
package com.teldatix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class AuthentificationActivity extends Activity implements View.OnClickListener{
	private Context context;
	private EditText emailEdit,passwordEdit;
	String msgAuthentification,errorMsg;
	private Joueur joueur;
	/**
	 * comeFrom picks the post-login route; score holds the uploaded score so the retry dialog can
	 * send it again.
	 */
	private int comeFrom,score=0;
	private GameConfig gameConfig;
	/**
	 * Shared by SaveMyScore and keepPasword to carry the server reply from onLoadStarted to
	 * onLoadFinished.
	 */
	private String wsResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*Fenetre sans barre de titre*/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.authentification_layout);
		context = this;
		// chargement de la partie preference
		gameConfig = new GameConfig(this);
		setViews();
		// The launching intent must carry extras, because getExtras() is dereferenced directly
		// here.
		comeFrom = getIntent().getExtras().getInt(Constants.AUTHENTIFICATION_KEY);
		startAdMob();
		FirstActivity.resumeAnalytics("/Android-TELDATIX TUNISIE : Authentification");
	}

	private void setViews() {
		Button connectionBtn = (Button)findViewById(R.id.btn_connection);
		connectionBtn.setOnClickListener(this);
		Button subscribeBtn = (Button)findViewById(R.id.btn_subscribe);
		subscribeBtn.setOnClickListener(this);
		Button laterbtn = (Button)findViewById(R.id.btn_later);
		laterbtn.setOnClickListener(this);
		TextView forgotpasswordTxt =(TextView) findViewById(R.id.txt_forgot_passord);
		forgotpasswordTxt.setOnClickListener(this);
		emailEdit = (EditText)findViewById(R.id.edit_email);
		// Prefills the email saved by the last successful login.
		emailEdit.setText(gameConfig.getUserEmail());
		passwordEdit= (EditText)findViewById(R.id.edit_password);
	}

	public void startAdMob(){
		LinearLayout pub = (LinearLayout)findViewById(R.id.pub);
		AdView adView = new AdView(this, AdSize.BANNER, getResources().getString(R.string.admob_id));
		pub.addView(adView);
		AdRequest request = new AdRequest();
		request.setTesting(true);
		adView.loadAd(request);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_connection : 
				if(verifyData()){
					authentificate();
				}else{showMessage(Constants.FAILED_DATA);}
				break;
				
			case R.id.btn_subscribe : 
				Intent intent = new Intent(context, InscriptionActivity.class);
				// When coming from score saving, the score is forwarded to sign-up and this screen
				// closes, so back navigation does not return to it.
				if(comeFrom==Constants.COME_FROM_SAVE_SCORE){
					intent.putExtra("score",getIntent().getExtras().getInt("score"));
					startActivity(intent);
					finish();
				}else{
					startActivity(intent);
				}
				break;
				
			case R.id.btn_later : 
						finish();
				break;
				
			case R.id.txt_forgot_passord : 
				String email =emailEdit.getText().toString().trim();
				Log.e("email ============", " ======= " +email);
				if(email!=null && (email.length()>6 && (email.contains(".")))&& (email.contains("@")) ){
					keepPasword(email);
				}else{showMessage(Constants.No_SAVED_EMAIL);}break;
		default:
			break;
		}
		
	}

	/**
	 * Returns a lowercase hex digest of the platform-default bytes of pwd, or null if MD5 is
	 * unavailable.
	 */
	private String hashMd5(String pwd) {
		 MessageDigest m;
		 String pwd2 = null;
		try {
			m = MessageDigest.getInstance("MD5");
			byte[] bytes = pwd.getBytes();
			m.update(bytes,0,bytes.length);
			// BigInteger drops leading zeros, so a digest whose first byte is 0x0f gives a string
			// starting "f…" that is shorter than 32 characters.
			pwd2 =new BigInteger(1,m.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return pwd2;
	}


	private void authentificate() {
		// The fields are read again inside onLoadStarted, so the email and password are taken as
		// they are when the task runs.
		ProgressTraitment progressTraitment = new ProgressTraitment(this){

			@Override
			public void onLoadStarted() {
				String sMail = emailEdit.getText().toString().trim();
				String sPassword = hashMd5(passwordEdit.getText().toString().trim());
				joueur = new UserManager().authentificate(sMail, sPassword);
			}

			@Override
			public void onLoadFinished() {
				// A null player means the call itself failed and a retry dialog is shown; a
				// non-null player that is not connected means the credentials were refused.
				if(joueur != null){
					if(joueur.isConnected()){
						FirstActivity.joueur  = joueur;
						gameConfig.setUserEmail(joueur.getEmail());
						gameConfig.setPlayerName(joueur.getPseudo());
						switch (comeFrom) {
							case Constants.COME_FROM_ACCOUNT : 
								// Each navigating branch finishes this screen, so the login screen
								// is not left underneath the target.
								finish();
								startActivity(new Intent(AuthentificationActivity.this, EditAccountActivity.class));
								break;
							case Constants.COME_FROM_HIGH_SCORE : 
								finish();
								startActivity(new Intent(AuthentificationActivity.this, HighScoreActivity.class));
								break;
							case Constants.COME_FROM_SAVE_SCORE : 
								// Kept in the field, not a local, so the Fail_SAVE_SCORE retry can
								// resend the same value.
								score = getIntent().getExtras().getInt("score");
								SaveMyScore(score);
								break;
	
							default : break;
						}
					}else{ 
						showMessage(Constants.FAILED_AUTHENTIFICATION);	}
				}else{ showMessage(Constants.LOGGING_PROBLEM); }
			}

		};	
		progressTraitment.DoTraitemnt(getString(R.string.logging),"",false);
	}

	/**
	 * Checks both fields even when the first fails, adding each error message to errorMsg and
	 * marking each field red or normal.
	 */
	private boolean verifyData() {
		errorMsg="";
		boolean valide = true;
		String sEmail = emailEdit.getText().toString().trim();
		if (sEmail==null || sEmail.length()==0) {
			valide=false;
			emailEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield_faux_s1));
			errorMsg= errorMsg+getString(R.string.empty_email);
		}
		else {
			if(sEmail.length()>= 6  && (sEmail.contains("@") ) && (sEmail.contains("."))){
				emailEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield_s1));
			}else{
				valide = false;
				emailEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield_faux_s1));
				errorMsg = errorMsg+getString(R.string.valide_email_error);
			}
		}
		String sMdp = passwordEdit.getText().toString().trim();
			if (sMdp==null || sMdp.length()==0) {
				valide=false;
				passwordEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield_faux_s1));
				errorMsg = errorMsg+getString(R.string.empty_password_error);
			}
			else {
				// Trimmed passwords of 1 to 3 characters are refused, and 4 or more are accepted.
				if(sMdp.length()<4){
					valide=false;
					passwordEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield_faux_s1));
					errorMsg = errorMsg+getString(R.string.password_error);
				}else{
					passwordEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield_s1));
				}
			}
		return valide;
	}

	/**
	 * Each key builds a dialog whose onOk does the follow-up; the retry keys use showCancelable
	 * with retry and cancel labels.
	 */
	public void showMessage(int key) {
		switch (key) {
			case Constants.FAILED_DATA : 
					AlertMessage alert = new AlertMessage(context) {
						@Override
						public void onOk() {}
						@Override
						public void onCancel() {}
					};
					// Shows the text built by the last verifyData call, so this key must only
					// follow it.
					alert.show(errorMsg, getString(R.string.failed_data));
					break;
			case Constants.FAILED_AUTHENTIFICATION:
				alert = new AlertMessage(context) {
					@Override
					public void onOk() {}
					@Override
					public void onCancel() {	}
				};
				alert.show(getString(R.string.failed_data_msg), getString(R.string.failed_data));
			  break;
			case Constants.LOGGING_PROBLEM:
					alert =new AlertMessage(context){
						@Override
						public void onOk() {
							// Retry runs the whole login again with the current field contents.
							authentificate();
						}

						@Override
						public void onCancel() {}
						
					};
					alert.showCancelable(getString(R.string.error_loading), getString(R.string.problem), getString(R.string.retry), getString(R.string.cancel));
					break;
			case Constants.SUCCES_SAVE_SCORE : // saved Success 
			 alert = new AlertMessage(context){
				@Override
				public void onOk() {
					finish();
				}
				@Override
				public void onCancel() {}
			 };
			 alert.show(getString(R.string.success_saving_score), getString(R.string.congratulation_title));
				break;
			case Constants.Fail_SAVE_SCORE :  // saved Fail 
				alert = new AlertMessage(context){
					@Override
					public void onOk() {
						SaveMyScore(score);
					}
					@Override
					public void onCancel() {}
				 };
				 alert.showCancelable(getString(R.string.fail_saving_score), getString(R.string.problem), getString(R.string.retry), getString(R.string.cancel));
				break;
			case Constants.Fail_KEEP_PASSWORD :	
				alert = new AlertMessage(context) {
			      @Override
			      public void onOk() {
			          String email = emailEdit.getText().toString().trim();
			          // Retry re-reads the email field without repeating the format check done in
			          // onClick.
			          keepPasword(email);
			      }
			      @Override
			      public void onCancel() {
			      }
			     };
			     alert.showCancelable(getString(R.string.fail_keep_password), getString(R.string.problem), getString(R.string.retry), getString(R.string.cancel));	
				break;
			case Constants.SUCCESS_KEEP_PASSWORD : 
				alert = new AlertMessage(context) {
					@Override
					public void onOk() {
						
					}
					@Override
					public void onCancel() {
						
					}
				};
			alert.show(getString(R.string.success_keep_passord), getString(R.string.congratulation_title));
				break;
			case Constants.No_SAVED_EMAIL :  
				alert= new AlertMessage(context) {
					@Override
					public void onOk() {
					}
					@Override
					public void onCancel() {
					}
				};
				alert.show(getString(R.string.error_email),getString(R.string.error));
				break;
		default:
			break;
		}
	}

	/**
	 * Sends the logged-in player's email and stored password with the score, so
	 * FirstActivity.joueur must be set before this runs.
	 */
	private void SaveMyScore(final int teamscore) {
		ProgressTraitment prog = new ProgressTraitment(this) {
			@Override
			public void onLoadStarted() {
				String email = FirstActivity.joueur.getEmail();
				String password= FirstActivity.joueur.getPassword();
				wsResult = new UserManager().updateScore(email,password,teamscore);
			}
			@Override
			public void onLoadFinished() {
				// Only the exact reply "ok" counts as success; null, empty or any other text shows
				// the retry dialog.
				if(wsResult!=null && wsResult.length()>0){
					if(wsResult.equals("ok")){
						showMessage(Constants.SUCCES_SAVE_SCORE);
						int oldScore = FirstActivity.joueur.getScore();
						// The local total grows by the field score, which equals teamscore on
						// every call shown; for example an old score of 40 and a score of 11 gives
						// 51.
						FirstActivity.joueur.setScore(score+oldScore);
					}else{
						showMessage(Constants.Fail_SAVE_SCORE); 
					}
				}else{
					showMessage(Constants.Fail_SAVE_SCORE);
				}
			}
		};
		prog.DoTraitemnt(context.getString(R.string.saving_score), "",false);
	}

	public void keepPasword(final String email){
		// Cleared first because SaveMyScore also writes this field.
		wsResult ="";
		ProgressTraitment prog = new ProgressTraitment(this) {
			
			@Override
			public void onLoadStarted() {
				wsResult = new UserManager().keepPassword(email);
			}
			
			@Override
			public void onLoadFinished() {
				if(wsResult!=null && wsResult.length()>0){
					if(wsResult.equals("ok")){
						showMessage(Constants.SUCCESS_KEEP_PASSWORD);
					}else{
						showMessage(Constants.Fail_KEEP_PASSWORD);
					}
				}else{showMessage(Constants.Fail_KEEP_PASSWORD);}
			}
		};
		prog.DoTraitemnt(getString(R.string.keeping_passord), "", false);
	}
	
}
