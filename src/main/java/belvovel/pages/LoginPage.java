/*
 * Android login screen that collects a username and password and passes them to the Check activity
 * with the task "login", then closes itself. onCreate forces an English locale before the layout
 * is inflated, then applies fonts. onStart opens a Flurry session and requests a push token when
 * none is stored. If a login is already recorded, onStart sends the stored credentials on
 * automatically; otherwise it refills the fields from the launching intent. onStop closes the
 * Flurry session.
 */
package belvovel.pages;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import belvovel.helper.CommonFunctions;
import belvovel.helper.GCMRegisterTask;
import belvovel.helper.MySharedPreferences;
import belvovel.helper.R;

import java.util.Locale;

public class LoginPage extends Activity {


    /**
     * Replaces the app resources' configuration with an English one and makes English the JVM
     * default locale. onCreate calls this before setContentView, so the layout and its strings
     * resolve in English.
     */
    private void disableLocalization() {
        Resources resources = getApplicationContext().getResources();
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disableLocalization();
        setContentView(R.layout.new_login_page);
        setFonts();
    }

    /**
     * Gives the two input boxes the light face and the two text views the regular face. This needs
     * the layout from setContentView, because before that findViewById returns null and
     * setTypeface would throw.
     */
    private void setFonts() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(),
                "fonts/SegoeWP-Light.ttf");
        Typeface typeFaceR = Typeface.createFromAsset(getAssets(),
                "fonts/SegoeWP.ttf");
        EditText usernameBox = (EditText) findViewById(R.id.lUsernameBox);
        EditText passwordBox = (EditText) findViewById(R.id.lPasswordBox);
        TextView forgotPasswordTextView = (TextView) findViewById(R.id.lForgotPasswordTextView);
        TextView loginTextView = (TextView) findViewById(R.id.lLoginTextView);
        usernameBox.setTypeface(typeFace);
        passwordBox.setTypeface(typeFace);
        forgotPasswordTextView.setTypeface(typeFaceR);
        loginTextView.setTypeface(typeFaceR);
    }

    private void checkNotificationID() {
        MySharedPreferences mySharedPreferences = new MySharedPreferences();
        // A GCMRegisterTask starts only when the stored value is exactly the empty string. A null
        // value would make equals throw here.
        String notificationID = mySharedPreferences.getValue(this, "notification-token");
        if (notificationID.equals(""))
            new GCMRegisterTask(this).execute("yaali");

    }

    public void forgotPassword(View v) {
        goToForgotPasswordPage();
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, CommonFunctions.getFlurryKey());
        checkNotificationID();
        // With a login already recorded, the stored credentials go straight to doLogin, which
        // finishes this activity; reFillFields below still runs afterwards.
        if (isLogin()) {
            MySharedPreferences sharedPreferences = new MySharedPreferences();
            String username = sharedPreferences.getValue(
                    getApplicationContext(), "username");
            String password = sharedPreferences.getValue(
                    getApplicationContext(), "password");
            doLogin(username, password);
        }
        Intent intent = getIntent();
        reFillFields(intent);

    }

    /**
     * A launch without extras leaves bundle null, so getBoolean throws and the empty catch leaves
     * the fields as they are. After a failed login, the literal "empty" clears a box; for example,
     * username "empty" sets the box to "".
     */
    private void reFillFields(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            boolean afterLoginFailed = bundle.getBoolean("login-failed");
            if (afterLoginFailed) {
                String u = bundle.getString("username");
                String p = bundle.getString("password");
                TextView usernameBox = (TextView) findViewById(R.id.lUsernameBox);
                if (!u.equals("empty"))
                    usernameBox.setText(u);
                else {
                    usernameBox.setText("");
                }
                TextView passwordBox = (TextView) findViewById(R.id.lPasswordBox);
                if (!p.equals("empty"))
                    passwordBox.setText(p);
                else {
                    passwordBox.setText("");
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void goToForgotPasswordPage() {
        Intent intent = new Intent(this, ForgotPassword.class);
        startActivity(intent);
    }


    /**
     * Reads whatever the boxes hold now. doLogin is reached only when CommonFunctions.isOnline
     * reports a connection; otherwise a toast is shown and the page stays open.
     */
    public void login(View v) {
        EditText usernameBox = (EditText) findViewById(R.id.lUsernameBox);
        String username = usernameBox.getText().toString();

        EditText passwordBox = (EditText) findViewById(R.id.lPasswordBox);
        String password = passwordBox.getText().toString();

        if (CommonFunctions.isOnline(getApplicationContext())) {
            doLogin(username, password);

        } else {

            Toast.makeText(
                    this,
                    getResources().getString(R.string.internet_unavailable),
                    Toast.LENGTH_LONG).show();
        }


    }

    private boolean isLogin() {
        return CommonFunctions.isLogin(this);
    }

    private void doLogin(String username, String password) {
        // NO_HISTORY keeps Check off the back stack once the user leaves it, and finish() removes
        // this page, so Back does not return to either.
        Intent intent = new Intent(this, Check.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        bundle.putString("task", "login");
        bundle.putString("username", username);
        bundle.putString("password", password);
        intent.putExtras(bundle);

        startActivity(intent);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
