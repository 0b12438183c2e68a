/*
 * Static helpers shared across the app. Most of them are thin wrappers that read or write one
 * string key through MySharedPreferences, so persisted settings are kept as text and the getters
 * parse them back. Stored state ties the methods together: the saved login response feeds
 * getLoginResponse, which getSelectedServer, getUserData and openMailClient use to branch on
 * premium status. The saved server identifier is matched against that response's server list.
 * Other helpers build request parameters and report text from package and device data, launch
 * browser, mail, login and home-screen intents, and return fixed configuration values.
 */
package belvovel.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import belvovel.logindata.LoginResponse;
import belvovel.logindata.Server;
import belvovel.pages.LoginPage;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonFunctions

{

	/**
	 * Stores the flag as "1" or "0" under DialogNextTime, and getShowRateDialog treats only "0" as
	 * off.
	 */
	public static void setShowRateDialog(Context ctx, boolean nextTime)

	{

		MySharedPreferences msp = new MySharedPreferences();

		String nt;

		if (nextTime)

			nt = "1";

		else

			nt = "0";

		msp.setValue(ctx, "DialogNextTime", nt);

	}

	public static boolean getShowRateDialog(Context ctx)

	{

		// Any value other than "0" means show, including an unset one; if the read throws, the
		// flag is reset to "1" and true is returned.
		try

		{

			MySharedPreferences msp = new MySharedPreferences();

			String nt = msp.getValue(ctx, "DialogNextTime");

			if (nt.equals("0"))

				return false;

		} catch (Exception e)

		{

			setShowRateDialog(ctx, true);

		}

		return true;

	}


	/**
	 * Saves today plus the given number of days as yyyy/MM/dd text, and a negative count gives a
	 * past date.
	 */
	public static void setOfferUnveilDate(Context ctx, int days)

	{

		String date = getNextDate(days);

		MySharedPreferences msp = new MySharedPreferences();

		msp.setValue(ctx, "OfferDate", date);

	}


	public static String getOfferUnveilDate(Context ctx)

	{

		MySharedPreferences msp = new MySharedPreferences();

		return msp.getValue(ctx, "OfferDate");

	}


	private static String getNextDate(int days)

	{

		Date date = new Date();

		Calendar cal = Calendar.getInstance();

		cal.setTime(date);

		// Adding to DAY_OF_YEAR rolls over month and year ends, so 3 days from the last day of a
		// month lands on the 3rd of the next month.
		cal.add(Calendar.DAY_OF_YEAR, days);

		Date nextDate = cal.getTime();

		SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy/MM/dd");

		return sdf_date.format(nextDate);

	}


	/**
	 * Returns true when no date is stored and false if the stored text fails to parse.
	 */
	public static boolean isForToday(Context ctx)

	{

		try

		{

 			String remindDate = getOfferUnveilDate(ctx);

			if (remindDate.equals("")){

                return true;}



			Date now = new Date();

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");

			// Parsing yields midnight at the start of the stored day, so the comparison below
			// turns true from that midnight on, which includes the unveil day itself.
			Date unveilDate = formatter.parse(remindDate);



			Calendar nowCalendar = Calendar.getInstance();

			Calendar unveilCalendar = Calendar.getInstance();

			nowCalendar.setTime(now);

			unveilCalendar.setTime(unveilDate);

			return nowCalendar.after(unveilCalendar);

		} catch (Exception e)

		{

			return false;

		}

	}


	public static void setVPNStatus(Context ctx, String status)

	{

		MySharedPreferences msp = new MySharedPreferences();

		msp.setValue(ctx, "VPNStatus", status);

	}


	public static String getVPNStatus(Context ctx)

	{

		MySharedPreferences msp = new MySharedPreferences();

		return msp.getValue(ctx, "VPNStatus");

	}


	public static void setProtocol(Context ctx, String protocol)

	{

		MySharedPreferences msp = new MySharedPreferences();

		msp.setValue(ctx, "protocol", protocol);

	}


	public static String getProtocol(Context ctx)

	{

		MySharedPreferences msp = new MySharedPreferences();

		String protocol = msp.getValue(ctx, "protocol");

		// Any stored value other than exactly "TCP", including an unset one or "tcp", is replaced
		// by "UDP" and written back, so later reads return "UDP" directly.
		if (!protocol.equals("TCP"))

		{

			setProtocol(ctx, "UDP");

			protocol = "UDP";

		}

		return protocol;

	}


	/**
	 * Returns the language code of the device's default locale, such as "en", rather than a choice
	 * stored by the app.
	 */
	public static String getSelectedLanguage()

	{

		return Locale.getDefault().getLanguage();

	}


	public static void openWebsite(String URL, Context ctx)

	{

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));

		ctx.startActivity(browserIntent);

	}


	public static String getDeveloperPayload()

	{

		return "YOUR_DEVELOPER_PAYLOAD";

	}


	/**
	 * Returns null for null input, and also when the runtime has no MD5 provider.
	 */
	public static String md5(final String s)

	{

		if (s == null)

			return null;

		String md5 = null;


		try

		{

			final MessageDigest digest = MessageDigest.getInstance("MD5");

			// getBytes without a charset uses the platform default, so non-ASCII text is hashed in
			// that encoding.
			final byte[] bytes = s.getBytes();

			digest.update(bytes, 0, bytes.length);

			md5 = new BigInteger(1, digest.digest()).toString(16);


			// BigInteger drops leading zero digits, so a digest whose first byte is 0x0a prints as
			// 31 hex characters and one "0" is prepended to restore the 32-character form.
			while (md5.length() < 32)

				md5 = "0" + md5;


		} catch (final NoSuchAlgorithmException e)

		{

			e.printStackTrace();

		}


		return md5;

	}


	public static boolean isAmazon(){

		return false;

	}


	public static boolean isVIT(){

		return false;

	}


	public static void showOnlyPremiumToast(Context ctx){

		String only_premium = ctx.getResources().getString(R.string.only_premium_users);

		Toast.makeText(ctx, only_premium, Toast.LENGTH_SHORT).show();

	}


	public static String getNotificationToken(Context ctx)

	{

		MySharedPreferences msp = new MySharedPreferences();

		return msp.getValue(ctx, "notification-token");

	}


	public static void setIsLogin(Context ctx, boolean login)

	{

		MySharedPreferences msp = new MySharedPreferences();

		if (login)

			msp.setValue(ctx, "is-login", "true");

		else

			msp.setValue(ctx, "is-login", "false");

	}


	/**
	 * These two are kept only in memory, unlike the other settings, so both start false in every
	 * new process until a setter runs.
	 */
	private static boolean adblocker;

	private static boolean compression;


	public static boolean getAdblocker()

	{

		return adblocker;

	}


	public static boolean getCompression()

	{

		return compression;

	}


	public static void setAdblocker(boolean _adblocker)

	{

		adblocker = _adblocker;

	}


	public static void setCompression(boolean _compression)

	{

		compression = _compression;

	}


	public static void setLoginResponse(Context ctx, String _loginResponse)

	{

		MySharedPreferences msp = new MySharedPreferences();

		msp.setValue(ctx, "login-response", _loginResponse);

	}


	public static LoginResponse getLoginResponse(Context ctx)

	{

		MySharedPreferences msp = new MySharedPreferences();

		String loginResponseString = msp.getValue(ctx, "login-response");

		// A new LoginResponse is built from the stored string on every call, and nothing is cached
		// here.
		return new LoginResponse(loginResponseString);

	}


	// Android ID followed by the lengths of several build properties
	public static String getDeviceID(Context ctx)

	{

		String deviceId = Settings.Secure.getString(ctx.getContentResolver(),

				Settings.Secure.ANDROID_ID);


		String m_szDevIDShort = "";

		try

		{


			// Each length is appended as decimal text with no separator, so lengths 5 and 12 give
			// "512"; if any access throws, the catch keeps the digits gathered so far.
			m_szDevIDShort += Build.BOARD.length();

			m_szDevIDShort += Build.BRAND.length();

			m_szDevIDShort += Build.DEVICE.length();

			m_szDevIDShort += Build.DISPLAY.length();

			m_szDevIDShort += Build.ID.length();

			m_szDevIDShort += Build.MANUFACTURER.length();

			m_szDevIDShort += Build.MODEL.length();

			m_szDevIDShort += Build.PRODUCT.length();

		} catch (Exception e)

		{

		}


		return deviceId + m_szDevIDShort;

	}


	/**
	 * Returns an empty string when the package lookup fails.
	 */
	public static String getAppVersion(Context ctx)

	{

		String version = "";

		try

		{

			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

			version = pInfo.versionName;

		} catch (Exception e)

		{

		}

		return version;

	}


	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getAppVersionCode(Context ctx)

	{

		int version = 0;

		try

		{

			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

			version = pInfo.versionCode;

		} catch (Exception e)

		{

		}

		return version;

	}


	/**
	 * Builds "#username=...&appVersion=...&osVersion=<SDK level>&device=...", and only the
	 * username and device values go through URLEncode. For example, a non-premium user on maker M
	 * with model X1 sends device=android+M-X1.
	 */
	public static String getUserData(Context ctx)

	{

		String parameters = "username=";

		parameters +=CommonFunctions.URLEncode(CommonFunctions.getCurrentUsername(ctx));

		parameters += "&appVersion=";

		parameters +=CommonFunctions.getAppVersion(ctx);

		parameters +="&osVersion=";

		parameters += getVersion();

		parameters += "&device=";

		LoginResponse loginResponse = CommonFunctions.getLoginResponse(ctx);

		String deviceString;

		// Premium users send only "Android", while others also send the maker-model string from
		// getDeviceModel.
		if(loginResponse.isPremium())

			deviceString="Android";

		else

			deviceString="android " + CommonFunctions.getDeviceModel();


		parameters += CommonFunctions.URLEncode(deviceString);


		return "#"+parameters;



	}


	/**
	 * Encodes as UTF-8 form data, so spaces become '+'; if encoding throws, the input is returned
	 * unchanged.
	 */
	public static String URLEncode(String p){

		try

		{

			p = URLEncoder.encode(p, "utf-8");

		} catch (Exception e) {

		}

		return p;



	}


	/**
	 * Pre-fills a support mail whose body starts with three blank lines for the user's own text,
	 * followed by a block of username, page, app version, SDK level and device model. The subject
	 * stays empty.
	 */
	public static void openMailClient(Context ctx, String pageIssue)

	{

		Intent intent = new Intent(Intent.ACTION_SEND);

		String subject = "";

		String content = "";


		String userID = CommonFunctions.getCurrentUsername(ctx);

		String appversion = CommonFunctions.getAppVersion(ctx);

		String os = CommonFunctions.getVersion() + "";

		LoginResponse loginResponse = CommonFunctions.getLoginResponse(ctx);

		String device ;

		// Unlike getUserData, the model is reported on its own line below, so the two branches
		// differ only in capitalisation.
		if(loginResponse.isPremium())

			device="Android";

		else

			device="android";


		String model = CommonFunctions.getDeviceModel();


		String line1 = "------------ Please DO NOT change anything below this line ------------------";


		content = "\n\n\n" + line1;


		content += "\n" + "Username : [" + userID + "]";

		content += "\nPage : [" + pageIssue + "]";

		content += "\nSkyTunnel [" + appversion + "]";

		content += "\n" + device + "[" + os + "]";

		content += "\n[" + model + "]";







		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mailhost.example" });

		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		intent.setType("text/plain");

		intent.putExtra(Intent.EXTRA_TEXT, content);

		// The chooser with an empty title lets the user pick a mail app instead of a default
		// handler being used.
		ctx.startActivity(Intent.createChooser(intent, ""));


	}

	/**
	 * Purchase-failure report whose subject and opening line come from string resources, followed
	 * by transaction, user ID and purchase token lines.
	 */
	public static void openMailClient(Context ctx, String transaction, String userID, String purchaseToken)

	{

		Intent intent = new Intent(Intent.ACTION_SEND);

		String subject = "";

		String content = "";

		intent.setType("text/plain");

		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mailhost.example" });

		subject = ctx.getResources().getString(R.string.post_order_failed_object);

		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		content += ctx.getResources().getString(R.string.static_line_purchase_failed);

		content += "\n" + "transaction: " + transaction + "\n" + "userID:" + userID+ "\n" + "purchaseToken:" + purchaseToken;

		intent.putExtra(Intent.EXTRA_TEXT, content);

		ctx.startActivity(Intent.createChooser(intent, ""));


	}


	/**
	 * Same purchase-failure report, but it carries a receipt instead of a user ID and token.
	 */
	public static void openMailClient(Context ctx, String transaction, String receipt )

	{

		Intent intent = new Intent(Intent.ACTION_SEND);

		String subject = "";

		String content = "";

		intent.setType("text/plain");

		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mailhost.example" });

		subject = ctx.getResources().getString(R.string.post_order_failed_object);

		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		content += ctx.getResources().getString(R.string.static_line_purchase_failed);

		content += "\n" + "transaction: " + transaction + "\n" + "receipt:" + receipt;

		intent.putExtra(Intent.EXTRA_TEXT, content);

		ctx.startActivity(Intent.createChooser(intent, ""));


	}


	public static String getDeviceModel()

	{

		String manufacturer = android.os.Build.MANUFACTURER;

		String model = android.os.Build.MODEL;

		return manufacturer + "-" + model;

	}


	public static String getSenderID()

	{

		return "YOUR_GCM_SENDER_ID";

	}


	private static int getVersion()

	{

		return Build.VERSION.SDK_INT;


	}


	public static String getFlurryKey()

	{

		return "YOUR_FLURRY_API_KEY";

	}


	/**
	 * Only the is-login flag is cleared; the stored username, password and login response remain
	 * before the login page starts.
	 */
	public static void logOut(Context ctx)

	{

		setIsLogin(ctx, false);

		Intent intent = new Intent(ctx, LoginPage.class);

		ctx.startActivity(intent);

	}


	public static String getCurrentUsername(Context ctx)

	{

		MySharedPreferences msp = new MySharedPreferences();

		return msp.getValue(ctx, "username");

	}


	public static String getCurrentPassword(Context ctx)

	{

		MySharedPreferences msp = new MySharedPreferences();

		return msp.getValue(ctx, "password");

	}


	public static void setCurrentUsername(Context ctx, String username)

	{

		MySharedPreferences msp = new MySharedPreferences();

		msp.setValue(ctx, "username", username);

	}


	public static void setCurrentPassword(Context ctx, String password)

	{

		MySharedPreferences msp = new MySharedPreferences();

		msp.setValue(ctx, "password", password);

	}


	/**
	 * Only the exact text "true" counts as logged in.
	 */
	public static boolean isLogin(Context ctx)

	{

		MySharedPreferences msp = new MySharedPreferences();

		if (msp.getValue(ctx, "is-login").equals("true"))

			return true;

		else

			return false;

	}


	public static void setSelectedFAQ(Context ctx, int FAQ)

	{

		MySharedPreferences msp = new MySharedPreferences();

		msp.setValue(ctx, "selected-faq", FAQ + "");

	}


	/**
	 * Returns -1 when nothing is stored or the stored text is not an integer.
	 */
	public static int getSelectedFAQ(Context ctx)

	{

		try

		{

			MySharedPreferences msp = new MySharedPreferences();

			String selectedFAQ = msp.getValue(ctx, "selected-faq");

			return Integer.parseInt(selectedFAQ);

		} catch (Exception e)

		{

			return -1;

		}

	}


	private static String getSelectedServerID(Context ctx)

	{

		MySharedPreferences msp = new MySharedPreferences();

		return msp.getValue(ctx, "selected-server");

	}


	public static Server getSelectedServer(Context ctx)

	{

		String selectedServerIdentifier = getSelectedServerID(ctx);


		Server[] servers = getLoginResponse(ctx).getServers();


		Server selectedServer = null;

		// The loop has no break, so if several servers share the identifier, the last one wins.
		for (Server server : servers)

		{

			if (server.identifier.equals(selectedServerIdentifier))

				selectedServer = server;

		}


		boolean currentUserIsPremium = getLoginResponse(ctx).isPremium();


		// Falls back when no server matches the saved identifier, or when a non-premium user has a
		// premium server saved; the fallback is not written back to preferences.
		if (selectedServer == null || (!currentUserIsPremium && selectedServer.isPremium()))

			selectedServer = getDefaultServer(servers, currentUserIsPremium);


		return selectedServer;

	}


	/**
	 * The servers array must be non-empty, or the servers[0] index throws. Premium users get the
	 * first server; others get the first non-premium one, or the first server if every entry is
	 * premium.
	 */
	private static Server getDefaultServer(Server[] servers, boolean isPremium)

	{

		if (isPremium){

            return servers[0];

        }else


		{

			for (Server server : servers)

			{

				if (!server.isPremium())

					return server;

			}



			return servers[0];

		}


	}


	public static void setSelectedServer(Context ctx, Server server)

	{

		MySharedPreferences msp = new MySharedPreferences();

		msp.setValue(ctx, "selected-server", server.identifier);

	}


	/**
	 * Returns false when there is no active network, and a network that is still connecting
	 * already counts as online.
	 */
	public static boolean isOnline(Context context)

	{

		ConnectivityManager cm = (ConnectivityManager) context

				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnectedOrConnecting())

			return true;

		else

			return false;

	}


	public static void exitApp(Context ctx)

	{

		// Starts the home screen in a new task, which moves the app to the background without
		// ending it.
		Intent home = new Intent(Intent.ACTION_MAIN);

		home.addCategory(Intent.CATEGORY_HOME);

		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		ctx.startActivity(home);

	}


	/**
	 * The count is stored as text and an empty value is treated as 0. With clear false, each call
	 * adds one and returns true once the total reaches 5: the fourth call stores 4 and returns
	 * false, the fifth stores 5 and returns true, and every later call does too until a call with
	 * clear true stores 0 and returns false.
	 */
	public static boolean setConnectionCount(Context ctx, boolean clear)

	{

		MySharedPreferences msp = new MySharedPreferences();

		String countString = msp.getValue(ctx, "connectionCount");

		if (countString.equals(""))

			countString = "0";

		// Stored text that is not numeric makes parseInt throw to the caller.
		int count = Integer.parseInt(countString);

		if (!clear)

		{

			count++;

			msp.setValue(ctx, "connectionCount", count + "");

			if (count >= 5)

				return true;

			else

				return false;

		} else

		{

			msp.setValue(ctx, "connectionCount", 0 + "");

			return false;

		}

	}


	/**
	 * isVIT() returns false as shown, so app=belvovel is appended. For example, version code 42 gives
	 * "?version=42&store=android&ovpn=1&app=belvovel".
	 */
	public static String getConstantURLParameters(Context ctx)

	{

		boolean isVIT = CommonFunctions.isVIT();


		// A version code of 0 here means the package lookup failed.
		int version = CommonFunctions.getAppVersionCode(ctx);

		String parameters = "?version=" + version + "&store=android&ovpn=1";


		if (isVIT)

			parameters += "&app=vit";

		else

			parameters += "&app=belvovel";

		return parameters;

	}


	// The app's server: the backend stand-in on this machine.
	public static String getServerAddress(){

		return "http://127.0.0.1:8089";

	}


	public static int getLoginTimeout(){

		return 15000;

	}


	public static int getRegisterTimeout(){

		return 10000;

	}


	public static int getApplySettingTimeout(){

		return 8000;

	}


	public static int getForgotPasswordTimeout(){

		return 15000;

	}


	public enum DeviceType

	{

		Phone, Tablet

	}

}
