/*
 * Plays the MIDlet through its title menu and its game canvas using Phone's key presses, and reads
 * private fields such as state, score and lives by reflection. The values are compared with the
 * local state constants. Several tests preset the static Bomba.startLevel, startScore and
 * startLives before choosing Resume. The saved game is read back from the record store bo01, with
 * score and lives as its last two records. Every test begins with Phone.start, which launches the
 * MIDlet, restarts it after Exit, or returns to its title. Tests therefore rely on that reset and
 * not on the order they run in.
 */
package bomba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.pritavio.GameAPI.DBManager;
import de.pritavio.GameAPI.Menu;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test for each job the game offers a player (the start with its splash is in StartTest).
 */
public class JobsTest {

    // states of StartDisplayable and GameDisplayable
    private static final int OPTIONSMENU = 2, STARTLEVEL = 3, START = 4, WAIT = 5, HELP = 6, ABOUT = 7;
    /**
     * These are GameDisplayable states and share values with the StartDisplayable ones above, such
     * as 4 for both START and PAUSED. Each must be compared only with the state of its own canvas.
     */
    private static final int PAUSED = 4, BONUS_COUNTED = 7, NEXT_LEVEL_CARD = 9, LOST_LIVE_CARD = 13;

    /**
     * Phone.get looks the field up with getDeclaredField on the object's runtime class. So state
     * must be declared by StartDisplayable or GameDisplayable itself, and it is unboxed as an
     * Integer.
     */
    private static int state(Object canvas) {
        return (Integer) Phone.get(canvas, "state");
    }

    private static int get(GameDisplayable game, String name) {
        return (Integer) Phone.get(game, name);
    }

    private static GameScrollField field(GameDisplayable game) {
        return (GameScrollField) Phone.get(game, "gsf");
    }

    /**
     * Each call opens bo01 anew, so it shows what the game has saved up to that moment, in list
     * form such as [AA, 1, 30, 0].
     */
    private static String store() {
        return new DBManager("bo01").read().toString();
    }

    /** The game runs the level at this index with this score and these lives. */
    private static void assertGame(GameDisplayable game, int levelNum, int score, int lives) {
        // getLevelNum counts from 0, one below the level number a player sets. startLevel 4 gives
        // 3, and counter value 10 gives 9.
        assertEquals(levelNum, Bomba.level.getLevelNum());
        assertEquals(score, get(game, "score"));
        assertEquals(lives, get(game, "lives"));
    }

    /** Moves right to the menu item at the given place and chooses it. */
    private static void choose(StartDisplayable s, int item) {
        // The moves are relative to the current selection. The item is reached only if the menu
        // sits on its first entry, as it does after opening. In the options test, a second
        // choose(s, 1) starts from Effects and so lands on the item after it.
        for (int i = 0; i < item; i++) {
            Phone.press(s, Canvas.RIGHT);
        }
        Phone.press(s, Canvas.FIRE);
    }

    /** Start > Resume Game. */
    private static GameDisplayable resume() {
        StartDisplayable s = Phone.start();
        choose(s, 0);
        choose(s, 1);
        return Phone.game();
    }

    @Test
    public void titleMenuGoesThroughItsItemsAndStopsAtTheEnds() {
        StartDisplayable s = Phone.start();
        Menu menu = (Menu) Phone.get(s, "m1");
        String[] items = {"Start", "Options", "Help", "About", "Exit"};
        // After i RIGHT presses the selection is items[min(i, 4)]. The fifth press stays on Exit.
        for (int i = 1; i <= items.length; i++) {
            Phone.press(s, Canvas.RIGHT);
            assertEquals(items[Math.min(i, 4)], menu.getSelectedItem().text);
        }
        // Five LEFT presses go from Exit back to Start, and the last one stays there.
        for (int i = 3; i >= -1; i--) {
            Phone.press(s, Canvas.LEFT);
            assertEquals(items[Math.max(i, 0)], menu.getSelectedItem().text);
        }
        // From Start, one DOWN and FIRE open the options, so DOWN moves on to the next item like
        // RIGHT.
        Phone.press(s, Canvas.DOWN);
        Phone.press(s, Canvas.FIRE);
        assertEquals(OPTIONSMENU, s.state);
    }

