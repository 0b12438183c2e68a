/*
 * Error screen shown when a logged-in user's login request fails. It offers a retry with the
 * stored credentials, a log-out, or a support article. Retry relaunches Check with a login task
 * and closes this screen.
 */
package belvovel.pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import belvovel.helper.CommonFunctions;
import belvovel.helper.R;

public class ConnectionError extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_connection_error_page);
        
        setFonts();
	}
	
	/**
	 * Applies the light asset font to the message, the retry button, and the support and log-out
	 * labels.
	 */
	private void setFonts() {
		Typeface typeFace = Typeface.createFromAsset(this.getAssets(),"fonts/SegoeWP-Light.ttf");
		
		TextView errorTextView = (TextView) findViewById(R.id.ceErrorTextView);
		errorTextView.setTypeface(typeFace);
		
		Button retryButton = (Button) findViewById(R.id.ceRetryButton);
		retryButton.setTypeface(typeFace);
		
		TextView contactSupportTextView = (TextView) findViewById(R.id.ceContactSupportTextView);
		contactSupportTextView.setTypeface(typeFace);
		
		TextView logOutTextView = (TextView) findViewById(R.id.ceLogutTextView);
		logOutTextView.setTypeface(typeFace);
	}
	
	/**
	 * Logs out through CommonFunctions, then closes this screen.
	 */
	public void connectionErrorLogOut(View v) {
		CommonFunctions.logOut(this);
		finish();
	}
	
	/**
	 * Uses the credentials that Check saved after the last successful login.
	 */
	public void connectionErrorRetry(View v) {
		login(CommonFunctions.getCurrentUsername(this), CommonFunctions.getCurrentPassword(this));
	}
	
	public void connectionErrorSendMail(View v) {
		// Appends the user data string from CommonFunctions to the support article address before
		// opening it.
		CommonFunctions.openWebsite("http://support.sampleservice.example/hc/en-us/articles/202110973-It-says-Connection-Error-what-should-I-do-" + CommonFunctions.getUserData(this), this);
	}
	
	private void login(String username,String password){
		Intent intent = new Intent(this,Check.class);
		// If a Check activity is already in this task, the activities above it are closed, so no
		// extra copy is stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		Bundle b = new Bundle();
    	b.putString("task", "login");
    	b.putString("username", username);
    	b.putString("password", password);	
		intent.putExtras(b);
		
		startActivity(intent);
		finish();
	}

	/**
	 * Back leaves the app through CommonFunctions.exitApp instead of returning to Check, which has
	 * already finished.
	 */
	@Override
	public void onBackPressed() {
		CommonFunctions.exitApp(this);
		finish();
	}
}
