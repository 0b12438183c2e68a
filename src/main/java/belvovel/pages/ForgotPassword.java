package belvovel.pages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import belvovel.helper.CommonFunctions;
import belvovel.helper.R;
import belvovel.oncompleted.OnForgotPasswordCompleted;
import belvovel.tasks.ForgotPasswordTask;

import org.json.JSONObject;

/**
 * Screen that sends a password reset request for the entered email.
 */
public class ForgotPassword extends Activity {

    ProgressDialog progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_forgot_password);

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

            if (detector.getTag().toString().equals("tablet")) {
                return CommonFunctions.DeviceType.Tablet;
            } else {
                return CommonFunctions.DeviceType.Phone;
            }
        } catch (Exception ex) {
            // pass
        }

        return CommonFunctions.DeviceType.Phone;
    }

    /**
     * Set all fonts in the page
     */
    private void setFonts() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP-Light.ttf");

        EditText emailBox = (EditText) findViewById(R.id.fUsernameBox);
        TextView submitTextView = (TextView) findViewById(R.id.fSubmitTextView);

        emailBox.setTypeface(typeFace);
        submitTextView.setTypeface(typeFace);
    }

    /**
     * Show the loading while the request is sent
     */
    private void showLoading() {
        // A new dialog is created on each call, replacing the reference that hideLoading
        // dismisses, so the one it replaces is dismissed first.
        if (progress != null)
            progress.dismiss();
        progress = new ProgressDialog(this);

        progress.setMessage(getResources().getString(R.string.forgot_pass_apply));
        progress.show();
    }

    /**
     * Hide the loading after the request was done
     */
    private void hideLoading() {
        progress.dismiss();
    }

    /**
     * Handles the forgot password completion
     * @param result The result of forgetting the password
     */
    private void handleForgotPasswordResponse(String result) {
        // The dialog is dismissed first, whatever the response holds.
        hideLoading();

        boolean successfully = false;

        // Unparseable JSON, a missing "status" key or any status other than "success" all count as
        // failure.
        try {
            JSONObject jsonResult = new JSONObject(result);

            String status = jsonResult.getString("status");

            if (status.equals("success")) {
                successfully = true;
            }

        } catch (Exception ex) {
            // pass
        }

        if (successfully) {
            Toast.makeText(this,
                    getResources().getString(R.string.reset_password_ok), Toast.LENGTH_LONG).show();

            // The page closes only on success, so after a failure the user can retry with the same
            // input.
            finish();
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.reset_password_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Send the forgot password request
     */
    public void sendForgotPassword(View v) {
        // Loading is shown before the task starts so the completion handler always has a dialog to
        // dismiss.
        showLoading();

        EditText emailBox = (EditText) findViewById(R.id.fUsernameBox);
        // The email is sent exactly as typed, without trimming or checks here.
        String email = emailBox.getText().toString();

        ForgotPasswordTask forgotPasswordTask = new ForgotPasswordTask(getApplicationContext(),
                new OnForgotPasswordCompleted() {
                    @Override
                    public void onForgotPasswordCompleted(String result) {
                        handleForgotPasswordResponse(result);
                    }
                },
                email);
        // The email travels through the constructor, not the execute argument.
        forgotPasswordTask.execute("");
    }
}
