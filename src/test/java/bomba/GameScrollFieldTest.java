package bomba;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * Blasts on the field of a paused game, whose tiles are all floor before the test lays its bombs.
 */
public class GameScrollFieldTest {

    /**
     * Must equal GameDisplayable's state for the next level's fade in.
     */
    private static final int NEXTLEVEL_FADE_IN = 5;

    private GameDisplayable game;
    private GameScrollField field;

    @Before
    public void pausedGame() {
        Phone.start();
        Bomba.startGame(10, 0, 3);
        game = Phone.game();
        // SOFTKEY1 pauses the game, so neither the player nor the clock acts on the field during
        // the test.
        Phone.key(game, Config.SOFTKEY1);
        field = (GameScrollField) Phone.get(game, "gsf");
        // Overwriting the tiles does not touch the bomb count, which still comes from the loaded
        // level.
        for (char[] row : Level.level) {
            Arrays.fill(row, 's');
        }
    }

    private void explode(int x, int y) {
        field.explodeBomb(x, y);
        Graphics g = Image.createImage(176, 220).getGraphics();
        // Each update runs one frame of the explosions; the frame cap bounds the wait.
        for (int frames = 0; field.getNumExplosions() > 0 && frames < 1000; frames++) {
            field.update(g);
        }
        assertEquals(0, field.getNumExplosions());
    }

    /** Inside the radius the blast leaves holes, on its edge the floor stays. */
    private void assertDiamond(int cx, int cy, int r) {
        for (int y = -r; y <= r; y++) {
            for (int x = -r; x <= r; x++) {
                int d = Math.abs(x) + Math.abs(y);
                // Only tiles within the Manhattan radius are checked: holes inside, floor on the
                // edge.
                if (d <= r) {
                    assertEquals("radius " + r + " at " + x + "," + y, d < r ? ' ' : 's', field.getId(cx + x, cy + y));
                }
            }
        }
    }

    @Test
    public void smallMediumAndLargeBombsBlastDiamondsOfRadiusOneTwoAndThree() {
        // The three bombs are too far apart to reach each other; the two set off directly run in
        // the same loop.
        Level.level[2][2] = 'A';
        Level.level[8][2] = 'B';
        Level.level[5][8] = 'C';
        field.explodeBomb(2, 8);
        field.explodeBomb(8, 5);
        explode(2, 2);
        assertDiamond(2, 2, 1);
        assertDiamond(2, 8, 2);
        assertDiamond(8, 5, 3);
        // The count started at the level's 7 and drops by one for each bomb that went off.
        assertEquals(7 - 3, field.getNumBombs());
    }

    @Test
    public void aChainSetsOffEveryBombInReachSparesSteelAndEndsTheLevel() {
        // A sets off B beside it, B the mine two away, and so on to the large bomb, whose blast
        // takes the bomb two away inside it and the mine three away on its edge
        Level.level[2][2] = 'A';
        Level.level[2][3] = 'B';
        Level.level[2][5] = 'm';
        Level.level[2][6] = 'A';
        Level.level[2][7] = 'C';
        Level.level[2][9] = 'A';
        Level.level[5][7] = 'm';
        // Steel inside the blasts of B and of the large bomb; it must stay.
        Level.level[3][3] = 'f';
        Level.level[4][7] = 'f';
        assertEquals(7, field.getNumBombs());
        explode(2, 2);
        for (int x = 2; x <= 9; x++) {
            assertEquals(' ', field.getId(x, 2));
        }
        assertEquals(' ', field.getId(7, 5));
        assertEquals('f', field.getId(3, 3));
        assertEquals('f', field.getId(7, 4));
        assertEquals(0, field.getNumBombs());
        // Blowing the last bomb ends the level even though the game is paused.
        assertEquals(NEXTLEVEL_FADE_IN, Phone.get(game, "state"));
    }
}
