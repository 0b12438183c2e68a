/*
 * Keeps a bound OpenVPNService and hands its state strings to the subclass's connecting, connected
 * and disconnected procedures on the UI thread. It also builds a VpnProfile for each start from
 * CommonFunctions' stored server, credentials and protocol. onCreate binds, onServiceConnected
 * stores the service and adds the listener, and onDestroy undoes both. The other helpers turn the
 * stored protocol and plan remainders into texts.
 */
package belvovel.pages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.OpenVPNService;

import belvovel.helper.CommonFunctions;
import belvovel.helper.R;
import belvovel.logindata.PlanInUse.PlanType;
import belvovel.logindata.Server;

import java.util.Locale;

/**
 * Base of both dashboards. It binds to OpenVPNService, starts and stops the VPN, and hands every
 * state the VPN reports to the matching procedure on the UI thread. setUserDashboard runs on each
 * onStart, when both dashboards have their layout.
 */
public abstract class ParentDashboard extends Activity {

    /**
     * Null until the binding completes and again after the service disconnects; every use in this
     * class checks it first.
     */
    protected OpenVPNService mService;
    private ProgressDialog progress;

    protected abstract void setUserDashboard();

    protected abstract void doConnectingProcedure();

    protected abstract void doConnectedProcedure();

    protected abstract void doDisconnectedProcedure();

    private final OpenVPNService.StateListener stateListener = new OpenVPNService.StateListener() {
        @Override
        public void updateState(final String state) {
            // Posted to the UI thread so the subclass procedures run there whatever thread the
            // service reports from.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only these three exact strings act; any other state the service reports is
                    // ignored.
                    if (state.equals("CONNECTED"))
                        doConnectedProcedure();
                    else if (state.equals("CONNECTING"))
                        doConnectingProcedure();
                    else if (state.equals("DISCONNECTED"))
                        doDisconnectedProcedure();
                }
            });
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = ((OpenVPNService.LocalBinder) service).getService();
            // Registered here rather than in onCreate because the service object exists only once
            // the binding has connected.
            mService.addStateListener(stateListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction(OpenVPNService.START_SERVICE);
        // BIND_AUTO_CREATE creates the service if it is not running yet; the connection callback
        // arrives later, so mService is still null when onCreate returns.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUserDashboard();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before unbinding so the service keeps no reference to this
        // finished activity and calls none of its procedures.
        if (mService != null)
            mService.removeStateListener(stateListener);
        unbindService(mConnection);
        super.onDestroy();
    }

    /**
     * Does nothing until the service is bound.
     */
    protected void startVPN() {
        if (mService != null)
            mService.startVPN(prepareProfile(new VpnProfile()));
    }

    protected void stopVPN() {
        // Stopping goes through the service's management object, which can be absent, so both are
        // checked.
        if (mService != null && mService.getManagement() != null)
            mService.getManagement().stopVPN();
    }

    // protocol
    private boolean useUDP() {
        return CommonFunctions.getProtocol(this).equals("UDP");
    }

    /**
     * Fixed port 7168. The username gets a random suffix, for example "name#4821". Premium servers
     * take the account password and other servers take the device ID as password.
     */
    private VpnProfile prepareProfile(VpnProfile profile) {

        Server selectedServer = CommonFunctions.getSelectedServer(this);
        String username = CommonFunctions.getCurrentUsername(this);
        String password = CommonFunctions.getCurrentPassword(this);

        profile.mServerPort = "7168";
        profile.mUseUdp = useUDP();
        profile.mServerName = selectedServer.host;
        int rnd = getRandomNumber();
        profile.mUsername = username + "#" + rnd;

        if (selectedServer.isPremium())
            profile.mPassword = password;
        else
            profile.mPassword = CommonFunctions.getDeviceID(this);

        return profile;
    }

    /**
     * Math.random() is below 1, so the result is in 1000..9999 and always has four digits.
     */
    private int getRandomNumber() {
        int min = 1000;
        int max = 10000;
        int number = min + (int) (Math.random() * ((max - min)));
        return number;
    }

    protected void showLoading() {
        // Each call makes a new dialog and hideLoading dismisses only the latest one, so calls
        // must pair, with showLoading first.
        progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.forgot_pass_apply));
        progress.show();
    }

    protected void hideLoading() {
        progress.dismiss();
    }

    protected void setProtocol(TextView protocolTextView) {
        protocolTextView.setText(getResources().getString(useUDP() ? R.string.use_udp : R.string.use_tcp));
    }

    /**
     * Toggles between UDP and TCP; the change applies on the next connection.
     */
    public void changeProtocol(View v) {
        // The warning only informs: the toggle below happens even while connected or connecting.
        if (!CommonFunctions.getVPNStatus(this).equals("DISCONNECTED"))
            Toast.makeText(this, getResources().getString(R.string.protocol_change_toast), Toast.LENGTH_LONG).show();
        // Any stored value other than "UDP" counts as TCP in useUDP, so this always flips between
        // the two.
        CommonFunctions.setProtocol(this, useUDP() ? "TCP" : "UDP");
        setProtocol((TextView) v);
    }

    protected int getDeviceWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Time units in seconds: a month is taken as 30 days and a year as 365 days, so YEAR is
     * 31536000.
     */
    private static final long HOUR = 3600, DAY = 24 * HOUR, MONTH = 30 * DAY, YEAR = 365 * DAY;
    private static final long MB = 1024 * 1024, GB = 1024 * MB;

    /**
     * {amount, unit}: seconds of a Monthly plan in the largest fitting unit of years, months, days
     * or hours; bytes of other plans in GB or MB left.
     */
    protected String[] evaluateRemaining(Long rest, PlanType type) {
        if (type != PlanType.Monthly)
            return bytesIn(rest, R.string.gb_left, R.string.mb_left);
        // Example: rest = 100000 seconds is below MONTH (2592000) but at least DAY (86400), so
        // 100000 / 86400 = 1 and the singular day text is used; the division truncates.
        if (rest >= YEAR)
            return timeIn(rest / YEAR, R.string.year_left, R.string.years_left);
        if (rest >= MONTH)
            return timeIn(rest / MONTH, R.string.month_left, R.string.months_left);
        if (rest >= DAY)
            return timeIn(rest / DAY, R.string.day_left, R.string.days_left);
        // Below one day, hours by truncation: 1800 seconds gives amount 0 with the plural hours
        // text, since only exactly 1 takes the singular.
        return timeIn(rest / HOUR, R.string.hour_left, R.string.hours_left);
    }

    /**
     * {amount, unit} of a byte total in GB or MB.
     */
    protected String[] evaluateRemaining(Long bytes) {
        return bytesIn(bytes, R.string.gb_total, R.string.mb_total);
    }

    private String[] timeIn(long amount, int one, int many) {
        return new String[]{amount + "", getResources().getString(amount == 1 ? one : many)};
    }

    private String[] bytesIn(long bytes, int gbUnit, int mbUnit) {
        // From one GB up, one decimal with a dot whatever the device locale, so 1610612736 bytes
        // gives "1.5"; below that, whole MB by truncation, so 524288000 gives "500" and 1048575
        // gives "0".
        if (bytes >= GB)
            return new String[]{String.format(Locale.US, "%.1f", bytes / (double) GB), getResources().getString(gbUnit)};
        return new String[]{bytes / MB + "", getResources().getString(mbUnit)};
    }
}
