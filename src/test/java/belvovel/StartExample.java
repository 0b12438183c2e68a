/*
 * Launches TutorialPage after Host.start has the backend and service ready, and prints the visible
 * texts Host.screen collects; it asserts nothing, so it fails only on an exception.
 */
package belvovel;

import belvovel.pages.TutorialPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: the host (Robolectric) starts the backend stand-in, offers the OpenVPN
 * stand-in for binding and launches the launcher activity, TutorialPage; this prints its screen.
 * Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	@Test
	public void start() throws Exception
	{
		Host.start();
		TutorialPage page = Host.launch(TutorialPage.class);
		System.out.println("== TutorialPage ==\n" + Host.screen(page));
	}
}