    @Test
    public void newGameLoadsLevelOneWithNoScoreAndThreeLives() {
        StartDisplayable s = Phone.start();
        // The first FIRE on Start opens its submenu, and the second, on that submenu's first item,
        // starts a new game.
        Phone.press(s, Canvas.FIRE);
        assertEquals(START, s.state);
        Phone.press(s, Canvas.FIRE);
        assertEquals(WAIT, s.state);
        GameDisplayable game = Phone.game();
        assertGame(game, 0, 0, 3);
    }

    @Test
    public void resumeGoesOnFromTheSavedGameAfterTheProgramStartedAgain() throws Exception {
        Bomba.startLevel = 4;
        Bomba.startScore = 120;
        Bomba.startLives = 2;
        GameDisplayable game = resume();
        // SOFTKEY2, then DOWN and FIRE, leave the game for the title menu that title() waits for.
        Phone.key(game, Config.SOFTKEY2);
        Phone.press(game, Canvas.DOWN);
        Phone.press(game, Canvas.FIRE);
        StartDisplayable s = Phone.title();
        // close the program and start it again: it knows only what the record store kept
        Bomba.startLevel = 1;
        Bomba.startScore = 0;
        Bomba.startLives = 3;
        // Item 4 is Exit. The following resume goes through Phone.start's restart branch, which
        // calls initMIDlet again.
        choose(s, 4);
        game = resume();
        // The statics were set back to 1, 0 and 3. Level index 3, score 120 and two lives can only
        // come from the record store.
        assertGame(game, 3, 120, 2);
    }

    @Test
    public void selectLevelCountsFromTheSavedLevelWithinOneToTen() {
        Bomba.startLevel = 3;
        StartDisplayable s = Phone.start();
        choose(s, 0);
        choose(s, 2);
        assertEquals(STARTLEVEL, s.state);
        LevelCounter counter = (LevelCounter) Phone.get(s, "counter");
        // The counter opens on the saved level, 3. Three LEFT presses go 3, 2, 1, 1, so it stops
        // at 1. Of the twelve RIGHT presses, the first nine reach 10 and the rest stay there.
        assertEquals(3, counter.getValue());
        for (int i = 0; i < 3; i++) {
            Phone.press(s, Canvas.LEFT);
        }
        assertEquals(1, counter.getValue());
        for (int i = 0; i < 12; i++) {
            Phone.press(s, Canvas.RIGHT);
        }
        assertEquals(10, counter.getValue());
        Phone.press(s, Canvas.FIRE);
        GameDisplayable game = Phone.game();
        assertGame(game, 9, 0, 3);
    }

    @Test
    public void thePlayerWalksTileByTileTheViewScrollsAndTheClockRuns() {
        Bomba.startLevel = 10;
        GameDisplayable game = resume();
        Clock clock = (Clock) Phone.get(game, "clock");
        PlayerDisplay portrait = (PlayerDisplay) Phone.get(game, "playerDisplay");
        long time = clock.getTime();
        int x = game.player.levelX;
        // Walks inward from the start corner so that four steps stay on the level.
        int dx = x < Bomba.level.getWidth() / 2 ? 1 : -1;
        int key = dx > 0 ? Canvas.RIGHT : Canvas.LEFT;
        // The scroll field's levelX is kept boxed before moving and compared after four steps, so
        // the view must have scrolled.
        Object view = Phone.get(field(game), "levelX");
        Phone.press(game, key);
        // The portrait is checked for RUN during the first move, before the player stands again.
        Phone.waitFor("the running portrait", () -> portrait.state == PlayerDisplay.RUN);
        Phone.waitFor("player standing", () -> Phone.standing(game));
        // The first press already made step one, so only three more steps follow, each position
        // checked as it is reached.
        for (int i = 1; i <= 4; i++) {
            assertEquals(x + i * dx, game.player.levelX);
            if (i < 4) {
                Phone.step(game, key);
            }
        }
        assertNotEquals(view, Phone.get(field(game), "levelX"));
        assertEquals(PlayerDisplay.WAIT, portrait.state);
        assertTrue(clock.getTime() < time);
    }

