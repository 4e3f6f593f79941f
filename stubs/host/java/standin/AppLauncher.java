package standin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start launcher (host's part): starts the app under Robolectric as the home screen would,
 * with the stand-ins, plays the activity manager while the main looper runs for a bounded time,
 * then writes a PNG of the screen and prints its path. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		ActivityHost host = ActivityHost.launch();
		host.run(Long.getLong("standin.run", 6000));
		File png = host.screenshot(new File("target/screenshots/start.png").getAbsoluteFile());
		System.out.println("Screen: " + host.top().getClass().getName());
		System.out.println("Screenshot: " + png.getPath());
	}
}
