// The start on the app's host here, Robolectric: the README's start command runs it.
package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on its host here, Robolectric: starts the cloud stand-in, lets Robolectric create
 * the manifest's Application, launches the launcher activity and prints the screen it lands on.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AndroidHost.cloud();
        System.out.println("Cloud stand-in at " + System.getProperty("lordavan.api.basePath"));
        AndroidHost host = new AndroidHost();
        Activity screen = host.launch();
        System.out.println(AndroidHost.describe(screen));
    }
}