    @Test
    public void aBombArmedWithFireGoesOffWhenThePlayerLeavesIt() {
        // level 1 as it is written: the player at 3,2, bombs at 1,1 and 4,4
        Phone.set(Level.class, "lastLevel", 1);
        // As the orientation bits in LevelTest show, matrix 0 keeps level 1 without mirroring or
        // transposition, so the positions in the comment above hold.
        Phone.set(Level.class, "matrixRnd", 0);
        StartDisplayable s = Phone.start();
        Phone.press(s, Canvas.FIRE);
        Phone.press(s, Canvas.FIRE);
        GameDisplayable game = Phone.game();
        GameScrollField field = field(game);
        // Left twice and up take the player from 3,2 onto the bomb at 1,1. FIRE arms it, and DOWN
        // leaves it for 1,2.
        Phone.step(game, Canvas.LEFT);
        Phone.step(game, Canvas.LEFT);
        Phone.step(game, Canvas.UP);
        Phone.step(game, Canvas.FIRE);
        assertEquals(PlayerDisplay.FIRE, ((PlayerDisplay) Phone.get(game, "playerDisplay")).state);
        Phone.step(game, Canvas.DOWN);
        Phone.waitFor("the blast", () -> field.getId(1, 1) == ' ' && field.getNumExplosions() == 0);
        // Only the bomb at 4,4 is left. The player stands on row 2 beside the blast and must not
        // be falling.
        assertEquals(1, field.getNumBombs());
        assertEquals(2, game.player.levelY);
        assertNotEquals(Player.FALL, game.player.getAnimation());
    }

    @Test
    public void aClearedLevelCountsItsBonusAndLevelOneFollowsLevelTen() {
        Bomba.startLevel = 10;
        Bomba.startScore = 0;
        GameDisplayable game = resume();
        GameScrollField field = field(game);
        int x = game.player.levelX;
        int y = game.player.levelY;
        int dx = x < Bomba.level.getWidth() / 2 ? 1 : -1;
        int dy = y < Bomba.level.getHeight() / 2 ? 1 : -1;
        // the level's bombs in a chain from the player's tile inwards
        for (int i = 0; i < Bomba.level.getHeight(); i++) {
            for (int j = 0; j < Bomba.level.getWidth(); j++) {
                // Removes every bomb and mine from the level so that only the chain laid below
                // remains.
                if ("ABCm".indexOf(Level.level[i][j]) >= 0) {
                    Level.level[i][j] = 's';
                }
            }
        }
        // Lays one small bomb per tile straight inward from the player's tile, as many as the
        // field counts. Each one lies beside the next, so each blast sets off the one after it.
        for (int k = 0; k < field.getNumBombs(); k++) {
            Level.level[y + k * dy][x] = 'A';
        }
        // FIRE arms the bomb under the player. The sideways step then leaves the column, so the
        // player is off the chain's path.
        Phone.step(game, Canvas.FIRE);
        Phone.press(game, dx > 0 ? Canvas.RIGHT : Canvas.LEFT);
        Phone.waitFor("the bonus counted", () -> state(game) == BONUS_COUNTED);
        int score = get(game, "score");
        assertTrue("level bonus and time left: " + score, score > 500 && score < 500 + 120);
        Phone.press(game, Canvas.FIRE);
        Phone.waitFor("the next level card", () -> state(game) == NEXT_LEVEL_CARD);
        Phone.press(game, Canvas.FIRE);
        Phone.game();
        // After level 10, index 0 follows, recognised by its width of 6, and the score is carried
        // over.
        assertEquals(0, Bomba.level.getLevelNum());
        assertEquals(6, Bomba.level.getWidth());
        assertEquals(score, get(game, "score"));
    }

    private static void fall(GameDisplayable game) {
        Phone.waitFor("player standing", () -> Phone.standing(game));
        // Assumes a tile exists to the right of the player. Making it a hole turns the RIGHT press
        // into a fall.
        Level.level[game.player.levelY][game.player.levelX + 1] = ' ';
        Phone.press(game, Canvas.RIGHT);
        Phone.waitFor("the card", () -> state(game) == LOST_LIVE_CARD);
    }

    @Test
    public void aFallCostsALifeAndTheLastOneEndsAndSavesTheGame() {
        Bomba.startLevel = 1;
        Bomba.startScore = 30;
        Bomba.startLives = 2;
        GameDisplayable game = resume();
        fall(game);
        assertEquals(1, get(game, "lives"));
        Phone.press(game, Canvas.FIRE);
        Phone.game();
        // After the card, play restarts at the level's start position.
        assertEquals(Bomba.level.getStartX(), game.player.levelX);
        fall(game);
        assertEquals(0, get(game, "lives"));
        Phone.press(game, Canvas.FIRE);
        Phone.title();
        // The game over is saved with 0 lives, after level 1 and score 30.
        assertEquals("[AA, 1, 30, 0]", store());
        // Resume after the game over: the first fall ends the game again
        game = resume();
        fall(game);
        Phone.press(game, Canvas.FIRE);
        Phone.title();
        // Resuming from 0 lives and falling again saves -1 as the lives.
        assertEquals("[AA, 1, 30, -1]", store());
    }

