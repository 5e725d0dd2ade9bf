/*
 * Shared fixed values: web service endpoints and request settings, numeric codes for results and
 * for the screen a flow started from, a log switch and sound file names. Several groups reuse the
 * same small numbers, so a code has meaning only within its own group.
 */
package com.teldatix.webservice;

public class Constants {

	public static final String APP_NAME = "TELDATIX APP";

	// parametres de connection
	public static final int HTTP_METHOD_GET = 0;
	/**
	 * UserManager passes HTTP_METHOD_GET to WebClient.execute for each of its requests.
	 */
	public static final int HTTP_METHOD_POST = 1;

	// web service urls
	public static final String HIGH_SCORE_URL = "http://www.cardgame.example/teldatix_ws/high_score.php";
	/**
	 * Each endpoint is a full fixed address on one host; UserManager picks one per operation, and
	 * authentificate uses this one.
	 */
	public static final String AUTHENTIFICATE_URL = "http://www.cardgame.example/teldatix_ws/authentificate.php";
	
	public static final String	FORGOT_PASSWORD_URL = "http://www.cardgame.example/teldatix_ws/forgot_password.php";
	public static final String SUBSCRIBE_URL = "http://www.cardgame.example/teldatix_ws/subscribe.php";
	public static final String UPDATE_PROFIL_URL = "http://www.cardgame.example/teldatix_ws/update_profil.php";
	public static final String UPDATE_SCORE_URL = "http://www.cardgame.example/teldatix_ws/update_score.php";
	
	public static final String SERVER_PARAMS_URL = "http://www.cardgame.example/teldatix_ws/server_config.php";

	public static final String AUTHENTIFICATION_KEY = "comefrom";

	public static final String WS_USER_NAME = "";
	public static final String WS_PASSWORD = "";

	public static final int CONNECTION_TIME_OUT = 30000;	
	public static final int SOCKET_TIME_OUT = 30000;
	

	public static final int HTTP_ERROR = 404;
	public static final int STATUS_FAILURE = 0;
	public static final int STATUS_SUCCESS = 1;
	

	/**
	 * Outcome codes run from 0 to 13 with no gaps, so each value names exactly one outcome in this
	 * group.
	 */
	public static final int FAILED_DATA = 0;
	public static final int FAILED_AUTHENTIFICATION = 1;
	public static final int LOGGING_PROBLEM = 2;
	public static final int SUCCESS_SUBSCRIBE = 3;
	public static final int EXISTNG_MAIL = 4;
	public static final int SUCCES_SAVE_SCORE = 5;
	public static final int Fail_SAVE_SCORE = 6;
	public static final int Fail_KEEP_PASSWORD =7;
	public static final int SUCCESS_KEEP_PASSWORD = 8;
	public static final int No_SAVED_EMAIL = 9;
	public static final int FAILED_EDIT_ACCOUNT = 10;
	public static final int FAILED_EDIT_PASSWORD = 11;
	public static final int SUCCESS_EDIT_ACCOUNT = 12;
	public static final int SUCCESS_EDIT_PASSWORD = 13;
	
	
	public static final int COME_FROM_ACCOUNT = 0;
	public static final int COME_FROM_HIGH_SCORE = 1;
	public static final int COME_FROM_SAVE_SCORE = 2;

	public static final boolean ENABLE_LOGS = true;
	
	public static final String DOMAIN="http://www.cardgame.example/";
	public static final String GoogleId = "UA-00000000-0" ;
	
	/**
	 * Plain file names with no folder; SoundBackGroud opens such a name through the app's asset
	 * manager.
	 */
	public static final String SOUND_CHKOBA_MOI="chkoba_moi.mp3";
	public static final String SOUND_CHKOBA_LUI="chkoba_lui.mp3";
	public static final String SOUND_HAYA_MOI="haya_moi.mp3";
	public static final String SOUND_HAYA_LUI="haya_lui.mp3";
	public static final String SOUND_SON_CARTE="son_carte.mp3";
	public static final String SOUND_AMBIANCE="ambiance.mp3";
}
