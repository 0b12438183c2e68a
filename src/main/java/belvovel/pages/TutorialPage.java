/*
 * Shows the onboarding screen: a four-page tutorial ViewPager with a page indicator, plus sign-in
 * and sign-up links. The inner adapter builds page 0 as a slogan page and pages 1 to 3 from one
 * shared layout, filled with per-page text, image and colours. The page-change listener moves the
 * indicator and logs the first swipe once per activity instance. Users who are already logged in
 * are sent on to LoginPage at every onStart. A returning result with request code
 * GOOGLE_PLAY_SERVICES starts an InformShareTask, whose response handler is empty.
 */
package belvovel.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import belvovel.helper.CommonFunctions;
import belvovel.helper.PageIndicator;
import belvovel.helper.R;
import belvovel.oncompleted.OnInformShareCompleted;
import belvovel.tasks.InformShareTask;

public class TutorialPage extends Activity {
	/**
	 * Client to perform a share task with
	 */
	InformShareTask informShareTask;

	/**
	 * Request code that onActivityResult matches to trigger informShare; results with any other
	 * code are ignored.
	 */
	private static final int GOOGLE_PLAY_SERVICES = 123;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_tutorial_page);

		// setPager must run first, because setPageIndicatorIndex reads the pager's adapter count
		// and no adapter is set before this call.
		setPager();
		setPageIndicatorIndex(0);
		setFonts();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (CommonFunctions.isLogin(this)) {
			// onStart runs each time the screen becomes visible, so returning here while logged in
			// opens LoginPage again. This activity is not finished and stays on the back stack.
			goToLoginPage(null);
		}
		FlurryAgent.onStartSession(this, CommonFunctions.getFlurryKey());
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Informs the server about the share once the request with this code returns
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == GOOGLE_PLAY_SERVICES) {
			informShare();
		}
	}

	/**
	 * Send a request to the server informing it about the share
	 */
	private void informShare() {

		// Uses the application context, so the task holds no reference to this activity; its
		// callback passes the server result to handleInformShareResponse.
		informShareTask = new InformShareTask(getApplicationContext(), new OnInformShareCompleted() {
			@Override
			public void onInformShareCompleted(String result) {
				handleInformShareResponse(result);
			}
		});

		informShareTask.execute("fake");
	}

	/**
	 * Handles the result received from server; currently does nothing
	 * 
	 * @param result
	 */
	private void handleInformShareResponse(String result) {}

	private void setFonts() {

		Typeface typeFaceB = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP-Semibold.ttf");
		Typeface typeFaceR = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP.ttf");

		TextView signUpTextView = (TextView) findViewById(R.id.signUpTextView);
		TextView signInTextView = (TextView) findViewById(R.id.signInTextView);
		TextView alreadyTextView = (TextView) findViewById(R.id.alreadyTextView);

		signInTextView.setTypeface(typeFaceB);
		signUpTextView.setTypeface(typeFaceB);
		alreadyTextView.setTypeface(typeFaceR);
	}

	private void setPageIndicatorIndex(int index) {

		// Set the page indicator count and index
		ViewPager tutorialPager = (ViewPager) findViewById(R.id.tutorialPager);
		// The adapter always reports 4, so the indicator receives total 4 with an index from 0 to
		// 3.
		int total = tutorialPager.getAdapter().getCount();
		PageIndicator pageIndicator = (PageIndicator) findViewById(R.id.pageIndicator);
		pageIndicator.setIndex(total, index);
	}

	/**
	 * Go to the Login Page
	 * 
	 * @param v
	 */
	public void goToLoginPage(View v) {
		Intent intent = new Intent(this, LoginPage.class);
		startActivity(intent);
	}

	/**
	 * Go to the Register Page
	 * 
	 * @param v
	 */
	public void goToRegisterPage(View v) {
		Intent intent = new Intent(this, RegisterPage.class);
		startActivity(intent);
	}

	/**
	 * Sets up the pager
	 */
	private void setPager() {
		MyPagerAdapter adapter = new MyPagerAdapter();
		ViewPager tutorialPager = (ViewPager) findViewById(R.id.tutorialPager);
		tutorialPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Update position of the selected page
				setPageIndicatorIndex(position);

				// Update FLurry
				if (!tutorialScrolled) {
					FlurryAgent.logEvent("Tutorial Scrolled");
					tutorialScrolled = true;
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
		tutorialPager.setAdapter(adapter);
		tutorialPager.setPageMargin(15);
		// With an offscreen limit equal to the count (4), every page stays instantiated. Each page
		// is inflated and styled once, and destroyItem is normally not reached while swiping.
		tutorialPager.setOffscreenPageLimit(adapter.getCount());
	}

	// true if pager was scrolled
	private boolean tutorialScrolled = false;

	
	
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout;

			// Handle first page
			if (position == 0) {
				// Inflated without a parent because the page is attached to the pager container
				// explicitly before returning.
				layout = inflater.inflate(R.layout.tutorial_0, null);

				Typeface typeFaceR = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP.ttf");
				TextView slogan = (TextView) layout.findViewById(R.id.slogan);
				slogan.setTypeface(typeFaceR);
			} else {
				layout = inflater.inflate(R.layout.tutorial_1, null);
				LinearLayout tutorialContainer = (LinearLayout) layout.findViewById(R.id.tutorialContainer);
				TextView tutorialTitle = (TextView) layout.findViewById(R.id.tutorialTitle);
				TextView tutorialDesc = (TextView) layout.findViewById(R.id.tutorialDesc);
				ImageView tutorialPic = (ImageView) layout.findViewById(R.id.tutorialPic);

				Typeface typeFaceR = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP.ttf");
				Typeface typeFaceB = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP-Semibold.ttf");

				tutorialTitle.setTypeface(typeFaceB);
				tutorialDesc.setTypeface(typeFaceR);
				// Positions 1 to 3 each set their own strings, image, background and title colour.
				// Any other position keeps the layout defaults, so adding a page means raising
				// getCount and adding a case here.
				switch (position) {
				case 1:
					tutorialTitle.setText(getResources().getString(R.string.tutoiral_1_title));
					tutorialDesc.setText(getResources().getString(R.string.tutoiral_1_desc));
					tutorialPic.setImageResource(R.drawable.tutorial_1_pic);
					tutorialContainer.setBackgroundColor(getResources().getColor(R.color.tutorial_1_bg));
					tutorialTitle.setTextColor(getResources().getColor(R.color.tutorial_title1));
					break;
				case 2:
					tutorialTitle.setText(getResources().getString(R.string.tutoiral_2_title));
					tutorialDesc.setText(getResources().getString(R.string.tutoiral_2_desc));
					tutorialPic.setImageResource(R.drawable.tutorial_2_pic);
					tutorialContainer.setBackgroundColor(getResources().getColor(R.color.tutorial_2_bg));
					tutorialTitle.setTextColor(getResources().getColor(R.color.tutorial_title2));
					break;
				case 3:
					tutorialTitle.setText(getResources().getString(R.string.tutoiral_3_title));
					tutorialDesc.setText(getResources().getString(R.string.tutoiral_3_desc));
					tutorialPic.setImageResource(R.drawable.tutorial_3_pic);
					tutorialContainer.setBackgroundColor(getResources().getColor(R.color.tutorial_3_bg));
					tutorialTitle.setTextColor(getResources().getColor(R.color.tutorial_title3));
					break;
				}
			}

			// Add view to viewpager
			container.addView(layout);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the page view that instantiateItem returned for this position.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Return 4 for the number of tutorial pages
			return 4;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This works because instantiateItem returns the page view itself as the item key.
			return view == object;
		}
	}
}
