/*
 * Shows the expired-account screen, sets a light typeface from the app's assets on its labels and
 * button, and offers three handlers that each take a single View, the form used for click
 * handlers. One handler opens a support article with the user's data appended to its address.
 * Another logs out and closes the screen, and the third logs an analytics event and opens the
 * premium page with the detected device type. Pressing back exits the app instead of returning to
 * an earlier screen.
 */
package belvovel.pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import belvovel.helper.CommonFunctions;
import belvovel.helper.R;

public class ExpiredPage extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setFonts must run after this call, because findViewById only finds the views once the
        // layout is set; before it they would be null.
        setContentView(R.layout.new_expired_page);

        setFonts();
    }

    /**
     * Detect device type by the view tag
     *
     * @return The type of the device
     */
    private CommonFunctions.DeviceType detectDevice() {
        try {
            final View detector = findViewById(R.id.detector);

            // A missing detector view or a null tag throws, and the catch below turns that into
            // Phone. The comparison is exact and case-sensitive, so any tag other than "tablet"
            // also gives Phone.
            if (detector.getTag().toString().equals("tablet")) {
                return CommonFunctions.DeviceType.Tablet;
            } else {
                return CommonFunctions.DeviceType.Phone;
            }
        } catch (Exception ex) {
            // pass
        }

        // Reached only when the lookup above threw.
        return CommonFunctions.DeviceType.Phone;
    }

    /**
     * Set all fonts in the page
     */
    private void setFonts() {
        // The font file is loaded from assets on each call.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP-Light.ttf");

        TextView logOutTextView = (TextView) findViewById(R.id.eLogoutTextView);
        TextView contactSupportTextView = (TextView)findViewById(R.id.eContactSupportTextView);
        TextView errorTextView = (TextView) findViewById(R.id.eErrorTextView);
        Button ePremiumButton = (Button) findViewById(R.id.ePremiumButton);

        logOutTextView.setTypeface(typeFace);
        contactSupportTextView.setTypeface(typeFace);
        errorTextView.setTypeface(typeFace);
        ePremiumButton.setTypeface(typeFace);
    }

    /**
     * Open the support article about expired accounts,
     * with the user data appended to the address
     */
    public void expiredSendMail(View v) {
        // The user data string is joined directly onto the end of the article address, with no
        // separator added here.
        CommonFunctions.openWebsite("http://support.provider.example/hc/en-us/articles/202520568-I-get-Account-Expired-how-should-I-expand-my-subscriptio" +
                CommonFunctions.getUserData(this), this);
    }

    /**
     * Trigger to logout
     */
    public void expiredLogOut(View v) {
        CommonFunctions.logOut(this);

        // Closing after logout keeps this screen from staying in the back stack.
        finish();
    }

    /**
     * Go to premium page
     */
    public void eGoToPremiumPage(View v) {
        FlurryAgent.logEvent("Premium Page [Expire page]");

        Intent intent = new Intent(this, PremiumPage.class);

        // The premium page receives the enum's string form under the "device-type" key.
        intent.putExtra("device-type", detectDevice().toString());

        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back exits through CommonFunctions and then closes this screen.
        CommonFunctions.exitApp(this);

        finish();
    }
}
