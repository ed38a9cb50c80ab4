/*
 * Runs DBManager, the Help pages built on ScrollText, and BlendRaster in the emulator that
 * Phone.start launches once for the class. All paints go to one shared 176 by 220 offscreen
 * Graphics, so a font set by one test stays on it for the next.
 */
package bomba;

import static org.junit.Assert.assertEquals;

import de.pritavio.GameAPI.BlendRaster;
import de.pritavio.GameAPI.DBManager;
import de.pritavio.GameAPI.ScrollText;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The GameAPI parts the jobs rest on: the record store, the scrolling help text and the fader.
 */
public class GameAPITest {

    private static Graphics g;

    @BeforeClass
    public static void phone() {
        Phone.start();
        g = Image.createImage(176, 220).getGraphics();
    }

    @Test
    public void aStoreKeepsItsRecordsInOrderAndSetsThemByTheirNumberFromOne() {
        // The emulator was launched with an in-memory record store, and read walks record IDs from
        // 1. The first read is therefore empty only if nothing in this JVM has written to "test"
        // before.
        DBManager db = new DBManager("test");
        assertEquals(0, db.read().size());
        db.append("a");
        db.append("b");
        db.append("c");
        // Index 2 is the record ID of the second append, so "b" becomes "x" and the order stays a,
        // x, c.
        db.set(2, "x");
        assertEquals("[a, x, c]", db.read().toString());
        // A second DBManager on the same name reads the same records, so they outlive the instance
        // that wrote them.
        assertEquals("[a, x, c]", new DBManager("test").read().toString());
    }

    @Test
    public void aHelpPageThatHasScrolledThroughTurnsToTheNext() {
        Help help = new Help(Help.HELP_4);
        ScrollText text = (ScrollText) Phone.get(help, "scrollText");
        // The cap of 5000 paints makes a page that never turns fail the assertion instead of
        // looping forever.
        for (int paints = 0; (Integer) Phone.get(help, "page") == Help.HELP_4 && paints < 5000; paints++) {
            help.paint(g);
        }
        assertEquals(Help.HELP_1, Phone.get(help, "page"));
        // This reads the ScrollText fetched before painting, so it passes only if Help puts page
        // 1's lines into that same object.
        assertEquals("Bomba - Help 1/4", text.text[0]);
    }

    @Test
    public void theAboutTextStartsAgainFromTheBottomOnceItHasScrolledThrough() {
        Help about = new Help(Help.ABOUT);
        ScrollText text = (ScrollText) Phone.get(about, "scrollText");
        List<Integer> ends = new ArrayList<>();
        int[] paints = {0};
        // The test listener records the paint count at each end and then passes the end on to
        // Help, so Help still restarts the text.
        text.setListener(scrollText -> {
            ends.add(paints[0]);
            about.scrollFinished(scrollText);
        });
        while (ends.size() < 2 && paints[0] < 10000) {
            paints[0]++;
            about.paint(g);
        }
        // Sets the help font so that getHeight below gives the line height behind the expected
        // paint count.
        g.setFont(Config.HELP_FONT);
        // the text enters at the bottom and has left once its last line is above the top
        assertEquals(Config.HELP_HEIGHT + text.text.length * g.getFont().getHeight() + 1, (int) ends.get(0));
        // The second end comes after exactly twice the paints, so the restart put the text back at
        // the bottom and a full pass repeated.
        assertEquals(2 * ends.get(0), (int) ends.get(1));
        assertEquals(Help.ABOUT, Phone.get(about, "page"));
    }

    @Test
    public void theFaderTellsItsListenerOnceItHasFadedInAndOut() {
        BlendRaster fader = new BlendRaster(24, 70, 128, 128, 4, 4, 0xff0000);
        fader.speed = 5;
        int[] told = {0};
        fader.setListener(blend -> told[0]++);
        // At speed 5, the first 21 paints of each direction do not tell the listener and the 22nd
        // does. invert then makes the next pass run the other way.
        for (int fade = 1; fade <= 2; fade++) {
            for (int i = 0; i < 21; i++) {
                fader.paint(g);
            }
            assertEquals(fade - 1, told[0]);
            fader.paint(g);
            assertEquals(fade, told[0]);
            fader.invert();
        }
    }
}
