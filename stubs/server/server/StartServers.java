/*
 * Not a stand-in: the test run's listener (pom.xml, surefire's "listener"). The app reads the upgrade chain's URLs
 * into static fields when their classes load, in whichever Robolectric sandbox that happens first; this starts the
 * upgrade chain's and the health cloud's replacements once per JVM, before any test, so that their settings are there
 * for every sandbox.
 */
package server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StartServers extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        UpgradeServer.shared();
        HealthCloudServer.start();
    }
}
