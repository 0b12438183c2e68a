/*
 * Runs the main dashboard of a VPN client. It shows the connection status, the selected server
 * location, the account type and the remaining plan allowance. From it the user can connect,
 * toggle ad-blocking and compression, and open the location, premium, referral and settings pages.
 * Connection state is stored as a string through CommonFunctions, and each status procedure both
 * stores that string and redraws the status text, icon and connect switch. Programmatic switch
 * changes are kept from acting as user input: the connect switch uses the connectSwitchInProgress
 * flag, and the setting switches detach their listener around setChecked.
 */
package belvovel.pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.askingpoint.android.AskingPoint;
import com.flurry.android.FlurryAgent;

import belvovel.helper.CommonFunctions;
import belvovel.helper.CommonFunctions.DeviceType;
import belvovel.helper.R;
import belvovel.logindata.PlanInUse;
import belvovel.logindata.PlanInUse.PlanType;
import belvovel.logindata.Server;
import belvovel.oncompleted.OnApplySettingCompleted;
import belvovel.tasks.ApplyTask;

import java.security.MessageDigest;

import org.json.JSONObject;

public class BelvoVelMainActivity extends ParentDashboard{



	/**
	 * Holds the task from the most recent settings request; a new one is built for every request.
	 */
	ApplyTask applyTask;
	/**
	 * Holds the "do you like" dialog so that doYouLike can avoid opening a second one while it is
	 * showing.
	 */
	Dialog dialog;
	/**
	 * True only while setConnectSwitch is changing the switch, so the connect listener ignores
	 * that change instead of starting or stopping the VPN.
	 */
	boolean connectSwitchInProgress=false;
	/**
	 * Limits the offer page to once per activity instance: onCreate clears it and showOffer sets
	 * it.
	 */
	boolean offerShown;
	
	
	/**
	 * Shared by the ad-blocker and compression switches. Every toggle is logged, including ones
	 * that are then refused. Premium users trigger a server update with both switch states. Free
	 * users get a toast and the switch is forced back off.
	 */
	public OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			int id = buttonView.getId();
			String text;
			// Any id other than the ad-blocker switch is treated as the compression switch.
			if(id == R.id.govpnadblockerSwitch){
				if(((Switch)findViewById(R.id.govpnadblockerSwitch)).isChecked())text = "Ad-blocker turned on";
				else text = "Ad-blocker turned off";
			}
			else {
				if(((Switch)findViewById(R.id.govpncompressionSwitch)).isChecked())text = "Compression turned on";
				else text = "Compression turned off";
			}
			FlurryAgent.logEvent(text);
			
			
			
			boolean isPremium = CommonFunctions.getLoginResponse(BelvoVelMainActivity.this).isPremium();
			
