/*
 * A short-lived screen that runs a login or registration request, chosen by the "task" extra, and
 * spins an indicator while it waits. It then routes to the next screen from the JSON reply. Login
 * replies are turned into a LoginStatus. On success the credentials, the raw response and the VPN
 * state are saved through CommonFunctions before the account is judged, so later screens can read
 * them. A successful registration chains straight into a login with the same credentials. Every
 * login outcome ends with finish(), and a back press cancels any running task.
 */
package belvovel.pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.blinkt.openvpn.core.OpenVPNService;

import belvovel.helper.CommonFunctions;
import belvovel.helper.R;
import belvovel.logindata.LoginResponse;
import belvovel.oncompleted.OnLoginCompleted;
import belvovel.oncompleted.OnRegisterCompleted;
import belvovel.tasks.LoginTask;
import belvovel.tasks.RegisterTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Check extends Activity {
	
	
	/**
	 * The outcomes checkLoginStatus can report; the constant names are spelled as
	 * handleLoginResponse compares them.
	 */
	enum LoginStatus {
		OK,
		Epired,
		SimultenousMaxReached,
		ConnectionError,
		UserPassInvalid
	}
	
	/**
	 * The registration failure kinds that checkError can tell apart.
	 */
	enum RegisterError {
		RecordFound,
		PasswordNotMatch,
		Unknown
	}
	
	/**
	 * Both tasks are kept in fields so onBackPressed can cancel them and abort their HTTP request.
	 */
	LoginTask loginTask;
	RegisterTask registerTask;
	
	/**
	 * Set on the first dispatch and never cleared here, so a given instance starts at most one
	 * request through handleDispatcher.
	 */
	boolean inProgress = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.new_check_page);
		Intent in = getIntent();
		Bundle b = in.getExtras();
		// Runs before the views are styled. The extras must be present and carry a "task" value;
		// any value other than "login" or "register" starts nothing.
		handleDispatcher(b);
		
		ImageView image = (ImageView) findViewById(R.id.loadingImage);
		// Rotates about the image's centre (0.5 of its own width and height), one full turn every
		// 5000 ms, repeating without end.
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f , Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(5000);

		image.startAnimation(anim);
		
		setFonts();
	}
	
	private void setFonts() {
		Typeface typeFaceL = Typeface.createFromAsset(this.getAssets(),"fonts/SegoeWP-Light.ttf");
				
		TextView checkingTextView = (TextView) findViewById(R.id.checkingTextView);
		
		checkingTextView.setTypeface(typeFaceL);
	}
	
	private void handleDispatcher(Bundle b) {
		if(!inProgress)
		{
			inProgress = true;
			String task = b.getString("task");
			if(task.equals("login")) {
				String username = b.getString("username");
				String password = b.getString("password");
				doLogin(username, password);
			}
			else if(task.equals("register"))
			{
				String username = b.getString("username");
				String password = b.getString("password");
				String confirmPassword = b.getString("confirm-password");
				doRegister(username, password, confirmPassword);
			}
		}
		
		
	}
	/**
	 * The callback captures username and password so that handleLoginResponse can save them or
	 * send them back to the login page.
	 */
	private void doLogin(final String username , final String password){
		loginTask = new LoginTask(Check.this,new OnLoginCompleted() {

			@Override
			public void onLoginCompleted(String result) {
				handleLoginResponse(result, username, password);
			}
		}, username,password);
		
		loginTask.execute(new String[]{"http://stackoverflow.com"});
		
	}
	/**
	 * The callback captures the credentials so a successful registration can go straight into
	 * doLogin with them.
	 */
	private void doRegister(final String username , final String password, String confirmPassword) {
		registerTask = new RegisterTask(getApplicationContext(), new OnRegisterCompleted() {
			
			@Override
			public void onRegisterCompleted(String result) {
				handleRegisterResponse(result, username, password);
			}
		}, username, password, confirmPassword);
		registerTask.execute(new String[] { "yaali" });
	}
	/**
	 * NEW_TASK is added on each navigation intent here, just as it is for goToLoginPage and
	 * goToRegisterPage.
	 */
	private void goToConnectionErrorPage() {
		Intent intent = new Intent(this , ConnectionError.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	private void goToExpirePage() {
		Intent intent = new Intent(this , ExpiredPage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	private void goToMaxDevicePage() {
		Intent intent = new Intent(this , MaxDevicePage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * Only the exact string "1" turns a feature on, and any other value turns it off. Both keys
	 * are read before either flag is set. If deviceConfig or either key is missing, the exception
	 * is swallowed and neither setting changes.
	 */
	private void setConfigParameters(JSONObject responseObject) {
		try {
			JSONObject configObject = responseObject.getJSONObject("deviceConfig");
			
			String adblocker = configObject.getString("adblocker");
			String compression = configObject.getString("compression");
			
			if(adblocker.equals("1"))
				CommonFunctions.setAdblocker(true);
			else
				CommonFunctions.setAdblocker(false);
			
			if(compression.equals("1"))
				CommonFunctions.setCompression(true);
			else
				CommonFunctions.setCompression(false);
			
		} catch(Exception ex) {
			
		}
		
	}
	/**
	 * The response is parsed again so the device config can be applied before the main activity
	 * starts. If parsing fails, no activity starts, but handleLoginResponse still finishes this
	 * screen.
	 */
	private void goToMainPage(String loginResponseString) {
		try {
			JSONObject obj = new JSONObject(loginResponseString);
			setConfigParameters(obj);
			Intent intent = new Intent(this , BelvoVelMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}catch(Exception ex) {
		}

	}
	/**
	 * The simultaneous-use limit takes precedence over expiry. For example, max 2, in use 2 and
	 * expired gives SimultenousMaxReached, not Epired.
	 */
	private LoginStatus checkUserStatus(LoginResponse loginResponse){
		LoginStatus status = LoginStatus.OK;
		boolean simultaneousMaxReached = checkSimul(loginResponse);
		boolean expired = checkExpiration(loginResponse);
		
		if(simultaneousMaxReached)
			status =  LoginStatus.SimultenousMaxReached;
		else if (expired)
			status =  LoginStatus.Epired;
		
		return status;
		
	}
	
	private boolean checkExpiration(LoginResponse loginResponse){
		return loginResponse.expire;
	}
	/**
	 * The limit counts as reached once usage equals the maximum: max 3 with 3 in use gives true,
	 * and max 3 with 2 in use gives false.
	 */
	private boolean checkSimul(LoginResponse loginResponse){
		return loginResponse.maxSimultaneousUse <= loginResponse.simultaneousUse;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Only status "success" or "failed" changes the default. Any other status, or a reply that is
	 * not valid JSON, stays ConnectionError. On success the credentials are saved before the
	 * limits are checked, so an expired or over-limit account is still marked as logged in. The
	 * VPN state is stored first because handleLoginResponse reads it back.
	 */
	private LoginStatus checkLoginStatus(String result ,String username , String password) {
		LoginStatus loginStatus =  LoginStatus.ConnectionError;
		try{
			JSONObject jObject = new JSONObject(result);
            String status = jObject.getString("status");

            if(status.equals("success"))
            {
            	Log.d("Dev Test","Successfully logined");
               	handleLoginMessage(jObject);
               	
            	LoginResponse loginResponse = new LoginResponse(result);
            	
				setVPNStatus(loginResponse);
            	
            	saveLoginData(username , password, result);
            	
            	loginStatus = checkUserStatus(loginResponse);
           
            }
            
            else if(status.equals("failed")) {
            	Toast.makeText(this, getResources().getString(R.string.user_pass_wrong) ,Toast.LENGTH_LONG).show();
            	loginStatus = LoginStatus.UserPassInvalid;
            }
            
		}catch(Exception ex){
			loginStatus = LoginStatus.ConnectionError;
		}
        
		return loginStatus;
	}
	
	/**
	 * Every branch falls through to finish(), so this screen never stays behind the page it opens.
	 */
	private void handleLoginResponse(String result ,String username , String password) {
		LoginStatus loginStatus = checkLoginStatus(result,username,password);
		
		if(loginStatus.equals(LoginStatus.OK)) {
			goToMainPage(result);
		}
		else if(loginStatus.equals(LoginStatus.Epired)) {
			goToExpirePage();
		}
		else if(loginStatus.equals(LoginStatus.SimultenousMaxReached)) {
			// The stored state was written moments earlier by setVPNStatus. A device that is
			// already connected gets through to the main page even when the limit is reached.
			if(CommonFunctions.getVPNStatus(this).equals("CONNECTED"))
				goToMainPage(result);
			else
				goToMaxDevicePage();
		}
		else if(loginStatus.equals(LoginStatus.UserPassInvalid)) {
			Toast.makeText(this, getResources().getString(R.string.user_pass_wrong) ,Toast.LENGTH_LONG).show();
			// Clears the login flag and sends the literal "empty" in place of the password,
			// keeping only the username.
			CommonFunctions.setIsLogin(this,false);
			goToLoginPage(username,"empty");
		}
		else if(loginStatus.equals(LoginStatus.ConnectionError)) {
			// A user who was already logged in gets the retry screen. Otherwise the login page is
			// shown again with the credentials just entered.
			if(isLogin())
				goToConnectionErrorPage();
			else {
				Toast.makeText(this, getResources().getString(R.string.connection_error) ,Toast.LENGTH_LONG).show();
				goToLoginPage(username,password);
			}
		}
		finish();
	}
	
	/**
	 * The message is optional: an empty value shows nothing, and a missing key throws and is
	 * ignored.
	 */
	private void handleLoginMessage(JSONObject jObject) {
		try{
			String message = jObject.getString("message");
			if(!message.equals(""))
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		catch(Exception ex){	
		}
	}
	
	/**
	 * Persists through CommonFunctions the values that ConnectionError's retry and other screens
	 * later read.
	 */
	private void saveLoginData(String username,String password,String loginResponseString) {
		CommonFunctions.setIsLogin(this,true);
    	CommonFunctions.setCurrentUsername(this, username);
    	CommonFunctions.setCurrentPassword(this, password);
    	CommonFunctions.setLoginResponse(this,loginResponseString);
	}
	
	private void setVPNStatus(LoginResponse loginResponse) {
    	if(loginResponse.isConnected()) {
			CommonFunctions.setVPNStatus(this, "CONNECTED");
		}
		else {
			CommonFunctions.setVPNStatus(this, "DISCONNECTED");
		}
	}

	/**
	 * Closing when the user leaves, for example with the home key, keeps this loading screen off
	 * the back stack.
	 */
	@Override
    public void onUserLeaveHint()  { 
		super.onUserLeaveHint();
		finish();
    } 
	
	/**
	 * Starts a fresh instance of the given activity's runtime class, not the passed instance
	 * itself.
	 */
	private void goTo(Activity activity) {
		Intent intent = new Intent(this, activity.getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * Success shows the congratulationPage text if present and logs in. A "failed" reply with
	 * RecordFound shows username_exist and reopens registration with "empty" values. Any other
	 * failure reopens it with the entered values. A reply that is not JSON adds a connection_error
	 * toast. Unlike the login path, this method never calls finish().
	 */
	private void handleRegisterResponse(String result,String username , String password) {
		String toastText ="";
		boolean successfully = false;
		RegisterError registerError = RegisterError.Unknown;
		try {
			JSONObject jObject = new JSONObject(result);
	        String status = jObject.getString("status");

	        if(status.equals("success"))
	        {
	        	successfully = true;
	        	try{
	        		toastText = jObject.getString("congratulationPage");
	        	}catch(Exception c){
	        	}
	        }
	        else if(status.equals("failed")){
	        	registerError = checkError(result);
	        	if(registerError.equals(RegisterError.RecordFound))
	        		toastText = getResources().getString(R.string.username_exist);
	        }
	        

		}catch(Exception ex){
			toastText = getResources().getString(R.string.connection_error);
		}
		
		if(!toastText.equals(""))
			Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
		if(successfully)
			doLogin(username, password);
		else if(!registerError.equals(RegisterError.RecordFound))
			goToRegisterPage(username, password);
		else 
			goToRegisterPage("empty", "empty");
	}
	/**
	 * The "register-failed" flag and the values tell RegisterPage to show a retry state with the
	 * given fields.
	 */
	private void goToRegisterPage(String username ,String password) {
		Intent intent = new Intent(this,RegisterPage.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("register-failed", true);
		bundle.putString("username", username);
		bundle.putString("password", password);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * Both the "username" and "confirm_password" arrays must exist, or the whole reply counts as
	 * Unknown. Only the first entry of each is read, and an empty array leaves it as "". A
	 * username error wins: "recordFound" together with "not_the_same" gives RecordFound.
	 */
	private RegisterError checkError(String result) {
		RegisterError e;
		try
		{
			JSONObject jObject = new JSONObject(result);
			JSONObject errorObject = jObject.getJSONObject("errors");
			JSONArray usernameArray = errorObject.getJSONArray("username");
			JSONArray confirmPasswordArray = errorObject.getJSONArray("confirm_password");
			String usernameError = "" , confirmPasswordError = "";
			try{
				usernameError = usernameArray.getString(0);
			}catch(Exception ex){
				
			}
			try{
				confirmPasswordError = confirmPasswordArray.getString(0);
				
			}catch(Exception ex){
				
			}
					
			if(usernameError.equals("recordFound"))
				e = RegisterError.RecordFound;
			else if(confirmPasswordError.equals("not_the_same"))
				e = RegisterError.PasswordNotMatch;
			else 
				e = RegisterError.Unknown;
		}catch(Exception ex){
			e = RegisterError.Unknown;
		}
		
		return e;	
	}
	/**
	 * Cancels whichever task exists and aborts its HTTP request; exceptions from either step are
	 * swallowed. Afterwards a logged-out user returns to the login page, and a logged-in user is
	 * sent to the home screen. This screen finishes in both cases.
	 */
	@Override
	public void onBackPressed() {
		if(loginTask != null) {
				try{
					loginTask.cancel(true);
					loginTask.httppost.abort();
				}catch(Exception ex){}
		}
		if(registerTask != null){
			try{
				registerTask.cancel(true);
				registerTask.httppost.abort();
			}catch(Exception ex){}
		}
		if(!isLogin()){
			goToLoginPage("empty", "empty");
		}
		else
		{
			exit();
		}
		finish();
	}
	/**
	 * Starts the launcher's home screen, which sends the app to the background.
	 */
	private void exit(){
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);	
	}
	
	private boolean isLogin(){
		return CommonFunctions.isLogin(this);
		
	}
	/**
	 * Starts from the application context, which needs NEW_TASK because it is not an activity. The
	 * "login-failed" flag and the values let LoginPage refill its fields. Failures are swallowed.
	 */
	private void goToLoginPage(String username ,String password) {
		try{
			Intent intent = new Intent(getApplicationContext(), LoginPage.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("login-failed", true);
	    	bundle.putString("username", username);
	    	bundle.putString("password", password);
	    	intent.putExtras(bundle);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        getApplicationContext().startActivity(intent);
        }catch(Exception ex){
        	
        }
	}
	
	@Override
    protected void onResume()  { 
		Intent vpnService = new Intent(this,OpenVPNService.class);
        vpnService.setAction("de.blinkt.openvpn.START_SERVICE");
        super.onResume();
    }
	
	private void cancelRequest() {
		loginTask.httppost.abort();
	}
	
}
