/*
 * Runs the VPN dashboard screen. It shows connection state, the chosen server, the username,
 * remaining plan quota and the ad-blocker and compression switches, and it opens the menu,
 * premium, location and platform screens. onStart rebuilds the dashboard through setUserDashboard
 * and then wires the controls through setListeners, so each return to the screen re-reads the
 * stored login response and VPN status. The VPN status string kept by CommonFunctions
 * ("CONNECTED", "DISCONNECTED", "CONNECTING") is read to pick the layout and written back by the
 * do...Procedure overrides. A premium user's switch change is uploaded through ApplyTask; the
 * reply either stores the new settings or puts the switches back to their stored values.
 */
package belvovel.pages;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import belvovel.helper.CommonFunctions;
import belvovel.helper.CommonFunctions.DeviceType;
import belvovel.helper.MySharedPreferences;
import belvovel.helper.R;
import belvovel.logindata.LoginResponse;
import belvovel.logindata.Offer;
import belvovel.logindata.PlanInUse;
import belvovel.logindata.Server;
import belvovel.oncompleted.OnApplySettingCompleted;
import belvovel.tasks.ApplyTask;

import org.json.JSONObject;

/**
 * Takes VPN start and stop, the bound service, protocol handling and the loading indicator from
 * ParentDashboard, and overrides its connection-state callbacks to swap between the connected and
 * disconnected layouts.
 */
public class MainActivity extends ParentDashboard {

    /**
     * Holds the most recent settings upload; sendSettingsToServer replaces it on each switch
     * change.
     */
    ApplyTask applyTask;
    /**
     * Menu popup, rebuilt by each setMenu call; the field only keeps the latest one.
     */
    PopupWindow pw;


    /**
     * Shared by both switches: a view whose id is not the ad-blocker switch is treated as the
     * compression switch.
     */
    public OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // The id, not the buttonView object, decides which switch fired and which event text
            // is logged.
            int id = buttonView.getId();
            int adblockerID = R.id.adBlockerSwitch;
            int compressionID = R.id.compressionSwitch;

            String eventText;

            if (id == adblockerID) {
                Switch adblocker = (Switch) findViewById(adblockerID);
                boolean checked = adblocker.isChecked();
                if (checked)
                    eventText = "Ad-blocker turned on";
                else
                    eventText = "Ad-blocker turned off";
            } else {
                Switch compression = (Switch) findViewById(compressionID);
                boolean checked = compression.isChecked();
                if (checked)
                    eventText = "Compression turned on";
                else
                    eventText = "Compression turned off";
            }
            // The analytics event is logged before the premium check, so a change rejected for a
            // non-premium user is still recorded.
            FlurryAgent.logEvent(eventText);
            boolean isPremium = CommonFunctions.getLoginResponse(MainActivity.this).isPremium();

