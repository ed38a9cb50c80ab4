/*
 * Launches the app, waits for the splash, then checks that the title screen arrives no sooner than
 * the splash time, in its menu state, with its image loaded.
 */
package bomba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void theSplashShowsForTwoSecondsThenTheTitleMenu() {
        Phone.launch();
        Phone.waitFor("the splash", () -> Bomba.splashScreen != null && Bomba.splashScreen.isShown());
        long shown = System.currentTimeMillis();
        StartDisplayable s = Phone.title();
        // The start time is taken once the wait sees the splash, which can lag its appearance, so
        // 100 ms slack is allowed: a SPLASH_TIME of 2000 accepts 1900.
        assertTrue(System.currentTimeMillis() - shown >= Config.SPLASH_TIME - 100);
        assertEquals(StartDisplayable.MENU, s.state);
        assertNotNull(StartDisplayable.titleImage);
    }
}
