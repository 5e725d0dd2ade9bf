/*
 * Drives the sign-up, log-in, forgotten-password, account-edit and high-score screens under
 * Robolectric against a WebServiceStub that each test starts locally and sets as the HTTP proxy.
 * Accounts are created directly through UserManager using the md5 of a fixed password. The tests
 * then type into the screens, click them and check the message dialogs they raise. The static
 * FirstActivity.joueur carries the logged-in player between screens, so tests set it themselves
 * and @After clears it.
 */
package com.teldatix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teldatix.host.Host;
import com.teldatix.host.WebServiceStub;
import com.teldatix.object.Joueur;
import com.teldatix.webservice.UserManager;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The account screens against the web-service stand-in, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private WebServiceStub webService;

	@Before
	public void startService() throws Exception {
		// A new service is started for each test and stopped in @After.
		webService = new WebServiceStub("127.0.0.1", 6790);
		webService.start();
		webService.useAsProxy();
	}

	@After
	public void stopService() {
		webService.stop();
		// Clearing the proxy properties makes later tests in the same JVM connect directly; the
		// shared player is logged out as well.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		FirstActivity.joueur = null;
	}

	public static String md5(String s) throws Exception {
		// Gives the MD5 digest as a positive BigInteger in hexadecimal, the form the tests hand to
		// UserManager as the password.
		return new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())).toString(16);
	}

	public static void account(String pseudo, String email, int score) throws Exception {
		Joueur j = new Joueur();
		j.setPseudo(pseudo);
		j.setEmail(email);
		j.setPassword(md5("pass1234"));
		// "ok" is the service's success reply. The score is set by a second call only when it is
		// positive, so a score of 0 leaves the account as it was created.
		assertEquals("ok", new UserManager().subscribe(j));
		if (score > 0)
			assertEquals("ok", new UserManager().updateScore(email, md5("pass1234"), score));
	}

	static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	static void click(Activity screen, int button) {
		screen.findViewById(button).performClick();
	}

	/** Waits for the message dialog with this text, then presses its first button. */
	static void answer(Activity screen, int message) {
		answer(screen, message, R.id.btnAlert1);
	}

	/**
	 * Polls for up to 20 s, letting the main looper run, until the latest dialog is showing and
	 * its txtMsg contains the trimmed text; the assertion message is that text. It then clicks the
	 * given button on that dialog. Only the latest dialog is checked, so an older dialog that is
	 * still open is ignored.
	 */
	static void answer(Activity screen, int message, int button) {
		String text = screen.getString(message);
		assertTrue(text, Host.idleUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			View msg = d == null || !d.isShowing() ? null : d.findViewById(R.id.txtMsg);
			// Using contains with trim lets the check pass when the shown message holds the
			// resource text with extra text or whitespace around it.
			return msg != null && ((TextView) msg).getText().toString().contains(text.trim());
		}, 20000));
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	static void signUp(InscriptionActivity screen, String pseudo, String email, String password, String again) {
		type(screen, R.id.edit_pseudo, pseudo);
		type(screen, R.id.edit_email, email);
		type(screen, R.id.edit_password1, password);
		type(screen, R.id.edit_password2, again);
		click(screen, R.id.btn_subscribe);
	}

	/**
	 * Builds, creates, starts and resumes the screen with the comefrom extra set.
	 */
	static <T extends Activity> T open(Class<T> screen, int comefrom) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("comefrom", comefrom)).setup().get();
	}

	private AuthentificationActivity logIn(int comefrom, String email, String password) {
		AuthentificationActivity login = open(AuthentificationActivity.class, comefrom);
		type(login, R.id.edit_email, email);
		type(login, R.id.edit_password, password);
		click(login, R.id.btn_connection);
		return login;
	}

	@Test
	public void signUpThenAnEmailAlreadyTakenIsRefused() {
		// Built without an intent, so this screen has no comefrom extra.
		InscriptionActivity signUp = Robolectric.buildActivity(InscriptionActivity.class).setup().get();
		signUp(signUp, "Amine", "amine@mail.tn", "pass1234", "pass1234");
		// The checks have to wait for this dialog, because joueur is set only when the reply
		// arrives.
		answer(signUp, R.string.congratulation_msg);
		assertTrue(FirstActivity.joueur.isConnected());
		assertEquals("Amine", FirstActivity.joueur.getPseudo());
		// Answering the congratulation dialog finishes the sign-up screen.
		assertTrue(signUp.isFinishing());

		InscriptionActivity again = open(InscriptionActivity.class, 0);
		signUp(again, "Other", "amine@mail.tn", "abcd", "abcd");
		// The same email with another pseudo and password is refused, and the screen shows
		// existing_email.
		answer(again, R.string.existing_email);
	}

	@Test
	public void signUpFormErrorsAreShownAndNothingIsSent() {
		InscriptionActivity signUp = open(InscriptionActivity.class, 0);
		// Three errors at once: the pseudo, an email without '@', and passwords that differ. The
		// dialog text is the three messages joined in field order, and it is there right after the
		// click without any waiting.
		signUp(signUp, "Ami", "amine.mail.tn", "pass1234", "pass1235");
		TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg);
		assertEquals(signUp.getString(R.string.pseudo_error) + signUp.getString(R.string.valide_email_error)
				+ signUp.getString(R.string.password2_error), msg.getText().toString());
		// Nothing was sent: authentificate for that email finds no account and returns a Joueur
		// whose email is null.
		assertNull(new UserManager().authentificate("amine.mail.tn", "x").getEmail());
	}

	@Test
	public void logInGoesOnToTheAccountAndRemembersTheEmail() throws Exception {
		// The account's score of 4 must show on the account screen as text ending in ":4".
		account("Sami", "sami@mail.tn", 4);
		AuthentificationActivity login = logIn(0, "sami@mail.tn", "pass1234");
		// With comefrom 0 a successful log-in finishes this screen, and Host.next gives the screen
		// it started.
		assertTrue(Host.idleUntil(login::isFinishing, 20000));
		EditAccountActivity account = Host.next(login);
		assertEquals("Sami", ((TextView) account.findViewById(R.id.txt_pseudo)).getText());
		assertEquals("sami@mail.tn", ((TextView) account.findViewById(R.id.txt_email)).getText());
		assertTrue(((TextView) account.findViewById(R.id.txt_score)).getText().toString().endsWith(":4"));

		// On a new log-in screen the email of the last successful log-in is already filled in.
		AuthentificationActivity next = open(AuthentificationActivity.class, 1);
		assertEquals("sami@mail.tn", ((EditText) next.findViewById(R.id.edit_email)).getText().toString());
	}

	@Test
	public void wrongCredentialsAndMalformedFormsAreRefused() throws Exception {
		account("Sami", "sami@mail.tn", 0);
		AuthentificationActivity login = logIn(1, "sami@mail.tn", "wrong1");
		// A wrong password shows failed_data_msg and leaves no player set.
		answer(login, R.string.failed_data_msg);
		assertNull(FirstActivity.joueur);

		InscriptionActivity signUp = open(InscriptionActivity.class, 0);
		// A password with accented letters is used here. Logging in with one that differs only in
		// the last accent is refused, so each accent reaches the hash unchanged.
		signUp(signUp, "Nadia", "nadia@mail.tn", "clé1234é", "clé1234é");
		answer(signUp, R.string.congratulation_msg);
		answer(signUp, R.string.success_saving_score);
		FirstActivity.joueur = null;
		answer(logIn(1, "nadia@mail.tn", "clé1234è"), R.string.failed_data_msg);
		assertNull(FirstActivity.joueur);

		// An empty email and a short password are caught on the screen: both messages are joined
		// and no request is sent.
		AuthentificationActivity empty = logIn(1, "", "pas");
		TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg);
		assertEquals(empty.getString(R.string.empty_email) + empty.getString(R.string.password_error),
				msg.getText().toString());
	}

	@Test
	public void serviceDownGivesTheRetryDialog() {
		// The service is stopped before the log-in so the request fails. Pressing the second
		// button of error_loading declines the retry and leaves no player set.
		webService.stop();
		AuthentificationActivity login = logIn(1, "sami@mail.tn", "pass1234");
		answer(login, R.string.error_loading, R.id.btnAlert2);
		assertNull(FirstActivity.joueur);
	}

	@Test
	public void forgotPasswordSaysWhetherItWasSent() throws Exception {
		account("Sami", "sami@mail.tn", 0);
		AuthentificationActivity login = open(AuthentificationActivity.class, 0);
		type(login, R.id.edit_email, "sami@mail.tn");
		// With a known email the forgot-password link gives success_keep_passord. An unknown email
		// gives fail_keep_password, and text without '@' gives error_email.
		click(login, R.id.txt_forgot_passord);
		answer(login, R.string.success_keep_passord);

		type(login, R.id.edit_email, "nobody@mail.tn");
		click(login, R.id.txt_forgot_passord);
		answer(login, R.string.fail_keep_password, R.id.btnAlert2);

		type(login, R.id.edit_email, "sami");
		click(login, R.id.txt_forgot_passord);
		answer(login, R.string.error_email);
	}

	@Test
	public void myAccountEditsPseudoAndPassword() throws Exception {
		account("Sami", "sami@mail.tn", 0);
		account("Rami", "rami@mail.tn", 0);
		// Logs in through UserManager instead of the screen, setting the shared player directly.
		FirstActivity.joueur = new UserManager().authentificate("sami@mail.tn", md5("pass1234"));

		EditAccountActivity account = open(EditAccountActivity.class, 0);
		click(account, R.id.btn_edit_account);
		// The edit button reveals the pseudo and email form.
		assertEquals(View.VISIBLE, account.findViewById(R.id.edit_pseudo_mail_layout).getVisibility());
		type(account, R.id.edit_email, "rami@mail.tn");
		click(account, R.id.btn_edit_form1);
		// Taking another account's email is refused with existing_email; the second button closes
		// the dialog.
		answer(account, R.string.existing_email, R.id.btnAlert2);
		type(account, R.id.edit_email, "sami@mail.tn");
		type(account, R.id.edit_pseudo, "Samir");
		click(account, R.id.btn_edit_form1);
		answer(account, R.string.success_edit_account);
		// A successful edit logs the player out, and the service keeps the new pseudo under the
		// same email and password.
		assertNull(FirstActivity.joueur);
		assertEquals("Samir", new UserManager().authentificate("sami@mail.tn", md5("pass1234")).getPseudo());

		FirstActivity.joueur = new UserManager().authentificate("sami@mail.tn", md5("pass1234"));
		EditAccountActivity again = open(EditAccountActivity.class, 0);
		click(again, R.id.btn_edit_password);
		type(again, R.id.edit_old_password, "wrong");
		click(again, R.id.btn_validate_password);
		// A wrong old password is refused before any change is made.
		answer(again, R.string.error_old_password);
		type(again, R.id.edit_old_password, "pass1234");
		type(again, R.id.edit_password1, "new5678");
		type(again, R.id.edit_password2, "new5678");
		click(again, R.id.btn_validate_password);
		answer(again, R.string.success_edit_password);
		// After the change the service accepts the new password.
		assertTrue(new UserManager().authentificate("sami@mail.tn", md5("new5678")).isConnected());
	}

	/**
	 * Returns one row's rank, pseudo and score text, plus "me" when the row background is
	 * bg_score_item_h, the highlighted one; joined with spaces, a row reads "rank pseudo score
	 * me".
	 */
	private static String[] row(ListView list, int i) {
		View v = list.getAdapter().getView(i, null, list);
		return new String[] { ((TextView) v.findViewById(R.id.rang)).getText().toString(),
				((TextView) v.findViewById(R.id.pseudo)).getText().toString(),
				((TextView) v.findViewById(R.id.score)).getText().toString(),
				shadowOf(v.findViewById(R.id.item).getBackground()).getCreatedFromResId() == R.drawable.bg_score_item_h
						? "me" : "" };
	}

	@Test
	public void highScoresRankTheTopAndShowThePlayersOwnRank() throws Exception {
		// Twelve accounts. Player1 and Player2 tie at 40, and Player11, at 3, is twelfth and
		// outside the top ten.
		int[] scores = { 50, 40, 40, 30, 25, 20, 15, 12, 11, 10, 9, 3 };
		for (int i = 0; i < scores.length; i++)
			account("Player" + i, "p" + i + "@mail.tn", scores[i]);
		FirstActivity.joueur = new UserManager().authentificate("p11@mail.tn", md5("pass1234"));

		HighScoreActivity screen = Robolectric.buildActivity(HighScoreActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list_score);
		assertTrue(Host.idleUntil(() -> list.getAdapter() != null, 20000));
		// Ten top rows plus one row for the logged-in player make 11.
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("1 Player0 50 ", String.join(" ", row(list, 0)));
		assertEquals("2 Player1 40 ", String.join(" ", row(list, 1)));
		// The second of two equal scores shows "-" in place of a rank, so the rows read 1, 2, then
		// "-".
		assertEquals("- Player2 40 ", String.join(" ", row(list, 2)));
		// Index 10 is the player's own row, with rank 12 and highlighted.
		assertEquals("12 Player11 3 me", String.join(" ", row(list, 10)));

		FirstActivity.joueur = new UserManager().authentificate("p1@mail.tn", md5("pass1234"));
		HighScoreActivity mine = Robolectric.buildActivity(HighScoreActivity.class).setup().get();
		ListView top = (ListView) mine.findViewById(R.id.list_score);
		assertTrue(Host.idleUntil(() -> top.getAdapter() != null, 20000));
		assertEquals("2 Player1 40 me", String.join(" ", row(top, 1)));
		// When the player is in the top ten, their row is highlighted there and the extra row at
		// index 10 is hidden.
		assertEquals(View.GONE, top.getAdapter().getView(10, null, top).getVisibility());
	}

	@Test
	public void aScoreIsSavedAfterLogInOrSignUpFromTheScoreDialog() throws Exception {
		// The account starts at 5. Logging in from the score dialog (comefrom 2) with a game score
		// of 11 gives 5 + 11 = 16, both in the shared player and on the service.
		account("Sami", "sami@mail.tn", 5);
		AuthentificationActivity login = Robolectric.buildActivity(AuthentificationActivity.class,
				new Intent().putExtra("comefrom", 2).putExtra("score", 11)).setup().get();
		type(login, R.id.edit_email, "sami@mail.tn");
		type(login, R.id.edit_password, "pass1234");
		click(login, R.id.btn_connection);
		answer(login, R.string.success_saving_score);
		assertEquals(16, FirstActivity.joueur.getScore());
		assertEquals(16, new UserManager().authentificate("sami@mail.tn", md5("pass1234")).getScore());
		FirstActivity.joueur = null;

		AuthentificationActivity other = Robolectric.buildActivity(AuthentificationActivity.class,
				new Intent().putExtra("comefrom", 2).putExtra("score", 21)).setup().get();
		// The sign-up button leads on to sign-up, which saves the game score of 21 on the new
		// account after the congratulation.
		click(other, R.id.btn_subscribe);
		InscriptionActivity signUp = Host.next(other);
		signUp(signUp, "Nour", "nour@mail.tn", "pass1234", "pass1234");
		answer(signUp, R.string.congratulation_msg);
		answer(signUp, R.string.success_saving_score);
		assertEquals(21, new UserManager().authentificate("nour@mail.tn", md5("pass1234")).getScore());
	}
}
