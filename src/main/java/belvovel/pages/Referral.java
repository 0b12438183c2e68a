/*
 * Shows the user's referral progress and offers five ways to pass on the referral URL from the
 * stored login response: a Facebook or Twitter app, an email chooser, a text message, or the
 * clipboard. onCreate fills the progress counter and comment once, then registers a layout
 * listener that sizes the three step images and two connecting lines from the steps box's measured
 * width. sizedWidth keeps that sizing from repeating for an unchanged width. handleReferralClick
 * routes each share box's click by view id to its handler, and each handler logs an analytics
 * event first.
 */
package belvovel.pages;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import belvovel.helper.CommonFunctions;
import belvovel.helper.R;
import belvovel.helper.ReferralCounterView;

import java.util.List;

public class Referral extends Activity {
	
	/**
	 * The steps box has no width until layout. Its sizing therefore waits for a global layout
	 * callback. The listener stays registered, so the sizing reruns whenever the box's width
	 * changes.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_referral_page);
		setReferralCounterView();
		
		View stepsBox = findViewById(R.id.stepsBoxLinearLayout);
		stepsBox.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { @Override public void onGlobalLayout() {
			setReferralStepsBox();
		} });
		setFonts();
	}
	/**
	 * Paired with onStop so each visible period of the page is one analytics session.
	 */
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, CommonFunctions.getFlurryKey());
	}
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Calls the base back handling directly, so the result matches pressing the back key.
	 */
	public void rGoBack(View v) {
		super.onBackPressed();
	}
	
	/**
	 * Caps the referred count at 5 before use. For example 2 referrals pass 6 and 3 to the counter
	 * and pick the count-2 message. 9 referrals are capped, passing 6 and 6 and picking the
	 * count-5 message.
	 */
	private void setReferralCounterView() {
		ReferralCounterView referralCounterView = (ReferralCounterView)findViewById(R.id.referralCounterView);
		int referred = CommonFunctions.getLoginResponse(this).getReferredCount();
		if (referred > 5) referred = 5;
		referralCounterView.setCirclesCount(6, referred + 1);
		
		TextView referralCountCommentTextView = (TextView)findViewById(R.id.referralCountCommentTextView);
		String message;
		switch (referred) {
		case 0:
			message = getResources().getString(R.string.referred_count_0_message);
			break;
		case 1:
			message = getResources().getString(R.string.referred_count_1_message);
			break;
		case 2:
			message = getResources().getString(R.string.referred_count_2_message);
			break;
		case 3:
			message = getResources().getString(R.string.referred_count_3_message);
			break;
		case 4:
			message = getResources().getString(R.string.referred_count_4_message);
			break;
		case 5:
			message = getResources().getString(R.string.referred_count_5_message);
			break;
		// After the cap, only a negative count reaches this case.
		default:
			message = getResources().getString(R.string.referred_count_6_message);
			break;
		}
		referralCountCommentTextView.setText(message);
	}
	
	/**
	 * Width last sized for. It starts at -1, which no measured width equals, so the first layout
	 * callback always sizes.
	 */
	private int sizedWidth = -1;

	private void setReferralStepsBox() {
		View stepsBox = findViewById(R.id.stepsBoxLinearLayout);
		int width = stepsBox.getWidth();
		// Setting the sizes requests another layout pass; sizing again for the same width would
		// request layout on every pass without end.
		if (width == sizedWidth)
			return;
		sizedWidth = width;
		// Images share a height of a fifth of the box width and take widths from getImagesRatio;
		// the remaining width is split between the two lines. With a width of 500: height 100,
		// widths 100, 101 and 131 after truncation, 332 occupied, so each line gets (500 - 332) /
		// 2 = 84.
		int[] imageWidth = new int[3];
		int imagesHeight = width / 5;
		int occupiedWidth = 0;
		for( int i = 0; i < 3; i++ ) {
			imageWidth[i] = (int)(imagesHeight * getImagesRatio()[i]);
			occupiedWidth += imageWidth[i];
		}
		int linesWidth = (width - occupiedWidth) / 2;
		
		ImageView[] referralImageView = new ImageView[3];
		View[] line = new View[2];
		referralImageView[0] = (ImageView)findViewById(R.id.referralImageView1);
		referralImageView[1] = (ImageView)findViewById(R.id.referralImageView2);
		referralImageView[2] = (ImageView)findViewById(R.id.referralImageView3);
		line[0] = findViewById(R.id.line1);
		line[1] = findViewById(R.id.line2);
		for( int i = 0; i < 3; i++ ) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( imageWidth[i] , imagesHeight);
			referralImageView[i].setLayoutParams(params);
		}
		for( int i = 0; i < 2; i++ ) {
			// Both lines get the same width and a height of 1, so an odd leftover pixel from the
			// division stays unused.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( linesWidth , 1);
			line[i].setLayoutParams(params);
		}
	}
	
	/**
	 * The regular typeface goes to the title only; the light typeface goes to the comments and
	 * every share label.
	 */
	private void setFonts() {
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP-Light.ttf");
		Typeface typeFaceR = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP.ttf");
		TextView giftTitle = (TextView)findViewById(R.id.giftTitle);
		TextView referralCommentTextView = (TextView)findViewById(R.id.referralCommentTextView);
		TextView referralCountCommentTextView = (TextView)findViewById(R.id.referralCountCommentTextView);
		TextView facebookTextView = (TextView)findViewById(R.id.facebookTextView);
		TextView twitterTextView = (TextView)findViewById(R.id.twitterTextView);
		TextView emailTextView = (TextView)findViewById(R.id.emailTextView);
		TextView messageTextView = (TextView)findViewById(R.id.messageTextView);
		TextView clipboardTextView = (TextView)findViewById(R.id.clipboardTextView);
		giftTitle.setTypeface(typeFaceR);
		referralCommentTextView.setTypeface(typeFace);
		referralCountCommentTextView.setTypeface(typeFace);
		facebookTextView.setTypeface(typeFace);
		twitterTextView.setTypeface(typeFace);
		emailTextView.setTypeface(typeFace);
		messageTextView.setTypeface(typeFace);
		clipboardTextView.setTypeface(typeFace);
	}
	/**
	 * Width-to-height ratios of the three step images, in the order of referralImageView1 to 3; a
	 * new array is returned on each call.
	 */
	private double[] getImagesRatio() {
		return new double[] { 1.0, 71/70.0 , 46/35.0 };
	}
	
	
	
	/**
	 * Dispatches on the id of the clicked view; ids other than the five share boxes are ignored.
	 */
	public void handleReferralClick(View v) {
		int senderID = v.getId();
		switch (senderID) {
		case R.id.facebookBox:
			facebookClicked();
			break;
		case R.id.tweeterBox:
			twitterClicked();
			break;
		case R.id.emailBox:
			emailClicked();
			break;
		case R.id.messageBox:
			messageClicked();
			break;
		case R.id.clipboardBox:
			clipboardClicked();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Same lookup as in OfferPage: the first resolving activity whose package name contains
	 * "facebook" receives the referral URL and is launched with request code 123. With no match a
	 * toast is shown.
	 */
	private void facebookClicked() {
		FlurryAgent.logEvent("Facebook [Referral]");
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.putExtra(
        		Intent.EXTRA_TEXT,
        		CommonFunctions.getLoginResponse(this).getReferralURL());
        shareIntent.setType("text/plain");
        PackageManager packManager = getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(
        		shareIntent,
        		PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.contains("facebook")) {
                shareIntent.setClassName(
                    resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }
        if (resolved)
            startActivityForResult(shareIntent, 123);
        else
            Toast.makeText(this, "Facebook app isn't found", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Prefixes the URL with a string resource on its own line and targets the first activity whose
	 * package name starts with the Twitter app's package. It is started without waiting for a
	 * result.
	 */
	private void twitterClicked() {
		FlurryAgent.logEvent("Tweeter [Referral]");
		Intent tweetIntent = new Intent(android.content.Intent.ACTION_SEND);
        tweetIntent.putExtra(
        		Intent.EXTRA_TEXT,
        		getResources().getString(R.string.referral_twitter_before_link) + "\n" +
        		CommonFunctions.getLoginResponse(this).getReferralURL());
        tweetIntent.setType("text/plain");
        PackageManager packManager = getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(
        		tweetIntent,
        		PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                tweetIntent.setClassName(
                    resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }
        if (resolved)
            startActivity(tweetIntent);
        else
            Toast.makeText(this, "Twitter app isn't found", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The body is the before-link text, the URL and the after-link text on separate lines. The
	 * system chooser, with an empty title, lets the user pick the app.
	 */
	private void emailClicked() {
		FlurryAgent.logEvent("Email [Referral]");
		Intent intent=new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		intent.putExtra(
				Intent.EXTRA_TEXT, 
				getResources().getString(R.string.referral_mail_before_link) + "\n" +
				CommonFunctions.getLoginResponse(this).getReferralURL() + "\n" +
				getResources().getString(R.string.referral_mail_after_link));
		this.startActivity(Intent.createChooser(intent, ""));
	}
	
	/**
	 * From KitKat on, a generic plain-text send is used; before it, an sms: view intent carries
	 * the text in the sms_body extra. Any exception, such as no app handling the intent, is
	 * swallowed, so the tap then does nothing visible.
	 */
	private void messageClicked() {
		FlurryAgent.logEvent("Message [Referral]");
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(
						Intent.EXTRA_TEXT,
						getResources().getString(R.string.referral_sms) + "\n" + 
						CommonFunctions.getLoginResponse(this).getReferralURL());
				startActivity(sendIntent);
			} else {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.setData(Uri.parse("sms:"));
				sendIntent.putExtra(
						"sms_body", 
						getResources().getString(R.string.referral_sms) + "\n" + 
						CommonFunctions.getLoginResponse(this).getReferralURL());
				startActivity(sendIntent);
			}			
		} catch (Exception e) { }
	}
	
	/**
	 * Replaces the primary clip with the bare referral URL under an empty label, then confirms
	 * with a toast.
	 */
	private void clipboardClicked() {
		FlurryAgent.logEvent("Clipboard [Referral]");
		ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("", CommonFunctions.getLoginResponse(this).getReferralURL());
		clipboard.setPrimaryClip(clip);
		Toast.makeText(this, getResources().getString(R.string.referall_clipboard_copied), Toast.LENGTH_LONG).show();
	}

}