    @Test
    public void pauseHoldsTheClockUntilContinueAndExitSavesTheGame() {
        StartDisplayable s = Phone.start();
        Phone.press(s, Canvas.FIRE);
        Phone.press(s, Canvas.FIRE);
        GameDisplayable game = Phone.game();
        Clock clock = (Clock) Phone.get(game, "clock");
        // SOFTKEY1 pauses the game.
        Phone.key(game, Config.SOFTKEY1);
        assertEquals(PAUSED, state(game));
        long paused = clock.getTime();
        GameDisplayable.sleep(1000);
        Phone.press(game, Canvas.FIRE);
        Phone.waitFor("the clock going on", () -> clock.getTime() < paused);
        // The second slept while paused was not taken off the clock; less than 500 passed after
        // continuing.
        assertTrue(paused - clock.getTime() < 500);
        // the phone pauses the MIDlet, for a call say
        MIDletBridge.getMIDletAccess().pauseApp();
        // pauseApp leaves the game in its PAUSED state, and the pause menu then handles DOWN and
        // FIRE.
        assertEquals(PAUSED, state(game));
        Phone.press(game, Canvas.DOWN);
        Phone.press(game, Canvas.FIRE);
        Phone.title();
        // Leaving from the pause menu saves the new game as it stands: level 1, no score and three
        // lives.
        assertEquals("[AA, 1, 0, 3]", store());
    }

    @Test
    public void optionsSwitchTheTitleMusicAndTheEffects() {
        StartDisplayable s = Phone.start();
        choose(s, 1);
        Menu options = (Menu) Phone.get(s, "m2");
        // FIRE on the first options item switches the title music, and the item's label shows the
        // new setting.
        Phone.press(s, Canvas.FIRE);
        assertEquals("Titel [OFF]", options.getSelectedItem().text);
        assertFalse(StartDisplayable.titleSound);
        Phone.press(s, Canvas.FIRE);
        assertEquals("Titel [ON]", options.getSelectedItem().text);
        assertTrue(StartDisplayable.titleSound);
        choose(s, 1);
        assertEquals("Effects [OFF]", options.getSelectedItem().text);
        assertFalse(StartDisplayable.effectSound);
        Phone.press(s, Canvas.FIRE);
        assertTrue(StartDisplayable.effectSound);
        choose(s, 1);
        // One more RIGHT and FIRE from Effects takes the options back to the title menu.
        assertEquals(StartDisplayable.MENU, s.state);
    }

    @Test
    public void helpTurnsItsPagesWithTheArrowsAndFireReturns() {
        StartDisplayable s = Phone.start();
        choose(s, 2);
        assertEquals(HELP, s.state);
        Help help = (Help) Phone.get(s, "helpScreen");
        Phone.press(s, Canvas.RIGHT);
        // One RIGHT from the first help page shows page 2.
        assertEquals(2, Phone.get(help, "page"));
        Phone.waitFor("the medium bomb's blast", () -> (Integer) Phone.get(help, "stateBombArray") == 1);
        Phone.press(s, Canvas.LEFT);
        Phone.press(s, Canvas.LEFT);
        // Two LEFT presses from page 2 go to page 1 and then to page 4, so the pages wrap around.
        assertEquals(4, Phone.get(help, "page"));
        Phone.press(s, Canvas.FIRE);
        assertEquals(StartDisplayable.MENU, s.state);
    }

    @Test
    public void aboutReturnsOnAnyKey() {
        StartDisplayable s = Phone.start();
        choose(s, 3);
        assertEquals(ABOUT, s.state);
        // KEY_NUM5 is sent as a raw key code, not a game action, to show that any key leaves.
        Phone.key(s, Canvas.KEY_NUM5);
        assertEquals(StartDisplayable.MENU, s.state);
    }

    @Test
    public void exitEndsTheMidlet() {
        StartDisplayable s = Phone.start();
        choose(s, 4);
        // The MIDlet has ended once the emulator's current MIDlet is no longer a Bomba.
        Phone.waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Bomba));
    }
}
