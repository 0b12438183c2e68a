package belvovel.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import belvovel.Host;
import belvovel.pages.BelvoVelMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.start();
	}

	@After
	public void tearDown()
	{
		Host.stop();
	}

	@Test
	public void logsIn() throws Exception
	{
		Activity check = Host.login("free@example.com", "freepass");
		BelvoVelMainActivity dashboard = Host.follow(check, BelvoVelMainActivity.class);
		System.out.println(Host.screen(dashboard));
	}
}
