/*
 * Shows the about screen. It builds an HTML block holding the app name and the version read
 * through CommonFunctions, applies two fonts loaded from assets, and makes the links in that block
 * tappable. aGoBack takes a View, which fits the signature of a layout click handler, and behaves
 * like the hardware back key.
 */
package belvovel.pages;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import belvovel.helper.CommonFunctions;
import belvovel.helper.R;

public class AboutPage extends Activity {
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_about);
		
		TextView copyRight = (TextView) findViewById(R.id.copyRight);
		TextView aboutTitle = (TextView) findViewById(R.id.aboutTitle);
		
		// Html.fromHtml turns the markup into styled spans, and the anchors become link spans.
		// Those links only respond to taps once the movement method below is set.
		copyRight.setText(Html.fromHtml("<p><b>" + getResources().getString(R.string.app_name) + "</b><p>"
					+"<p>Version : " + CommonFunctions.getAppVersion(this)+ "</p>"
					+ "<p>&copy; Copyright 2011-2013 Acme Company and its licenses. All rights reserved.</p>"
					+ "<p>Any suggestion or question, please contact us via support@acme.example</p>"
					+ "<p>You can visit our <a href='http://acme.example/legal#terms'>terms and conditions</a></p>"
					+ "<p>Follow us at our <a href='http://www.acme.example/'>website</a></p>"));
		Typeface typeFace = Typeface.createFromAsset(this.getAssets(),"fonts/SegoeWP-Light.ttf");
		Typeface typeFaceR = Typeface.createFromAsset(this.getAssets(),"fonts/SegoeWP.ttf");
		
		aboutTitle.setTypeface(typeFaceR);
		copyRight.setTypeface(typeFace);
		
		
		
		// Without LinkMovementMethod the links would render but ignore taps.
		copyRight.setMovementMethod(LinkMovementMethod.getInstance());
		
	}
	
	/**
	 * Reads the tag of the detector view. Only the exact tag "tablet" gives Tablet. A missing view
	 * or tag throws inside the try, and the method falls back to Phone.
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
	
	public void aGoBack(View v) {
		super.onBackPressed();
	}
}