            // Premium users upload both switch states at once. Otherwise the switch is forced off,
            // which fires this listener once more with the switch off; that pass calls
            // setChecked(false) again, which changes nothing, so it stops there.
            if (isPremium) {
                applySettings();
            } else {
                CommonFunctions.showOnlyPremiumToast(MainActivity.this);
                buttonView.setChecked(false);
            }
        }
    };
    /*
	 * Connect button: stops the attempt if already connecting, otherwise starts the VPN
	 */
    View.OnClickListener connectHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Status comes from the stored string, not from the service, and any value other than
            // CONNECTING leads to startVPN.
            String vpnStatus = CommonFunctions.getVPNStatus(MainActivity.this);
            if (vpnStatus.equals("CONNECTING")) {
                // This resolves to this class's stopVPN override, which only acts when the service
                // and its management object exist.
                stopVPN();
            } else {
                FlurryAgent.logEvent("Connect Clicked");
                // Calls ParentDashboard's startVPN directly through the outer instance.
                MainActivity.super.startVPN();
            }
        }
    };
    /*
     * disconnect
     */
    View.OnClickListener disconnectHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            FlurryAgent.logEvent("Disconnect Clicked");
            // Goes straight to ParentDashboard's stopVPN rather than the null-checked override in
            // this class.
            MainActivity.super.stopVPN();
        }
    };

    /**
     * Returns Phone unconditionally; setUserDashboard, setUsername, setFonts and dGoToPremiumPage
     * all take their device type from here.
     */
    private DeviceType detectDevice() {
        return DeviceType.Phone;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; content and listeners are filled in onStart so they refresh
        // each time the screen becomes visible.
        setContentView(R.layout.new_main_page);


    }

    /**
     * Wires the connect and disconnect buttons, then chooses how the two switches react depending
     * on premium status from the stored login response.
     */
    private void setListeners() {
        // connect & disconnect
        TextView connectTextView = (TextView) findViewById(R.id.connectTextView);
        connectTextView.setOnClickListener(connectHandler);

        TextView disconnectTextView = (TextView) findViewById(R.id.disconnectTextView);
        disconnectTextView.setOnClickListener(disconnectHandler);


        Switch adblocker = (Switch) findViewById(R.id.adBlockerSwitch);
        Switch compression = (Switch) findViewById(R.id.compressionSwitch);
        boolean isPremium = CommonFunctions.getLoginResponse(MainActivity.this).isPremium();

        // setSwitches has already attached checkedChangeListener to both switches, so for
        // non-premium users the touch listeners below are what keep the switches from changing.
        if (isPremium) {
            compression.setOnCheckedChangeListener(checkedChangeListener);
            adblocker.setOnCheckedChangeListener(checkedChangeListener);
        } else {
            compression.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the press (ACTION_DOWN) shows the toast and logs, so one tap gives one
                    // toast rather than one per move or release.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        CommonFunctions.showOnlyPremiumToast(MainActivity.this);
                        FlurryAgent.logEvent("Lite user Compression");
                    }
                    // Returning true consumes every touch of the gesture, so the switch itself
                    // never sees it and never changes state.
                    return true;
                }
            });
            adblocker.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        CommonFunctions.showOnlyPremiumToast(MainActivity.this);
                        FlurryAgent.logEvent("Lite user Adblocker");
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Order: connection layout first, then location, username, remaining quota, switches, fonts
     * and the premium button label. Each helper reads stored data itself, so calling this again
     * simply refreshes the screen.
     */
    @Override
    protected void setUserDashboard() {
        DeviceType deviceType = detectDevice();

        setConnectStatus(); // update connect button text and layout visibility

        // The selected-location label is filled only on phones; setFonts likewise styles it only
        // on phones.
        if (deviceType.equals(DeviceType.Phone)) {
            setSelectedLocation();
        }

        setUsername(deviceType);
        setRemaining(deviceType);
        setSwitches();
        setFonts(deviceType);


        if (deviceType.equals(DeviceType.Tablet)) {
        }

        handlePremiumUsers(deviceType);
    }

    /**
     * Looks up premium status once and passes it on; on tablets it also goes to setAccountType.
     */
    private void handlePremiumUsers(DeviceType deviceType) {
        boolean isPremium = CommonFunctions.getLoginResponse(this).isPremium();

        if (deviceType.equals(DeviceType.Tablet)) {
            setAccountType(isPremium);
        }
        extendOrGoPremium(isPremium);


    }


    /**
     * Chooses the premium button label: the extend text for premium users, the go-premium text for
     * everyone else.
     */
    private void extendOrGoPremium(boolean isPremium) {
        String text;

        if (isPremium) {
            text = getResources().getString(R.string.extend_premium);
        } else {
            text = getResources().getString(R.string.go_premium);
        }

        TextView dGoPremium = (TextView) findViewById(R.id.dGoPremium);
        dGoPremium.setText(text);
    }

    /**
     * Shows the title of the stored selected server; if the lookup or the view fails, the
     * exception is swallowed and the label keeps its previous text.
     */
    private void setSelectedLocation() {
        try {
            TextView selectedLocationTextView = (TextView) findViewById(R.id.selectedLocationTextView);
            Server selectedServer = CommonFunctions.getSelectedServer(this);
            selectedLocationTextView.setText(selectedServer.title);
        } catch (Exception e) {
        }
    }

    private void setUsername(DeviceType deviceType) {
        try {
            String username = CommonFunctions.getCurrentUsername(this);

            if (deviceType.equals(DeviceType.Phone)) {
                // On phones a name longer than 20 characters is cut to its first 15 plus "...",
                // e.g. a 24-character name becomes 18 characters; names of 16 to 20 characters
                // stay whole.
                if (username.length() > 20)
                    username = username.substring(0, 15) + "...";
            }
            TextView usernameTextView = (TextView) findViewById(R.id.usernameTextView);
            usernameTextView.setText(username);

        } catch (Exception e) {
        }
    }

    /**
     * Monthly plans count down seconds and all other plan types count down bytes.
     * evaluateRemaining receives the raw count and the plan type. Any exception, such as no plan
     * in the login response, leaves the text unchanged.
     */
    private void setRemaining(DeviceType deviceType) {
        try {
            PlanInUse planInUse = CommonFunctions.getLoginResponse(this).getPlanInUse();
            boolean isMonthly = planInUse.type.equals(PlanInUse.PlanType.Monthly);
            Long rest;
            if (isMonthly) {
                rest = planInUse.seconds;
            } else {
                rest = planInUse.bytes;
            }
            // The result is read at index 0 and 1; a shorter array throws inside
            // generatePhoneRemainingHTML and the catch leaves the label unchanged.
            String[] remainings = evaluateRemaining(rest, planInUse.type);

            // Only non-tablet devices get the remaining label filled here.
            if (!(deviceType.equals(DeviceType.Tablet))) {
                boolean isPremium = CommonFunctions.getLoginResponse(this).isPremium();

                TextView remaining = (TextView) findViewById(R.id.remaining);
                remaining.setText(Html.fromHtml(generatePhoneRemainingHTML(remainings, isPremium)));

            }

        } catch (Exception e) {
        }
    }

    /**
     * Builds "<b>{premium or lite label} </b> : <b> {part 0} </b>{part 1}"; e.g. parts {"3", "
     * GB"} give "<b>{label} </b> : <b> 3 </b> GB". Part 1 follows the closing tag with no space
     * added, so any spacing must come from the parts themselves.
     */
    private String generatePhoneRemainingHTML(String[] remainings, boolean isPremium) {
        return "<b>" +
                (isPremium ? getResources().getString(R.string.premium) : getResources().getString(R.string.lite)) +
                " </b> : " +
                "<b> " + remainings[0] + " </b>" +
                remainings[1]
        ;
    }


    private void setAccountType(boolean isPremium) {
    }

    /**
     * Light face for most labels and status texts; regular face for the premium button, the
     * username and, on non-phone devices, the four feature labels. A missing view or font asset
     * stops the remaining styling silently, so the order of lookups decides which views still get
     * styled.
     */
    private void setFonts(DeviceType deviceType) {
        try {

            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP-Light.ttf");
            Typeface typeFaceR = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP.ttf");

            if (deviceType.equals(DeviceType.Phone)) {
                TextView selectedLocationTextView = (TextView) findViewById(R.id.selectedLocationTextView);
                selectedLocationTextView.setTypeface(typeFace);
            }

            TextView dGoPremium = (TextView) findViewById(R.id.dGoPremium);
            dGoPremium.setTypeface(typeFaceR);


            TextView platformsTextView = (TextView) findViewById(R.id.platformsTextView);
            TextView compressionTextView = (TextView) findViewById(R.id.compressionTextView);
            TextView adBlockerTextView = (TextView) findViewById(R.id.adblockerTextView);
            TextView locationTextView = (TextView) findViewById(R.id.locationTextView);

            if (deviceType.equals(DeviceType.Phone)) {
                platformsTextView.setTypeface(typeFace);
                compressionTextView.setTypeface(typeFace);
                adBlockerTextView.setTypeface(typeFace);
                locationTextView.setTypeface(typeFace);
            } else {
                platformsTextView.setTypeface(typeFaceR);
                compressionTextView.setTypeface(typeFaceR);
                adBlockerTextView.setTypeface(typeFaceR);
                locationTextView.setTypeface(typeFaceR);
            }

            TextView usernameTextView = (TextView) findViewById(R.id.usernameTextView);
            usernameTextView.setTypeface(typeFaceR);

            TextView connectedTextView = (TextView) findViewById(R.id.connectedTextView);
            connectedTextView.setTypeface(typeFace);

            TextView disconnectTextView = (TextView) findViewById(R.id.disconnectTextView);
            disconnectTextView.setTypeface(typeFace);

            TextView connectTextView = (TextView) findViewById(R.id.connectTextView);
            connectTextView.setTypeface(typeFace);

            TextView remaining = (TextView) findViewById(R.id.remaining);
            remaining.setTypeface(typeFace);


        } catch (Exception e) {
        }
    }

    /**
     * Restores both switches from the stored settings, both on dashboard refresh and after a
     * failed save.
     */
    private void setSwitches() {
        try {

            Switch adblocker = (Switch) findViewById(R.id.adBlockerSwitch);
            // The listener is detached before setChecked and reattached after, so restoring a
            // value is not taken as a user change and triggers no premium check or server upload.
            adblocker.setOnCheckedChangeListener(null);
            adblocker.setChecked(CommonFunctions.getAdblocker());
            adblocker.setOnCheckedChangeListener(checkedChangeListener);

            Switch compression = (Switch) findViewById(R.id.compressionSwitch);
            compression.setOnCheckedChangeListener(null);
            compression.setChecked(CommonFunctions.getCompression());
            compression.setOnCheckedChangeListener(checkedChangeListener);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so status changes made while away show up;
        // setListeners runs after setUserDashboard, whose setSwitches has already attached the
        // checked listener.
        setUserDashboard();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void goToOfferPage() {
        // Opened by showOffer when an offer has not yet been shown.
        Intent intent = new Intent(this, OfferPage.class);
        startActivity(intent);
    }

    private void goToFAQPage() {
        Intent intent = new Intent(this, FAQ.class);
        startActivity(intent);
    }

    private void goToAboutPage() {
        Intent intent = new Intent(this, AboutPage.class);
        startActivity(intent);
    }

    /*
     * Asks user to confirm
     */
    private void promptUserForLogout() {
        // Builds a title-less confirmation dialog; if building it throws, the exception is
        // swallowed and the user stays logged in.
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.vpn_prompt_logout);

            TextView exitButton = (TextView) dialog.findViewById(R.id.logOutExitButton);
            TextView cancelButton = (TextView) dialog.findViewById(R.id.logOutCancelButton);

            cancelButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            exitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming dismisses the dialog, then stops the VPN through this class's
                    // guarded stopVPN, then logs out, which also finishes this activity.
                    dialog.dismiss();
                    stopVPN();
                    doLogout();
                }
            });

            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Maps the stored status string to a layout; a value outside the three known strings leaves
     * the layout as it is. Each procedure writes the same status string back.
     */
    private void setConnectStatus() {
        String vpnStatus = CommonFunctions.getVPNStatus(this);
        if (vpnStatus.equals("CONNECTED")) {
            doConnectedProcedure();
        } else if (vpnStatus.equals("DISCONNECTED")) {
            doDisconnectedProcedure();
        } else if (vpnStatus.equals("CONNECTING")) {
            doConnectingProcedure();
        }
    }

    /**
     * Takes a View so it fits a layout onClick handler; each call builds and shows a new popup.
     */
    public void openMenu(View caller) {
        setMenu();

    }

    /**
     * The menu uses a third of this height, e.g. 900 px gives a 300 px popup.
     */
    private int getCenterFrameHeight() {
        return getResources().getDimensionPixelSize(
                R.dimen.tablet_center_frame_height);
    }


    /**
     * Builds a focusable popup with five entries, all in the regular font, each with its own click
     * action, and places it next to the settings icon.
     */
    private void setMenu() {
        // layout of menu
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.menu, null, false);
        int menuHeight = getCenterFrameHeight() / 3;
        pw = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, menuHeight, true);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP.ttf");

        TextView menuContactSupport = (TextView) popupView.findViewById(R.id.menuContactSupport);
        TextView menuFAQ = (TextView) popupView.findViewById(R.id.menuFAQ);
        TextView menuAbout = (TextView) popupView.findViewById(R.id.menuAbout);
        TextView menuProtocol = (TextView) popupView.findViewById(R.id.menuProtocol);
        TextView menuLogOut = (TextView) popupView.findViewById(R.id.menuLogOut);

        menuContactSupport.setTypeface(typeFace);
        menuFAQ.setTypeface(typeFace);
        menuAbout.setTypeface(typeFace);
        menuLogOut.setTypeface(typeFace);
        menuProtocol.setTypeface(typeFace);

        // The protocol entry is handed to ParentDashboard before its click handler is wired.
        super.setProtocol(menuProtocol);


        menuContactSupport.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonFunctions.openMailClient(MainActivity.this, "Dashboard");
            }
        });

        menuFAQ.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("FAQ page");
                goToFAQPage();
            }
        });
        menuAbout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("About page");
                goToAboutPage();

            }
        });

        menuProtocol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeProtocol(v);
                FlurryAgent.logEvent("Change protocol");
            }
        });

        menuLogOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Logged out");
                signOut();
            }
        });

        // A PopupWindow only dismisses on outside touches when it has a background, hence the
        // empty BitmapDrawable set together with setOutsideTouchable.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);

        int yOffset = 0;
        // Half the width left beside the centre frame, so the popup's right edge lines up with the
        // frame's right edge; e.g. a 1280 px device and an 800 px frame give 240 px.
        int rightGap = (super.getDeviceWidth() - getResources().getDimensionPixelSize(R.dimen.tablet_center_frame_width)) / 2;


        // Only loc.top is used: the popup's top lines up with the settings icon, with yOffset left
        // at 0.
        Rect loc = locateView(findViewById(R.id.settingImageView));

        View parentView = findViewById(R.id.settingImageView);
        pw.showAtLocation(parentView, Gravity.RIGHT | Gravity.TOP, rightGap, loc.top + yOffset);
    }

    /**
     * Returns a Rect from the view's on-screen position and size, or null for a null view or when
     * getLocationOnScreen throws a NullPointerException.
     */
    public Rect locateView(View v) {
        Rect r = null;
        int[] loc_int = new int[2];
        if (v != null) {
            try {
                v.getLocationOnScreen(loc_int);
            } catch (NullPointerException npe) {
                //Happens when the view doesn't exist on screen anymore.
                return r;
            }
            r = new Rect();
            //Initialize the Rect with the view's location.
            r.top = loc_int[1];
            // right holds the x from getLocationOnScreen and left is that minus the width, e.g. x
            // 600 and width 48 give left 552, right 600.
            r.right = loc_int[0];
            r.left = r.right - v.getWidth();
            r.bottom = r.top + v.getHeight();
        }
        return r;
    }


    public void dGoToPremiumPage(View caller) {

        FlurryAgent.logEvent("Premium Page [dashboard]");
        Intent intent = new Intent(this, PremiumPage.class);

        // Sends the device type's toString as the "device-type" extra; detectDevice here gives
        // Phone.
        intent.putExtra("device-type", detectDevice().toString());

        startActivity(intent);
    }

    public void goToLocationPage(View caller) {
        FlurryAgent.logEvent("Location Page [dashboard]");
        Intent intent = new Intent(this, LocationPage.class);
        startActivity(intent);
    }

    public void goToPlatformPage(View caller) {
        FlurryAgent.logEvent("Available Platforms [dashboard]");
        Intent intent = new Intent(this, AvailablePlatform.class);
        startActivity(intent);
    }

    /**
     * Any status other than DISCONNECTED, including CONNECTING, asks for confirmation first; a
     * disconnected user is logged out at once.
     */
    private void signOut() {
        String vpnStatus = CommonFunctions.getVPNStatus(MainActivity.this);
        if (!vpnStatus.equals("DISCONNECTED")) {
            promptUserForLogout();
        } else {
            doLogout();
        }
    }

    /**
     * Clears the login flag, finishes this screen and opens the login page; finish only schedules
     * teardown, so the following startActivity still runs.
     */
    private void doLogout() {
        CommonFunctions.setIsLogin(this, false);
        finish();
        Intent intent = new Intent(this, LoginPage.class);
        startActivity(intent);

    }

    /*
     * Set the appropriate text for the connect button
     */
    private void setConnectButtonText(String text) {
        TextView connectTextView = (TextView) findViewById(R.id.connectTextView);
        connectTextView.setText(text);
    }

    /**
     * Stops through the service's management object and does nothing when the service is not bound
     * or has no management object.
     */
    @Override
    protected void stopVPN() {
        if (mService != null && mService.getManagement() != null)
            mService.getManagement().stopVPN();
    }

    /**
     * Compares the stored "offer-shown" id with this offer's id; a lookup that throws counts as
     * not shown.
     */
    private boolean hasOfferBeenDisplayed(Offer offer) {
        try {
            String key = "offer-shown";
            String displayedOfferID = new MySharedPreferences().getValue(this, key);
            if (displayedOfferID.equals(offer.id))
                return true;

        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Only one id is stored under the key, so recording a newer offer makes an older one count as
     * unseen again.
     */
    private void setOfferDisplayed(Offer offer) {
        String key = "offer-shown";
        new MySharedPreferences().setValue(this, key, offer.id);

    }

    /**
     * Shows at most the first offer from the stored login response, and only once per offer id.
     */
    private void handleOffer() {
        LoginResponse loginResponse = CommonFunctions.getLoginResponse(this);

        Offer offer = checkOffer(loginResponse);

        if (offer == null)
            return;


        if (!hasOfferBeenDisplayed(offer))
            showOffer(offer);
    }

    private Offer checkOffer(LoginResponse loginResponse) {
        Offer[] offers = loginResponse.offers;
        // An empty offers array gives null, which handleOffer treats as nothing to show.
        if (offers.length > 0)
            return offers[0];
        return null;
    }

    /**
     * Opens the offer page first, then records the id so later checks skip this offer.
     */
    private void showOffer(Offer offer) {
        goToOfferPage();
        setOfferDisplayed(offer);
    }

    @Override
    protected void doConnectedProcedure() {
        // Stores CONNECTED and swaps to the connected layout with the disconnect button visible.
        CommonFunctions.setVPNStatus(MainActivity.this, "CONNECTED");
        LinearLayout disconnectedLinearLayout = (LinearLayout) MainActivity.this.findViewById(R.id.disconnectedLinearLayout);
        disconnectedLinearLayout.setVisibility(View.GONE);
        LinearLayout connectedLinearLayout = (LinearLayout) MainActivity.this.findViewById(R.id.connectedLinearLayout);
        connectedLinearLayout.setVisibility(View.VISIBLE);
        TextView disconnectTextView = (TextView) MainActivity.this.findViewById(R.id.disconnectTextView);
        disconnectTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void doDisconnectedProcedure() {
        // Stores DISCONNECTED, resets the connect button label and shows the disconnected layout
        // with the disconnect button hidden.
        CommonFunctions.setVPNStatus(MainActivity.this, "DISCONNECTED");
        setConnectButtonText(getResources().getString(R.string.connect));
        LinearLayout disconnectedLinearLayout = (LinearLayout) MainActivity.this.findViewById(R.id.disconnectedLinearLayout);
        disconnectedLinearLayout.setVisibility(View.VISIBLE);
        LinearLayout connectedLinearLayout = (LinearLayout) MainActivity.this.findViewById(R.id.connectedLinearLayout);
        connectedLinearLayout.setVisibility(View.GONE);
        TextView disconnectTextView = (TextView) MainActivity.this.findViewById(R.id.disconnectTextView);
        disconnectTextView.setVisibility(View.GONE);
        setConnectButtonText(getResources().getString(R.string.connect));

    }

    @Override
    protected void doConnectingProcedure() {
        // Only the stored status and the button label change; layout visibility is left as it was.
        // Tapping connect in this state stops the attempt through connectHandler.
        CommonFunctions.setVPNStatus(MainActivity.this, "CONNECTING");
        MainActivity.this.setConnectButtonText(getResources().getString(R.string.connecting));
    }

    /**
     * Sends both current switch states together, not just the changed one, with the session id
     * from the stored login response.
     */
    private void applySettings() {
        Switch adBlocker = (Switch) findViewById(R.id.adBlockerSwitch);
        Switch compression = (Switch) findViewById(R.id.compressionSwitch);
        boolean adblocker = adBlocker.isChecked();
        boolean compress = compression.isChecked();
        LoginResponse loginResponse = CommonFunctions.getLoginResponse(MainActivity.this);
        String sessionID = loginResponse.sessionId;
        sendSettingsToServer(adblocker, compress, sessionID);


        // The loading indicator shown here is hidden by the ApplyTask completion callback once the
        // reply has been handled.
        showLoading();

    }

    private void sendSettingsToServer(boolean adblocker, boolean compression,
                                      String sessionID) {
        // The task gets the application context rather than the activity; the callback first
        // handles the reply, then hides the loader.
        applyTask = new ApplyTask(getApplicationContext(), new OnApplySettingCompleted() {

            @Override
            public void onApplySettingCompleted(String result) {
                handleApplySettingResponse(result);
                hideLoading();
            }
        }, adblocker, compression, sessionID);

        // The "" argument goes to execute; the settings and session id travel in the constructor.
        applyTask.execute("");
    }

    /**
     * A reply counts as success only if it parses as JSON whose "status" is exactly "success";
     * unparsable text, a missing key or any other status counts as failure.
     */
    private void handleApplySettingResponse(String result) {
        boolean success = false;
        String message = "";
        try {
            JSONObject jResponse = new JSONObject(result);
            message = jResponse.getString("status");

            if (message.equals("success"))
                success = true;
        } catch (Exception e) {
        }

        // On success the config values in the reply are stored; on failure setSwitches puts both
        // switches back to the stored values without firing the listener.
        if (success) {
            setConfigParameters(result);
            message = getResources().getString(R.string.successfully_saved);
        } else {
            message = getResources().getString(R.string.save_setting_failed);
            setSwitches();
        }

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads config.adblocker and config.compression, where only the string "1" means on. If either
     * key is missing, neither value is stored, because both are read before either setter runs.
     */
    private void setConfigParameters(String response) {
        try {


            JSONObject jsObject = new JSONObject(response);
            JSONObject config = jsObject.getJSONObject("config");
            String adblocker = config.getString("adblocker");
            String compression = config.getString("compression");


            CommonFunctions.setAdblocker(adblocker.equals("1") ? true : false);
            CommonFunctions.setCompression(compression.equals("1") ? true : false);
        } catch (Exception e) {
        }

    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the same popup as openMenu; the event is still passed on to
        // the parent.
        switch (keyCode) {

            case KeyEvent.KEYCODE_MENU:
                setMenu();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


}
