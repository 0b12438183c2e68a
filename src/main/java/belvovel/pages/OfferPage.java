/*
 * Shows an offer screen whose main action shares the user's referral URL through an installed
 * Facebook app. The share is launched for a result. Its return in onActivityResult starts an
 * InformShareTask behind a progress dialog, and the task's callback toasts the outcome and closes
 * the page only on a "success" status. The remind-later button and the confirmation reached from
 * close or back both record an unveil date through CommonFunctions before finishing.
 */
package belvovel.pages;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import belvovel.helper.CommonFunctions;
import belvovel.helper.R;
import belvovel.oncompleted.OnInformShareCompleted;
import belvovel.tasks.InformShareTask;

import java.util.List;

import org.json.JSONObject;

public class OfferPage extends Activity {
    /**
     * Holds the task started by informShare; each report replaces it with a new one.
     */
    InformShareTask informShareTask;
    /**
     * Set by showLoading and dismissed by hideLoading, so hideLoading needs showLoading to have
     * run first.
     */
    ProgressDialog progress;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_offer_page);
        setFonts();
    }
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, CommonFunctions.getFlurryKey());
    }
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Builds a plain-text send intent carrying the referral URL and pins it to the first resolving
     * activity whose package name contains "facebook". Request code 123 ties the return to
     * onActivityResult; with no match only a toast is shown.
     */
    public void shareTapped(View v) {
        FlurryAgent.logEvent("Facebook [Offer]");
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

    public void remindLaterTapped(View v) {
        // Passes 7 here, where confirming close in prompt passes 30.
        CommonFunctions.setOfferUnveilDate(this, 7);
        finish();
    }
    public void closeTapped(View v) {
        prompt();
    }

    /**
     * Back goes through the same confirmation as the close button instead of finishing at once.
     */
    public void onBackPressed() {
        prompt();
    }

    /**
     * Dismisses the progress dialog before parsing, so it closes whatever the reply. For example
     * {"status":"success"} gives true and {"status":"error"} gives false; text that is not JSON or
     * lacks a status throws, which also gives false.
     */
    private boolean handleInformShareResponse(String result) {
        hideLoading();
        try {
            JSONObject response = new JSONObject(result);
            String statusString = response.getString("status");
            if (statusString.equals("success"))
                return true;
        } catch (Exception ignored) { }
        return false;
    }
    /**
     * The progress dialog shown here is hidden by handleInformShareResponse inside the callback.
     * On failure only a toast appears and the page stays open.
     */
    private void informShare() {
        showLoading();
        informShareTask = new InformShareTask(this, new OnInformShareCompleted() { @Override public void onInformShareCompleted(String result) {
            boolean successful = handleInformShareResponse(result);
            String message = (successful) ? getResources().getString(R.string.share_successful) : getResources().getString(R.string.share_failed);
            Toast.makeText(OfferPage.this, message, Toast.LENGTH_LONG).show();
            if (successful)
                finish();
        } });
        informShareTask.execute("http://stackoverflow.com");
    }

    /**
     * Yes dismisses the dialog, records the unveil date with 30 and finishes the page; no only
     * dismisses it. Any exception while building is swallowed, leaving the page open without a
     * dialog.
     */
    private void prompt() {
        try {
            final Dialog dialog = new Dialog(OfferPage.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.close_offer_prompt);
            TextView yesButton;
            TextView noButton;
            yesButton = (TextView)dialog.findViewById(R.id.yesButton);
            noButton = (TextView)dialog.findViewById(R.id.noButton);
            yesButton.setOnClickListener(new View.OnClickListener() { @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonFunctions.setOfferUnveilDate(OfferPage.this, 30);
                finish();
            } });
            noButton.setOnClickListener(new View.OnClickListener() { @Override
            public void onClick(View v) {
                dialog.dismiss();
            } });
            dialog.show();
        } catch (Exception ignored) { }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so the share is reported whatever the result code,
        // including a cancelled share.
        if (requestCode == 123) {
            informShare();
        }
    }

    private void showLoading() {
        progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.forgot_pass_apply));
        progress.show();
    }
    private void hideLoading() {
        progress.dismiss();
    }

    /**
     * The regular typeface goes to the title and button labels, the light one to the comment text.
     */
    private void setFonts() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP-Light.ttf");
        Typeface typeFaceR = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP.ttf");
        TextView offerTitle = (TextView)findViewById(R.id.offerTitle);
        TextView offerComment = (TextView)findViewById(R.id.offerComment);
        TextView facebookTextView = (TextView)findViewById(R.id.facebookTextView);
        TextView remindTextView = (TextView)findViewById(R.id.remindTextView);
        offerTitle.setTypeface(typeFaceR);
        offerComment.setTypeface(typeFace);
        facebookTextView.setTypeface(typeFaceR);
        remindTextView.setTypeface(typeFaceR);
    }
}
