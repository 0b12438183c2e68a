/*
 * Shows the maximum-device error screen, styled in the light font, with a help-article button, a
 * logout action and back handling that leaves the app.
 */
package belvovel.pages;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import belvovel.helper.CommonFunctions;
import belvovel.helper.CommonFunctions.DeviceType;
import belvovel.helper.R;

public class MaxDevicePage extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_max_device_page);

        setFonts();
    }

    private DeviceType detectDevice() {
        try {
            // Only a "detector" view tagged "tablet" gives Tablet; a missing view or tag throws,
            // the exception is swallowed and Phone is returned.
            View detector = findViewById(R.id.detector);
            String tag = detector.getTag().toString();
            if (tag.equals("tablet")) {
                return DeviceType.Tablet;
            }
        } catch (Exception e) {
        }
        return DeviceType.Phone;
    }

    private void setFonts() {

        TextView error = (TextView) findViewById(R.id.mdErrorTextView);
        Button contactSupport = (Button) findViewById(R.id.mdContactSupportButton);
        TextView logout = (TextView) findViewById(R.id.mdLogoutTextView);

        Typeface typeFace;
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP-Light.ttf");

        error.setTypeface(typeFace);
        contactSupport.setTypeface(typeFace);
        logout.setTypeface(typeFace);
    }

    public void maxDeviceSendMail(View caller) {

        // The user data string from CommonFunctions is appended directly to the article address
        // before it is opened.
        String url = "http://support.provider.example/hc/en-us/articles/202520558-I-get-Maximum-Device-Reached-what-does-it-mean-" + CommonFunctions.getUserData(this);
        CommonFunctions.openWebsite(url, this);

    }

    public void maxDeviceLogOut(View caller) {

        // Logs out through CommonFunctions, then closes this screen.
        CommonFunctions.logOut(this);
        finish();
    }

    @Override
    public void onBackPressed() {

        // Back exits the app rather than returning to the previous screen.
        CommonFunctions.exitApp(this);
        finish();
    }


}
