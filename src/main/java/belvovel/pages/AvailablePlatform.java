/*
 * Shows which platforms the account can use, shaped by the premium flag in the stored login
 * response. onCreate applies fonts first. handlePremium then either hides the upsell box and
 * switches the Mac and Windows rows to their available look for premium users, or leaves the
 * layout as inflated. In both cases it sets the matching heading comment. onStart and onStop
 * bracket a Flurry analytics session, and the two click handlers log an event before opening the
 * premium page or the how-to site.
 */
package belvovel.pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import belvovel.helper.CommonFunctions;
import belvovel.helper.R;
import belvovel.logindata.LoginResponse;

public class AvailablePlatform extends Activity {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_available_platforms);

		setFonts();
		
		handlePremium();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Starts the analytics session with the key from CommonFunctions. onStop ends it, so each
		// start has a matching end.
		FlurryAgent.onStartSession(this, CommonFunctions.getFlurryKey());
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	public void apGoBack(View v) {
		super.onBackPressed();
	}
	
	/**
	 * Premium status comes from the login response that CommonFunctions stored, so this screen
	 * relies on a login having saved one.
	 */
	private void handlePremium() {
		LoginResponse loginResponse = CommonFunctions.getLoginResponse(this);
		boolean isPremium = loginResponse.isPremium();
		
		if(isPremium) {
			removeGoPremiumBox();
			showHowToAll();
			makeMacAvailable();
			makeWindowsAvailable();
		}
			
		
		// Runs for both account types, so the comment text is always replaced with one of the two
		// string resources.
		setTitle(isPremium);
	}
	
	private void setTitle(boolean isPremium) {
		String title = "";
		
		if(isPremium)
			title = getResources().getString(R.string.premium_user_available_platforms_title);
		else
			title = getResources().getString(R.string.lite_user_available_platforms_title);
		
		TextView comment = (TextView) findViewById(R.id.availablePlatformsComment);
		
		comment.setText(title);
	}
	
	/**
	 * Hides the whole go-premium box with GONE, so it also takes up no layout space.
	 */
	private void removeGoPremiumBox() {
		RelativeLayout box = (RelativeLayout) findViewById(R.id.goPremiumBox);
		
		box.setVisibility(View.GONE);
	}
	
	private void showHowToAll() {
		TextView viewHowToAll = (TextView) findViewById(R.id.allPlatforms);
		viewHowToAll.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Gives the Mac row its available look: it shows the tick, recolours the label to the active
	 * colour, hides the premium-only note and swaps in the platform image. makeWindowsAvailable
	 * does the same for the Windows row.
	 */
	private void makeMacAvailable() {
		ImageView macTick = (ImageView) findViewById(R.id.macTik);
		macTick.setVisibility(View.VISIBLE);
		
		TextView mac = (TextView) findViewById(R.id.platformMac);
		mac.setTextColor(getResources().getColor(R.color.available_platforms_active));
		
		TextView premiumOnly = (TextView) findViewById(R.id.macPremiumOnly);
		premiumOnly.setVisibility(View.GONE);
		
		ImageView macPic = (ImageView) findViewById(R.id.macPic);
		macPic.setImageResource(R.drawable.platform_mac);
	}
	
	private void makeWindowsAvailable() {
		ImageView windowsTick = (ImageView) findViewById(R.id.windowsTik);
		windowsTick.setVisibility(View.VISIBLE);
		
		TextView windows = (TextView) findViewById(R.id.platformWindows);
		windows.setTextColor(getResources().getColor(R.color.available_platforms_active));
		
		TextView premiumOnly = (TextView) findViewById(R.id.windowsPremiumOnly);
		premiumOnly.setVisibility(View.GONE);
		
		ImageView windowsPic = (ImageView) findViewById(R.id.windowsPic);
		windowsPic.setImageResource(R.drawable.platform_windows);
	}

	/**
	 * Uses the light face for platform names, notes and the upgrade text, and the regular face for
	 * the title, comment and go-premium label. Every id must exist in the inflated layout, or
	 * findViewById returns null.
	 */
	private void setFonts() {
		Typeface typeFace = Typeface.createFromAsset(this.getAssets(),"fonts/SegoeWP-Light.ttf");
		Typeface typeFaceR = Typeface.createFromAsset(this.getAssets(),"fonts/SegoeWP.ttf");
		
		TextView availablePlatformsTitle = (TextView) findViewById(R.id.availablePlatformsTitle);
		TextView availablePlatformsComment = (TextView) findViewById(R.id.availablePlatformsComment);
		TextView platformIOS = (TextView) findViewById(R.id.platformIOS);
		TextView platformAndroid = (TextView) findViewById(R.id.platformAndroid);
		TextView platformMac = (TextView) findViewById(R.id.platformMac);
		TextView platformWindows = (TextView) findViewById(R.id.platformWindows);
		TextView apUpgradeToPremium = (TextView) findViewById(R.id.apUpgradeToPremium);
		TextView apGoPremium = (TextView) findViewById(R.id.apGoPremium);
		TextView iosPremiumOnly = (TextView) findViewById(R.id.iosPremiumOnly);
		TextView androidPremiumOnly = (TextView) findViewById(R.id.androidPremiumOnly);
		TextView macPremiumOnly = (TextView) findViewById(R.id.macPremiumOnly);
		TextView windowsPremiumOnly = (TextView) findViewById(R.id.windowsPremiumOnly);
		TextView allPlatforms = (TextView) findViewById(R.id.allPlatforms);
		
		availablePlatformsTitle.setTypeface(typeFaceR);
		availablePlatformsComment.setTypeface(typeFaceR);
		platformIOS.setTypeface(typeFace);
		platformAndroid.setTypeface(typeFace);
		platformMac.setTypeface(typeFace);
		platformWindows.setTypeface(typeFace);
		iosPremiumOnly.setTypeface(typeFace);
		androidPremiumOnly.setTypeface(typeFace);
		macPremiumOnly.setTypeface(typeFace);
		windowsPremiumOnly.setTypeface(typeFace);
		allPlatforms.setTypeface(typeFace);
		apUpgradeToPremium.setTypeface(typeFace);
		apGoPremium.setTypeface(typeFaceR);
	}
	
	/**
	 * Only a detector view tagged exactly "tablet" gives Tablet. A missing view or tag throws and
	 * falls back to Phone.
	 */
	private CommonFunctions.DeviceType detectDevice(){
		CommonFunctions.DeviceType device = CommonFunctions.DeviceType.Phone;
		try {
			View view = findViewById(R.id.detector);
			String tag = view.getTag().toString();
			if(tag.equals("tablet"))
				device = CommonFunctions.DeviceType.Tablet;
		} catch (Exception e) {
		}
		
		return device;
	}
	
	/**
	 * Logs the event, then passes the device type's toString text under the "device-type" extra to
	 * PremiumPage.
	 */
	public void apGoToPremiumPage(View v) {
		FlurryAgent.logEvent("Available Platforms [dashboard]");
		Intent intent = new Intent(this, PremiumPage.class);
		intent.putExtra("device-type", detectDevice().toString());
		startActivity(intent);
	}
	
	/**
	 * Logs the event before handing the how-to address to CommonFunctions.openWebsite.
	 */
	public void goToHowTo(View v) {
		FlurryAgent.logEvent("How To [Available Platforms]");
		CommonFunctions.openWebsite("http://sampleservice.example/howto", this);
	}

}