			if(isPremium){
				applySettings();
			}
			else {
				CommonFunctions.showOnlyPremiumToast(BelvoVelMainActivity.this);
				// The listener is detached while the switch is unchecked; otherwise
				// setChecked(false) would call this method again and log a second event.
				buttonView.setOnCheckedChangeListener(null);
				buttonView.setChecked(false);
				buttonView.setOnCheckedChangeListener(this);
			}
				
		}
	};
	/**
	 * Matched in onActivityResult to recognise results coming back from SettingPage.
	 */
	private int SETTING_REQUEST_CODE = 123;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		// The layout is in place before the parent's onCreate runs.
		setContentView(R.layout.new_na_main_page);
		super.onCreate(savedInstanceState);
		
		
		setConnectSwitchListener();
		setSwitches();
		
		setContentStatus();
		
		// Computes a SHA digest of each signing certificate of this package and logs it
		// Base64-encoded. Any failure is ignored.
		try{
		    PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		    for (Signature signature : info.signatures) {
		        MessageDigest md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());
		        String log = Base64.encodeToString(md.digest(), Base64.DEFAULT);
		        Log.d("KeyHash:", log);
		    }
		} catch (Exception e) {}
		
		// Reset here so a new activity instance may show the offer again.
		offerShown = false;
		
	}
	


	private void setConnectSwitchListener() {
		
		Switch connectSwitch = (Switch)findViewById(R.id.connectSwitch);
		connectSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

				// Skips status updates made through setConnectSwitch, so only user toggles start
				// or stop the VPN.
				if(!connectSwitchInProgress){

					if (b) {
						FlurryAgent.logEvent("Connect switch turned on");
						// Calls the parent's implementation directly, bypassing any override in
						// this class.
						BelvoVelMainActivity.super.startVPN();
					}
					else {
						FlurryAgent.logEvent("Connect switch turned off");
						BelvoVelMainActivity.super.stopVPN();
					}

				}
			
			}
		});
		
		
	}


	/**
	 * Both switch states are always sent, even though only one changed. The loading indicator
	 * stays up until the task's callback hides it.
	 */
	private void applySettings() {
		
		
		Switch adBlockerSwitch = (Switch) findViewById(R.id.govpnadblockerSwitch);
		Switch compressionSwitch = (Switch) findViewById(R.id.govpncompressionSwitch);
	
		boolean adBlockerOn  = adBlockerSwitch.isChecked();
		boolean compressionOn = compressionSwitch.isChecked();
	
		sendSettingsToServer(adBlockerOn,compressionOn,CommonFunctions.getLoginResponse(this).sessionId);
		
		showLoading();
		
	}


	private void sendSettingsToServer(boolean adBlocker,
			boolean compression, String sessionID) {
		
		// When the task completes, the callback handles the reply first and then hides the loading
		// indicator opened by applySettings.
		applyTask = new ApplyTask(getApplicationContext(), new OnApplySettingCompleted() {
			
			@Override
			public void onApplySettingCompleted(String result) {
				handleApplySettingResponse(result);
				BelvoVelMainActivity.super.hideLoading();
			}
		}, adBlocker, compression, sessionID);
		applyTask.execute("");
		
		
	}
	
	
	/**
	 * The request counts as successful only if the reply parses as JSON and its "status" equals
	 * "success". A null or malformed reply counts as failure. On failure the switches are reset
	 * from the stored values, which undoes the user's toggle.
	 */
	private void handleApplySettingResponse(String result) {
		
		String message;
		boolean isSuccessful = false;
		
		try{
			JSONObject response = new JSONObject(result);
			String status = response.getString("status");
			if(status.equals("success"))isSuccessful = true;
		}
		catch(Exception e){}
		
		if(isSuccessful){
			setConfigParameters(result);
			message = getResources().getString(R.string.successfully_saved);
		}
		else {
			message = getResources().getString(R.string.save_setting_failed);
			setSwitches();
		}
		Toast.makeText(BelvoVelMainActivity.this, message, Toast.LENGTH_LONG).show();
		
		
	}
	
	
	/**
	 * Stores the server's config: the value "1" means on and any other string means off. If
	 * "config" or either key is missing, nothing is stored.
	 */
	private void setConfigParameters(String response){
		
		try{
			JSONObject formattedResponse = new JSONObject(response);
			JSONObject configObject = formattedResponse.getJSONObject("config");
			String adblocker = configObject.getString("adblocker");
			String compression = configObject.getString("compression");
			CommonFunctions.setAdblocker((adblocker.equals("1")));
			CommonFunctions.setCompression((compression.equals("1")));
		}
		catch(Exception e){}
	}



	/**
	 * Syncs both switches from the stored values. Each listener is detached around setChecked, so
	 * restoring a value does not send another settings request.
	 */
	private void setSwitches() {
		
		
		try{
			Switch adBlockerSwitch = (Switch) findViewById(R.id.govpnadblockerSwitch);
			adBlockerSwitch.setOnCheckedChangeListener(null);
			adBlockerSwitch.setChecked(CommonFunctions.getAdblocker());
			adBlockerSwitch.setOnCheckedChangeListener(checkedChangeListener);
			
			
			Switch compressionSwitch = (Switch) findViewById(R.id.govpncompressionSwitch);
			compressionSwitch.setOnCheckedChangeListener(null);
			compressionSwitch.setChecked(CommonFunctions.getCompression());
			compressionSwitch.setOnCheckedChangeListener(checkedChangeListener);
		}
		catch(Exception e){}
		
		
	}



	@Override
	protected void onStart() {
		// Runs every time the activity becomes visible. The offer is still limited by offerShown.
		super.onStart();
		handleOffer();
		handleSurvey();

	}

	
	private void handleSurvey(){
		
		// Init with application api key
		AskingPoint.onStart(this, "YOUR_ASKINGPOINT_API_KEY");		
		AskingPoint.setApplicationVersion(CommonFunctions.getAppVersion(this));
		
		
	}

	
	private void handleOffer(){
		
		// An offer needs sharing enabled on the account and no offer yet from this instance;
		// isForToday then decides whether it is shown.
		boolean canOffer = CommonFunctions.getLoginResponse(this).isSharingEnabled() && !offerShown;
		if(canOffer){
			boolean isForToday = CommonFunctions.isForToday(this);
			if(isForToday)showOffer();
		}
		
	}
	
	
	private void showOffer() {

		FlurryAgent.logEvent("Offer Shown");
		// Set before the offer page starts, so the onStart that follows on return does not show it
		// again.
		offerShown = true;
		Intent intent = new Intent(this,OfferPage.class);
		startActivity(intent);
		
		
	}



	/**
	 * Overrides the parent's hook and refreshes every dashboard section from the login response.
	 * setFonts runs last.
	 */
	@Override
	public void setUserDashboard() {
		
		setSelectedLocation();
		setAccount();
		setRemainingBox();
		handlePremiumBoxes();
		setFonts();
		
	}

	/**
	 * Loads three faces from the assets on each call. Semibold is used for the account type, light
	 * for the gift comment, and regular for all other labels.
	 */
	private void setFonts() {

		
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP.ttf");
		Typeface typeFaceR = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP-Semibold.ttf");
		Typeface typeFaceL = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP-Light.ttf");
		
		
		TextView connectionStatusTextView = (TextView) findViewById(R.id.connectionStatusTextView);
		connectionStatusTextView.setTypeface(typeFace);
		

		TextView govpnlocationTextView = (TextView) findViewById(R.id.govpnlocationTextView);
		govpnlocationTextView.setTypeface(typeFace);
		
		TextView govpnselectedLocationTextView = (TextView) findViewById(R.id.govpnselectedLocationTextView);
		govpnselectedLocationTextView.setTypeface(typeFace);
		
		TextView govpnacccountTextView = (TextView) findViewById(R.id.govpnacccountTextView);
		govpnacccountTextView.setTypeface(typeFace);
		
		TextView govpnaccountTypeTextView = (TextView) findViewById(R.id.govpnaccountTypeTextView);
		govpnaccountTypeTextView.setTypeface(typeFaceR);
		
		TextView govpncurrentPlanTextView = (TextView) findViewById(R.id.govpncurrentPlanTextView);
		govpncurrentPlanTextView.setTypeface(typeFace);
		
		TextView govpnremainingTextView = (TextView) findViewById(R.id.govpnremainingTextView);
		govpnremainingTextView.setTypeface(typeFace);
		
		
		
		TextView govpnadblockerTextView = (TextView) findViewById(R.id.govpnadblockerTextView);
		govpnadblockerTextView.setTypeface(typeFace);
		
		TextView govpnadblockerComment = (TextView) findViewById(R.id.govpnadblockerComment);
		govpnadblockerComment.setTypeface(typeFace);
		
		TextView govpncompressionTextView = (TextView) findViewById(R.id.govpncompressionTextView);
		govpncompressionTextView.setTypeface(typeFace);
		
		TextView govpncompressionComment = (TextView) findViewById(R.id.govpncompressionComment);
		govpncompressionComment.setTypeface(typeFace);
		
		TextView govpngiftTextView = (TextView) findViewById(R.id.govpngiftTextView);
		govpngiftTextView.setTypeface(typeFace);
		
		TextView govpngiftComment = (TextView) findViewById(R.id.govpngiftComment);
		govpngiftComment.setTypeface(typeFaceL);	
		
		
		TextView govpngoProTextView = (TextView) findViewById(R.id.govpngoProTextView);
		govpngoProTextView.setTypeface(typeFace);
		
		
		
	}
	
	
	/**
	 * A status other than the three known strings changes nothing on screen.
	 */
	private void setContentStatus() {
		/*
		 * Checking the connection status
		 * Call the appropriate procedures
		 */
		
		String connectionStatus = CommonFunctions.getVPNStatus(this);
		
		if(connectionStatus.equals("CONNECTED"))doConnectedProcedure();
		else if(connectionStatus.equals("DISCONNECTED"))doDisconnectedProcedure();
		else if (connectionStatus.equals("CONNECTING"))doConnectingProcedure();
		
	}

	
	private void handlePremiumBoxes() {
		
		LinearLayout freeBoxLinearLayout = (LinearLayout) findViewById(R.id.freeBoxLinearLayout);
		LinearLayout premiumBoxLinearLayout = (LinearLayout) findViewById(R.id.premiumBoxLinearLayout);
		
		boolean isPremium = CommonFunctions.getLoginResponse(this).isPremium();
		
		// Only one box is made visible; the other keeps its visibility from the layout.
		if(isPremium){premiumBoxLinearLayout.setVisibility(LinearLayout.VISIBLE); }
		else freeBoxLinearLayout.setVisibility(LinearLayout.VISIBLE);
		
	}
	
	/**
	 * Premium users see the remaining amount in the current-plan view and free users in the
	 * remaining view. For a premium user the remaining view is then replaced by the extend prompt.
	 */
	private void setRemainingBox() {
		
		boolean isPremium = CommonFunctions.getLoginResponse(this).isPremium();
		
		PlanInUse planInUse = CommonFunctions.getLoginResponse(this).getPlanInUse();
		
		
		
		long remaining = 0;
		
		
		// The unit depends on plan type: dataLeft for a transfer limit, seconds for monthly and
		// bytes for data. Any other type shows 0.
		if(planInUse.type.equals(PlanType.MonthlyTransferLimit)) remaining = planInUse.dataLeft;
		else if(planInUse.type.equals(PlanType.Monthly)) remaining = planInUse.seconds;
		else if(planInUse.type.equals(PlanType.Data)) remaining = planInUse.bytes;
		
		// The two-argument evaluateRemaining gets the plan type, so the unit can match the field
		// read above. It returns a value and its unit, which are joined with a space.
		String[] remainingText = evaluateRemaining(Long.valueOf(remaining), planInUse.type);
		
		
		TextView remainingTextView;
		
		if(isPremium)remainingTextView = (TextView) findViewById(R.id.govpncurrentPlanTextView);
		else remainingTextView = (TextView) findViewById(R.id.govpnremainingTextView);
		
		remainingTextView.setText(remainingText[0] + " " + remainingText[1]);
		
		
		// On a transfer-limit plan, the current-plan view shows the reset amount resetTo. For a
		// premium user this overwrites the remaining text written just above.
		if(planInUse.type.equals(PlanType.MonthlyTransferLimit)){
			
			long maxBytes = planInUse.resetTo;
			String[] maxBytesText = evaluateRemaining(Long.valueOf(maxBytes));
			TextView govpncurrentPlanTextView = (TextView) findViewById(R.id.govpncurrentPlanTextView);
			govpncurrentPlanTextView.setText(maxBytesText[0] + " " + maxBytesText[1]);
			
		}
		
		if(isPremium)showExtendSubscription();
		
	}
	
	/**
	 * Turns the remaining view into a link to the premium page, with an arrow icon and the button
	 * colour.
	 */
	private void showExtendSubscription() {
		
		FlurryAgent.logEvent("Extend Subscription [Dashboard]");
		
		ImageView arrowRightImageView = (ImageView) findViewById(R.id.extendSubscriptionArrowRight);
		arrowRightImageView.setVisibility(ImageView.VISIBLE);
		TextView remainingTextView = (TextView) findViewById(R.id.govpnremainingTextView);
		remainingTextView.setText(getResources().getString(R.string.extend_premium));
		remainingTextView.setTextColor(getResources().getColor(R.color.login_register_button_color));
		remainingTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				BelvoVelMainActivity.this.goToPremiumPage();
			}
		});
		
		
	}

	private void setAccount() {
		
		ImageView accountImageView = (ImageView) findViewById(R.id.accountImageView);
		
		boolean isPremium = CommonFunctions.getLoginResponse(this).isPremium();
		
		int resID;
		
		if(isPremium)resID = R.drawable.premium_account_icon;
		else resID = R.drawable.free_account_icon;
		
		accountImageView.setImageResource(resID);
		
		
		
		TextView accountTypeTextView = (TextView) findViewById(R.id.govpnaccountTypeTextView);
		accountTypeTextView.setText( (isPremium ? ( getResources().getString(R.string.premium) ) : getResources().getString(R.string.free) ));
		
		
	}

	
	/**
	 * The flag drawable is looked up by name: a location "US" gives "flag_us". Any exception, such
	 * as no selected server, leaves both views unchanged.
	 */
	private void setSelectedLocation() {
		
		try{
			
			ImageView locationImageView = (ImageView) findViewById(R.id.locationImageView);
			Server selectedServer = CommonFunctions.getSelectedServer(this);
				
			String cleanName = "flag_" + selectedServer.location.toLowerCase();
			int resID = getResources().getIdentifier(cleanName, "drawable", getPackageName());
			locationImageView.setImageResource(resID);
			
			
			TextView selectedLocationTextView = (TextView) findViewById(R.id.govpnselectedLocationTextView);
			selectedLocationTextView.setText(selectedServer.title);

		}catch(Exception e){}
		
		
	}

	public void goToPremiumPage() {
		
		Intent intent = new Intent(this,PremiumPage.class);
		intent.putExtra("device-type", DeviceType.Phone.toString());
		startActivity(intent);
		
	}
	
	
	/**
	 * View-argument form of goToPremiumPage for click handlers.
	 */
	public void dGoToPremiumPage(View v) {
		
		goToPremiumPage();
		
	}
	
	public void dGoToReferralPage(View view){

		FlurryAgent.logEvent("Referral page opened");
		final Intent intent = new Intent(this,Referral.class);
		startActivity(intent);
		
	}
	
	public void goToSettingPage(View view){
		
		FlurryAgent.logEvent("Setting page opened");
		Intent intent = new Intent(this,SettingPage.class);
		startActivityForResult(intent, SETTING_REQUEST_CODE);

	}

	
	/**
	 * First step of the rating prompt. "Yes" moves on to doYouRate. "No" opens a mail client,
	 * shows a toast and turns the rating prompt off.
	 */
	private void doYouLike() {
		
		
		try{
			
			final TextView yesButton,noButton;
			
			// A new dialog is built only when none is showing, so repeated connects do not stack
			// prompts.
			if(dialog==null||!dialog.isShowing()){
				dialog=new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				
				dialog.setContentView(R.layout.do_you_like_prompt);
				yesButton = (TextView) dialog.findViewById(R.id.yesButton);
				noButton = (TextView) dialog.findViewById(R.id.noButton);
				
				yesButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						dialog.dismiss();
						doYouRate();
						
					}
				});
				
				noButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						dialog.dismiss();
						
						CommonFunctions.openMailClient(BelvoVelMainActivity.this, "Not Satisfied");
						Toast.makeText(BelvoVelMainActivity.this, getResources().getString(R.string.not_like), Toast.LENGTH_LONG).show();
						CommonFunctions.setShowRateDialog(BelvoVelMainActivity.this, false);
						
					}
				});
				
				
				dialog.show();
			}
		}catch(Exception e){}
		
		
	}

	
	/**
	 * Second step of the rating prompt. It uses a local dialog, unlike doYouLike. "Yes" opens the
	 * store page. "Later" calls setConnectionCount with true.
	 */
	private void doYouRate() {

		try{
			
			final Dialog dialog = new Dialog(this);
			final TextView yesButton, laterButton;
			
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.rate_us_prompt);
			
			yesButton = (TextView) dialog.findViewById(R.id.yesButton);
			laterButton = (TextView) dialog.findViewById(R.id.laterButton);
			
			yesButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();					
					BelvoVelMainActivity.this.rate();
					
				}
				
			});
			
			laterButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
					CommonFunctions.setConnectionCount(BelvoVelMainActivity.this, true);
					
				}
			});
			
			dialog.show();
			
		}catch(Exception e){}
		
	}

	/**
	 * The prompt is turned off before the store opens. If no app handles the market URI, the web
	 * store URL is opened instead.
	 */
	private void rate() {

		CommonFunctions.setShowRateDialog(this, false);
		String appPackage = this.getPackageName();
		
		Uri uri = Uri.parse("market://details?id=" + appPackage);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)));
		}
		
	}
	



	private void rateLater() {
	}
	
	public void goToLocationPage(View v) {

		FlurryAgent.logEvent("Location Page [dashboard]");
		Intent intent = new Intent(this,LocationPage.class);
		startActivity(intent);
		
	}

	/**
	 * Stores "CONNECTING" and shows the disconnected icon while the switch is already on.
	 */
	@Override
	protected void doConnectingProcedure() {
		
		CommonFunctions.setVPNStatus(this, "CONNECTING");
		setConnectionStatusText(getResources().getString(R.string.connecting));
		setDisconnectedIcon();
		setConnectSwitch(true);
		
		
	}
	
	@Override
	protected void doConnectedProcedure() {
				
		CommonFunctions.setVPNStatus(this, "CONNECTED");
		setConnectionStatusText(getResources().getString(R.string.connected));
		setConnectedIcon();
		setConnectSwitch(true);

		// The result is true when CommonFunctions reports its connection limit exceeded. Only
		// then, and only if the rate dialog is still enabled, does the prompt chain begin.
		boolean limitExceeded = CommonFunctions.setConnectionCount(this, false);
		if(limitExceeded){

			boolean showRate = CommonFunctions.getShowRateDialog(this);
			if(showRate)doYouLike();
			
		}
		
		
	}
	
	@Override
	protected void doDisconnectedProcedure() {

		CommonFunctions.setVPNStatus(this, "DISCONNECTED");
		setConnectionStatusText(getResources().getString(R.string.disconnected));
		setDisconnectedIcon();
		setConnectSwitch(false);
		
	}


	/**
	 * Raises connectSwitchInProgress around setChecked so the connect listener ignores this
	 * change. Any listener call happens inside setChecked, before the flag is cleared.
	 */
	private void setConnectSwitch(boolean connected) {
		
		connectSwitchInProgress = true;
		Switch connectSwitch = (Switch) findViewById(R.id.connectSwitch);
		connectSwitch.setChecked(connected);
		connectSwitchInProgress = false;
	}



	/**
	 * The green colour is chosen only when the text equals "Connected" exactly; any other text
	 * gets the other colour.
	 */
	private void setConnectionStatusText(String status) {
		
		TextView connectionStatusTextView = (TextView) findViewById(R.id.connectionStatusTextView);
		connectionStatusTextView.setText(status);
		
		if(status.equals("Connected"))connectionStatusTextView.setTextColor(getResources().getColor(R.color.referral_green));
		else connectionStatusTextView.setTextColor(getResources().getColor(R.color.locations_faq));
	}

	
	private void setDisconnectedIcon() {
		ImageView connectionStatusImageView = (ImageView) findViewById(R.id.connectionStatusImageView);
		connectionStatusImageView.setImageResource(R.drawable.disconnected_icon);
		
	}
	
	
	

	private void setConnectedIcon() {
		ImageView connectionStatusImageView = (ImageView) findViewById(R.id.connectionStatusImageView);
		connectionStatusImageView.setImageResource(R.drawable.connected_icon);
	}

	/**
	 * The login flag is cleared and this page finished before the login page opens, so going back
	 * does not return to the dashboard.
	 */
	private void doLogOut(){
	
		CommonFunctions.setIsLogin(this,false);
		finish();
		Intent intent = new Intent(this,LoginPage.class);
		startActivity(intent);
		
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Only an OK result from the settings page is handled. A "result" extra of "log-out" signs
		// the user out.
		if(requestCode == SETTING_REQUEST_CODE && resultCode == Activity.RESULT_OK){
			
			String result = data.getStringExtra("result");
			if(result.equals("log-out"))doLogOut();
				
		}
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Ends the AskingPoint session opened in handleSurvey. Any exception is ignored.
		try{	
			// Close askingpoint session when appropriate
			AskingPoint.onStop(this);		
		}catch(Exception e){}
		
	}
	
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
	}
	
}
