/*
 * Tests Clock in two parts. A clock made with 45000 is ticked until it drops, paused, and
 * restarted. A clock made with 50 is ticked until its private zero flag is set, and its time must
 * not have gone below zero.
 */
package bomba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClockTest {

    @Test
    public void theClockCountsDownButNotWhilePausedAndStopsAtZero() throws Exception {
        Clock clock = new Clock(45000);
        clock.start();
        Phone.waitFor("a tick", () -> {
            clock.tick();
            return clock.getTime() < 45000;
        });
        clock.pause();
        long paused = clock.getTime();
        Thread.sleep(200);
        clock.tick();
        assertEquals(paused, clock.getTime());
        clock.start();
        clock.tick();
        // The gap must be under 100, so the 200 ms slept while paused was not taken off the time.
        assertTrue(paused - clock.getTime() < 100);

        Clock end = new Clock(50);
        end.start();
        Phone.waitFor("time up", () -> {
            end.tick();
            return (Boolean) Phone.get(end, "zero");
        });
        assertTrue(end.getTime() >= 0);
    }
}
