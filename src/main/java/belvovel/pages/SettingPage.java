/*
 * Shows the VPN client's settings screen. It binds to OpenVPNService on create and unbinds on
 * destroy, keeping the bound instance in mService so that a confirmed logout can stop the running
 * tunnel. The protocol checkbox shows and writes the stored protocol: checked means UDP and
 * unchecked means TCP. The ad-blocker and compression switches are locked and show a premium-only
 * toast instead of toggling. Each onStart refreshes the username, fonts and premium box and opens
 * an analytics session that onStop closes; logout goes through a confirmation dialog, stops the
 * VPN and finishes with a "log-out" result for the calling activity.
 */
package belvovel.pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import de.blinkt.openvpn.core.OpenVPNService;

import belvovel.helper.CommonFunctions;
import belvovel.helper.R;

public class SettingPage extends Activity {

	/**
	 * Set by mConnection once the bind completes and reset to null on disconnect. It is null until
	 * then, which is why stopVPN checks it before use.
	 */
	protected OpenVPNService mService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_setting_page);

		Intent intent = new Intent(this, OpenVPNService.class);
		intent.setAction("de.blinkt.openvpn.START_SERVICE");
		// Binding is asynchronous, so mService stays null until onServiceConnected runs. A logout
		// confirmed before that skips stopping the VPN. This bind is paired with unbindService in
		// onDestroy.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

		// Set the selected protocol on the checkbox
		setSelectedProtocol();

		// The listener is attached only after setSelectedProtocol. Otherwise the initial
		// setChecked would fire changeProtocol, rewrite the stored protocol and log an event on
		// every screen open.
		CheckBox protocolCheckbox = (CheckBox) findViewById(R.id.settingProtocolCheckBox);
		protocolCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				changeProtocol(isChecked);
			}
		});

		// Show toast if premium option is touched
		setSwitchListeners();
	}

	private void setSelectedProtocol() {
		String protocol = CommonFunctions.getProtocol(this);
		CheckBox protocolCheckbox = (CheckBox) findViewById(R.id.settingProtocolCheckBox);
		// Only the exact string "UDP" checks the box; every other stored value shows as TCP.
		protocolCheckbox.setChecked(protocol.equals("UDP"));
	}

	/**
	 * Both listeners return true for every touch event, so the switches never change state. The
	 * premium toast and the analytics event fire once per touch, on ACTION_DOWN only.
	 */
	private void setSwitchListeners() {
		Switch settingAdblockerSwitch = (Switch) findViewById(R.id.settingAdblockerSwitch);
		Switch settingCompressionSwitch = (Switch) findViewById(R.id.settingCompressionSwitch);

		settingAdblockerSwitch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The code only executes on the finger down event
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					CommonFunctions.showOnlyPremiumToast(SettingPage.this);
					FlurryAgent.logEvent("Adblocker touched [Setting]");
				}
				// Consumes the event so the switch doesn't toggle
				return true;
			}
		});

		settingCompressionSwitch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The code only executes on the finger down event
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					CommonFunctions.showOnlyPremiumToast(SettingPage.this);
					FlurryAgent.logEvent("Compression touched [Setting]");
				}
				// Consumes the event so the switch doesn't toggle
				return true;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		setUsername();
		setFonts();
		handleUserAccountType();
		// The session is opened here and closed in onStop, so each visible period of the screen is
		// one analytics session.
		FlurryAgent.onStartSession(this, CommonFunctions.getFlurryKey());
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the bindService call in onCreate; mConnection is the same object in both calls.
		unbindService(mConnection);
	}

	/**
	 * Change UI based on user's current account
	 */
	private void handleUserAccountType() {

		LinearLayout settingPremiumBox = (LinearLayout) findViewById(R.id.settingPremiumBox);

		// The box is only ever hidden, never made visible again. Because this runs on every
		// onStart, a box hidden once stays hidden for the life of the view.
		boolean isPremium = CommonFunctions.getLoginResponse(this).isPremium();
		if (isPremium)
			settingPremiumBox.setVisibility(View.GONE);
	}

	/**
	 * Set custom fonts
	 */
	private void setFonts() {

		// The light face is used for the setting rows and the regular face for the title and the
		// logout label.
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP-Light.ttf");
		Typeface typeFaceR = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP.ttf");

		TextView settingTitle = (TextView) findViewById(R.id.settingTitle);
		TextView settingUsernameTextView = (TextView) findViewById(R.id.settingUsernameTextView);
		TextView settingAdblocker = (TextView) findViewById(R.id.settingAdblocker);
		TextView settingCompression = (TextView) findViewById(R.id.settingCompression);
		TextView settingContactSupportTextView = (TextView) findViewById(R.id.settingContactSupportTextView);
		TextView settingFaqTextView = (TextView) findViewById(R.id.settingFaqTextView);
		TextView settingProtocol = (TextView) findViewById(R.id.settingProtocol);
		TextView settingLogoutTextView = (TextView) findViewById(R.id.settingLogoutTextView);

		settingTitle.setTypeface(typeFaceR);
		settingUsernameTextView.setTypeface(typeFace);
		settingContactSupportTextView.setTypeface(typeFace);
		settingAdblocker.setTypeface(typeFace);
		settingCompression.setTypeface(typeFace);
		settingFaqTextView.setTypeface(typeFace);
		settingProtocol.setTypeface(typeFace);
		settingLogoutTextView.setTypeface(typeFaceR);

	}

	/**
	 * Set the username on the view
	 */
	private void setUsername() {
		String username = CommonFunctions.getCurrentUsername(this);
		TextView settingUsernameTextView = (TextView) findViewById(R.id.settingUsernameTextView);
		settingUsernameTextView.setText(username);
	}

	/**
	 * Open browser intent to our support page.
	 * 
	 * @param view
	 */
	public void sOpenMail(View view) {
		// The user data string is appended directly to the support address, so it reaches the page
		// as part of the URL.
		CommonFunctions.openWebsite("http://support.provider.example" + CommonFunctions.getUserData(this), this);
	}

	/**
	 * Start the FAQ page activity
	 * 
	 * @param v
	 */
	public void sGoToFaq(View v) {
		FlurryAgent.logEvent("FAQ [Setting]");
		Intent intent = new Intent(this, FAQ.class);
		startActivity(intent);
	}

	/**
	 * Go back
	 * 
	 * @param v
	 */
	public void sGoBack(View v) {
		// Uses the default back behaviour, which finishes the screen without calling setResult.
		// The caller therefore never receives the "log-out" result on this path.
		super.onBackPressed();
	}

	/**
	 * Log out and return the log-out result to the calling activity.
	 */
	private void doLogout() {
		FlurryAgent.logEvent("Log out");
		Intent returnIntent = new Intent();
		returnIntent.putExtra("result", "log-out");
		// The caller must have started this activity for a result and must read the "result" extra
		// to act on the logout.
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * Let the user Logout
	 * 
	 * @param v
	 */
	public void sLogOut(View v) {
		// Any status other than exactly "DISCONNECTED", including in-between states, counts as
		// connected and selects the warning text about the live connection.
		boolean vpnConnected = !CommonFunctions.getVPNStatus(this).equals("DISCONNECTED");
		promptUserForLogout(vpnConnected);
	}

	/**
	 * Prompt the user of his connection status and ask if they are sure they
	 * want to log out
	 * 
	 * @param isConnected
	 */
	private void promptUserForLogout(boolean isConnected) {
		try {
			// A new dialog is built on each call; either button dismisses it.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.vpn_prompt_logout);
			TextView exitButton = (TextView) dialog.findViewById(R.id.logOutExitButton);
			TextView cancelButton = (TextView) dialog.findViewById(R.id.logOutCancelButton);
			TextView promptText = (TextView) dialog.findViewById(R.id.promptText);

			// Set the prompt text
			promptText.setText(isConnected ? getResources().getString(R.string.log_out_connected) : getResources()
					.getString(R.string.logout_are_you_sure));

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});

			// The exit button is the confirm path.
			exitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The dialog is dismissed before finish so its window is not left attached to
					// a finishing activity. stopVPN runs while the service is still bound, because
					// unbinding only happens later in onDestroy.
					dialog.dismiss();
					stopVPN();
					doLogout();
				}
			});

			dialog.show();
		} catch (Exception e) {
		}
	}

	protected void stopVPN() {
		// The service is either not bound yet or has disconnected; in that case nothing is stopped
		// and logout still proceeds.
		if (mService == null)
			return;
		if (mService.getManagement() != null) {
			mService.getManagement().stopVPN();
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// We've bound to the service, cast the IBinder and get the
			// OpenVPNService instance
			OpenVPNService.LocalBinder binder = (OpenVPNService.LocalBinder) service;
			mService = binder.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	/**
	 * Changes protocol to UDP or TCP
	 * 
	 * @param isChecked
	 */
	protected void changeProtocol(boolean isChecked) {
		// The toast is only a warning: the new protocol is saved below whether or not the VPN is
		// connected.
		if (!CommonFunctions.getVPNStatus(this).equals("DISCONNECTED")) {
			Toast.makeText(this, getResources().getString(R.string.protocol_change_toast), Toast.LENGTH_LONG).show();
		}
		CommonFunctions.setProtocol(this, isChecked ? "UDP" : "TCP");
		FlurryAgent.logEvent("Protocol set to " + (isChecked ? "UDP" : "TCP"));
	}
}
