/*
 * Holds the fixed English strings for menus, options, help legends and in-game messages as public
 * constants, read directly by classes such as Help.
 */
package bomba;

public class Language {

    public static final String EXIT = "Exit";
    public static final String CONTINUE = "Continue";
    public static final String GODBYE = "Good bye";

    public static final String START = "Start";
    public static final String OPTIONS = "Options";
    public static final String HELP  = "Help";

    public static final String ABOUT = "About";
    /**
     * On/off label pair; the caller picks the one matching the current setting.
     */
    public static final String TITEL_ON  = "Titel [ON]";
    public static final String TITEL_OFF =  "Titel [OFF]";

    public static final String EFFECTS_ON = "Effects [ON]";
    public static final String EFFECTS_OFF = "Effects [OFF]";

    public static final String SELECT_LEVEL = "Select Level";

    public static final String BACK = "Back";

    public static final String START_NEW = "New Game";
    public static final String START_OLD = "Resume Game";

    public static final String START_GAME = "Start Game";
    public static final String LOADING = "Loading...";

    public static final String PAUSE = "Pause";

    /**
     * Legend names for tiles 'A', 'B' and 'C' on Help's HELP_2 page.
     */
    public static final String SMALL_BOMB = "small Bomb";
    public static final String MED_BOMB = "medium Bomb";
    public static final String LARGE_BOMB = "large Bomb";

    /**
     * Legend names for help pages 3 and 4: ICE for 'o', MINE for 'm', BROESEL for '1', FIX for
     * 'f', ROLLTREPPE for 'l', TELEPORTER for 't'.
     */
    public static final String ICE = "Ice Field";
    public static final String BROESEL = "Rotten plate";
    public static final String MINE = "Mine";
    public static final String FIX = "Steel plate";
    public static final String ROLLTREPPE = "Conveyor belt";
    public static final String TELEPORTER = "Teleporter";

    public static final String PRESS_KEY = "Press any key";

    public static final String LOST_LIVE = "Lost a live!";
    public static final String GAME_OVER = "Game Over!";

    /**
     * These end with a space, so text appended directly after them stays separated.
     */
    public static final String NEXT_LEVEL = "Next Level ";
    public static final String BONUS = "Bonus: ";
    public static final String TIME_BONUS = "Time: ";
    public static final String SCORE = "Score: ";
    

};
