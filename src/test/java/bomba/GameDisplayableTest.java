/*
 * Each test starts a fresh game with Bomba.startGame(10, 0, 3) and waits through Phone.game until
 * it is being played. It then writes tiles into the static Level.level grid along the player's row
 * and checks what walking onto them does. Moves go through Phone.step or Phone.press, which send
 * keys to the canvas and poll its private fields until the player stands still.
 */
package bomba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * The tiles under the player's feet, on level 10 with the tiles in front of him set by each test.
 */
public class GameDisplayableTest {

    private GameDisplayable game;
    private int x, y, dx, dy, key;

    @Before
    public void game() {
        Phone.start();
        Bomba.startGame(10, 0, 3);
        game = Phone.game();
        x = game.player.levelX;
        y = game.player.levelY;
        // the player starts in a corner: walk inwards
        dx = x < Bomba.level.getWidth() / 2 ? 1 : -1;
        dy = y < Bomba.level.getHeight() / 2 ? 1 : -1;
        key = dx > 0 ? Canvas.RIGHT : Canvas.LEFT;
    }

    /** Sets the tile n steps ahead of the player. */
    private void ahead(int n, char tile) {
        // Level.level is indexed by row and then column, so only the column changes. x + n·dx must
        // stay inside the row.
        Level.level[y][x + n * dx] = tile;
    }

    @Test
    public void aWallStopsThePlayer() {
        ahead(1, 'W');
        Phone.step(game, key);
        assertEquals(x, game.player.levelX);
    }

    @Test
    public void iceSlidesThePlayerOnAndAWallBouncesHimBack() {
        ahead(1, 'o');
        ahead(2, 'o');
        ahead(3, 'o');
        // With three ice tiles and then 'N', the test expects the slide to reach the third ice
        // tile and the bounce to carry the player back to his start.
        ahead(4, 'N');
        // Held in an array so the lambda can update it. Only the end position is visible once
        // waitFor returns, so the farthest tile must be caught while polling.
        int[] farthest = {x};
        Phone.press(game, key);
        Phone.waitFor("slide and bounce", () -> {
            if (Math.abs(game.player.levelX - x) > Math.abs(farthest[0] - x)) {
                farthest[0] = game.player.levelX;
            }
            return Phone.standing(game);
        });
        assertEquals(x + 3 * dx, farthest[0]);
        assertEquals(x, game.player.levelX);
    }

    @Test
    public void aConveyorCarriesThePlayer() {
        char belt = dx > 0 ? 'r' : 'l';
        ahead(1, belt);
        ahead(2, belt);
        ahead(3, 's');
        Phone.step(game, key);
        assertEquals(x + 3 * dx, game.player.levelX);
    }

    @Test
    public void aTeleporterBeamsThePlayerToTheOtherOne() {
        // Turning every existing 't' into floor leaves the two teleporters placed below as the
        // only ones, so the destination has just one choice.
        for (char[] row : Level.level) {
            for (int i = 0; i < row.length; i++) {
                if (row[i] == 't') {
                    row[i] = 's';
                }
            }
        }
        ahead(1, 't');
        // The second teleporter sits four tiles inward along both axes, so the check of both
        // coordinates shows a jump rather than a walk.
        Level.level[y + 4 * dy][x + 4 * dx] = 't';
        Phone.step(game, key);
        assertEquals(x + 4 * dx, game.player.levelX);
        assertEquals(y + 4 * dy, game.player.levelY);
        assertTrue(game.player.teleporting);
    }

    @Test
    public void aRottenPlateCrumblesBehindThePlayer() {
        // The player's own start tile becomes the plate, and the hole is expected there after he
        // steps off it.
        Level.level[y][x] = '1';
        Phone.step(game, key);
        Phone.waitFor("a hole", () -> Level.level[y][x] == ' ');
    }
}
