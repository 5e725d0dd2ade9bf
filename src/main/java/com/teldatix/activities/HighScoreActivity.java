/*
 * Shows the high-score table: getScores fetches a list of Joueur from UserManager through
 * ProgressTraitment, using the stored email and password, then setViews binds that list to the
 * ListView through ClassementUserAdapter. The last list entry is treated as the current player's
 * own standing, and the adapter shows it only when no earlier row matched the player's email,
 * using its rank from getRank instead of its position.
 */
package com.teldatix.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldatix.object.Joueur;
import com.teldatix.util.ProgressTraitment;
import com.teldatix.views.MyToast;
import com.teldatix.webservice.UserManager;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

public class HighScoreActivity extends Activity {

	private ArrayList<Joueur> users;
	/**
	 * After a successful load this holds the score of the last entry.
	 */
	private int rang_user;
	/**
	 * Set by getView once a row with the player's email is built; it decides whether the extra
	 * last row is shown or hidden.
	 */
	private boolean userTrouve;
	/**
	 * Index of the player's row, which setViews scrolls the list to.
	 */
	private int position_;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.high_score);
		startAdMob();
		getScores();
		FirstActivity.resumeAnalytics("/Android-TELDATIX TUNISIE : meilleur score");
	}

	private void setViews() {
		ListView listScore = (ListView) findViewById(R.id.list_score);
		listScore.setAdapter(new ClassementUserAdapter(this, users));	
		listScore.setSelection(position_);
	}

	public void getScores() {
		final String email = FirstActivity.joueur.getEmail();
		final String password = FirstActivity.joueur.getPassword();
				
		ProgressTraitment prog = new ProgressTraitment(this) {
			
			@Override
			public void onLoadStarted() {
				users = new UserManager().getHighScore(email,password);
			} 

			@Override
			public void onLoadFinished() {
				// A null or empty result constructs a MyToast with error_loading and leaves the
				// list unset.
				if(users != null && users.size() > 0){
					rang_user = users.get(users.size()- 1).getScore();
					setViews();		
				}else{
					new MyToast(HighScoreActivity.this,getString(R.string.error_loading) , Toast.LENGTH_SHORT);
				}
			}
		};

		// The load runs only when both email and password are non-null; otherwise nothing is
		// fetched or shown.
		if(!(email == null || password == null))
			prog.DoTraitemnt(getString(R.string.loading),"", false);
	}

	public class ClassementUserAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Joueur> classement;
		private Context context;

		public ClassementUserAdapter(Context context,
				ArrayList<Joueur> classement) {
			this.inflater = LayoutInflater.from(context);
			this.classement = classement;
			this.context = context;
		}

		public int getCount() {
			return classement.size();
		}

		public Object getItem(int position) {
			return classement.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row; convertView is not reused.
			View v = inflater.inflate(R.layout.score_item, null);

			TextView num = (TextView) v.findViewById(R.id.rang);
			TextView nom = (TextView) v.findViewById(R.id.pseudo);
			TextView nbPts = (TextView) v.findViewById(R.id.score);

			LinearLayout layNum = (LinearLayout) v.findViewById(R.id.item);

			// Every row but the last shows its position as a rank, and a score equal to the row
			// above shows "-": scores 50, 40, 40 display "1", "2", "-".
			if (position < classement.size() - 1) {
				int scorePrecedant = -1;
				int score = classement.get(position).getScore();
				if (position > 0)
					scorePrecedant = classement.get(position - 1).getScore();

				if (position > 0 && score == scorePrecedant)
					num.setText("-");
				else
					num.setText("" + (position+1));

				nom.setText("" + classement.get(position).getPseudo());
				nbPts.setText("" + score);

				// The player's own row gets the highlight background.
				if (classement.get(position).getEmail().equals(FirstActivity.joueur.getEmail())) {
					layNum.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.bg_score_item_h));
					userTrouve = true;
					position_ = position;
				}

			} else if (userTrouve == false) {
				// The player was not among the rows above, so this row shows the server rank, the
				// local pseudo and the last entry's score.
				num.setText("" + classement.get(position).getRank());
				nom.setText("" + FirstActivity.joueur.getPseudo());
				nbPts.setText("" + classement.get(position).getScore());
				layNum.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.bg_score_item_h));

			} else {
				// The player already appeared above, so the extra last row is hidden.
				v.setVisibility(View.GONE);
			}
			
			return v;
		}
		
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

	

}
