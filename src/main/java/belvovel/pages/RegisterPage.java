/*
 * Collects an email and password, checks them locally and hands them to the Check activity for a
 * register task. A tap on register first requires a connection, then validates with
 * checkRegisterFields. It then either starts Check with the credentials in extras or toasts the
 * first failed rule. When started with a register-failed extra, onStart puts the returned username
 * and password back into the fields.
 */
package belvovel.pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import belvovel.helper.CommonFunctions;
import belvovel.helper.EmailValidator;
import belvovel.helper.R;

public class RegisterPage extends Activity {
	
	/**
	 * Outcome of the local checks, with one failure value per rule checked.
	 */
	enum LocalRegisterStatus {
		OK, PasswordNotMatch, PasswordShort, EmailInvalid
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_register_page);
		setFonts();
	}
	
	private void setFonts() {
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP-Light.ttf");
		Typeface typeFaceR = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP.ttf");
		EditText usernameEditText = (EditText)findViewById(R.id.rUsernameBox);
		EditText passwordEditText = (EditText)findViewById(R.id.rPasswordBox);
		TextView registerTextView = (TextView)findViewById(R.id.rRegisterTextView);		
		registerTextView.setTypeface(typeFaceR);
		usernameEditText.setTypeface(typeFace);
		passwordEditText.setTypeface(typeFace);
	}
	
	/**
	 * The password is passed as its own confirmation, so the match check passes for this caller.
	 */
	public void register(View v) {
		EditText usernameBox = (EditText) findViewById(R.id.rUsernameBox);
		String username = usernameBox.getText().toString();
		EditText passwordBox = (EditText) findViewById(R.id.rPasswordBox);
		String password = passwordBox.getText().toString();
		
		if (CommonFunctions.isOnline(getApplicationContext()))
			doRegister(username, password, password);
		else
			Toast.makeText(this, getResources().getString(R.string.internet_unavailable), Toast.LENGTH_LONG).show();
	}
	
	private boolean checkEmailFormat(String email) {
		EmailValidator validator = new EmailValidator();
		return validator.validate(email);
	}
	
	/**
	 * Rules are checked in a fixed order and the first failure wins: email format, then match,
	 * then a length of at least 5. For example a valid email with password "abcd" returns
	 * PasswordShort.
	 */
	private LocalRegisterStatus checkRegisterFields(String username, String password, String confirmPassword) {
		if (!checkEmailFormat(username))
			return LocalRegisterStatus.EmailInvalid;
		
		if (!password.equals(confirmPassword))
			return LocalRegisterStatus.PasswordNotMatch;
		
		if (password.length() < 5)
			return LocalRegisterStatus.PasswordShort;
		
		return LocalRegisterStatus.OK;
	}
	
	private void doRegister(String username, String password, String confirmPassword) {
		LocalRegisterStatus status = checkRegisterFields(username, password, confirmPassword);
		String toastText = "";
		
		// Finishes this page before starting Check. The no-history flag keeps Check out of the
		// back stack once left, and clear-top removes activities above an existing Check instance.
		if (status.equals(LocalRegisterStatus.OK)) {
			Intent intent = new Intent(this, Check.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("task", "register");
			bundle.putString("username", username);
			bundle.putString("password", password);
			bundle.putString("confirm-password", confirmPassword);
			intent.putExtras(bundle);
			finish();
			startActivity(intent);
		}
		else {
			if (status.equals(LocalRegisterStatus.EmailInvalid))
				toastText = getResources().getString(R.string.email_invalid_format);
			else if (status.equals(LocalRegisterStatus.PasswordNotMatch))
				toastText = getResources().getString(R.string.passwords_not_match);
			else if (status.equals(LocalRegisterStatus.PasswordShort))
				toastText = getResources().getString(R.string.password_short);
			Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG).show();
		}
	}
	
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, CommonFunctions.getFlurryKey());
		
		// Runs on every start, so returning to the page refills the fields from the same extras.
		// Without extras getExtras returns null and the exception is swallowed, leaving the fields
		// untouched. The value "empty" is skipped like null.
		try {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			boolean registerFailed = bundle.getBoolean("register-failed");
			if (registerFailed) {
				String u = bundle.getString("username");
				String p = bundle.getString("password");
				if (u != null && !u.equals("empty")) {
					TextView usernameBox = (TextView) findViewById(R.id.rUsernameBox);
					usernameBox.setText(u);
				}
				if (p != null && !p.equals("empty")) {
					TextView passwordBox = (TextView) findViewById(R.id.rPasswordBox);
					passwordBox.setText(p);
				}
			}
		} catch (Exception e) { }
	}
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
