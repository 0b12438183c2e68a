/*
 * start must run before any page is launched: it starts the backend, creates the service with
 * Robolectric and registers its binder so that a page's bindService receives it. launch builds an
 * activity and runs it to resumed, and follow and started drain the application's queue of started
 * intents. waitFor pumps the main looper so AsyncTask results arrive, and screen lists the visible
 * texts.
 */
package belvovel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import belvovel.backend.BackendServer;
import belvovel.helper.R;
import belvovel.pages.Check;
import belvovel.pages.LoginPage;
import de.blinkt.openvpn.core.OpenVPNService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host's part for the tests and the start example: runs the backend stand-in, hands the
 * OpenVPN stand-in's binder to whoever binds it, starts pages and follows the pages they start.
 */
public final class Host
{
	/**
	 * Static and shared by all tests; each start replaces them.
	 */
	public static BackendServer server;
	public static OpenVPNService vpn;

	public static void start() throws Exception
	{
		server = BackendServer.start(BackendServer.PORT);
		Application app = RuntimeEnvironment.getApplication();
		vpn = Robolectric.setupService(OpenVPNService.class);
		// Robolectric answers a bindService for this component with this binder, so
		// ParentDashboard's connection receives this same vpn instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
				vpn.onBind(new Intent(OpenVPNService.START_SERVICE)));
	}

	/** Stops the backend stand-in, so the next test starts from its data file again. */
	public static void stop()
	{
		server.stop();
	}

	/** Types the credentials on LoginPage, taps log in and waits for Check to route. */
	public static Activity login(String username, String password) throws Exception
	{
		LoginPage page = launch(LoginPage.class);
		((EditText) page.findViewById(R.id.lUsernameBox)).setText(username);
		((EditText) page.findViewById(R.id.lPasswordBox)).setText(password);
		page.login(null);
		final Check check = follow(page, Check.class);
		// Check finishes once it has routed; the page it started is then left in the queue for the
		// caller's follow or started.
		waitFor(check::isFinishing);
		return check;
	}

	public static <T extends Activity> T launch(Class<T> page)
	{
		return launch(page, new Intent(RuntimeEnvironment.getApplication(), page));
	}

	public static <T extends Activity> T launch(Class<T> page, Intent intent)
	{
		// setup() runs create, start and resume, so the onCreate and onStart work has run on
		// return.
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	/** The last page started since the previous look, if it is the expected one, started in turn. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected)
	{
		return launch(expected, started(expected));
	}

	/** Among the pages started since the previous look, the newest intent that opens the expected one. */
	public static Intent started(Class<?> expected)
	{
		Intent found = null;
		String all = "";
		// Drains the whole queue, so a later look sees only intents started after this one.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
		{
			all += " " + next;
			if (found == null && next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName()))
				found = next;
		}
		// The error lists every drained intent to show where the flow went instead.
		if (found == null)
			throw new AssertionError("expected " + expected.getSimpleName() + " but got" + all);
		return found;
	}

	/** Runs the main looper until the condition holds, letting background tasks finish. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// At most 500 rounds of a 10 ms sleep, about five seconds; each idle runs what background
		// tasks posted, such as onPostExecute.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	/** The visible texts of a screen, one a line. */
	public static String screen(Activity page)
	{
		StringBuilder out = new StringBuilder();
		collect(page.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out)
	{
		// An invisible or gone view hides its whole subtree, since this check stops the recursion.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons and edit fields are TextView subclasses, so their texts are listed too; empty
		// texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}
