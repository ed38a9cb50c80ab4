package bomba;

import de.pritavio.GameAPI.DBManager;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Bomba extends MIDlet implements SplashListener {

    public static GameDisplayable gameDisplayable;
    public static StartDisplayable startDisplayable;
    public static SplashScreen splashScreen;
    public static Level level;
    public static AnimatedElements animated;

    //Set these values to change start values
    public static int startLevel = 1;
    public static int startScore = 0;
    public static int startLives = 3;
    public static String name = "AA";

    private static Config config;
    private static Bomba instance;


  private static DBManager dbm;


    public Bomba() throws IOException {

	//Make instance of midlet available to all classes
	instance = this;

	//Game configuration
	config = new Config();


	//Game content
	level = new Level();

	//--dbmanager
	dbm = new DBManager("bo01");

	Vector v = dbm.read();
	// An empty store means no earlier game. The defaults are written in a fixed order: name,
	// level, score, lives.
	if (v.size()==0) { // noch nie vorher gespielt
	    dbm.append(name);
	    dbm.append(Integer.toString(startLevel));
	    dbm.append(Integer.toString(startScore));
	    dbm.append(Integer.toString(startLives));
	}
	else { // hat bereits gespielt
		// Records are read by position in that same order; a non-numeric entry makes parseInt
		// throw from the constructor.
		name = (String)v.elementAt(0);
		startLevel = Integer.parseInt((String)v.elementAt(1));
		startScore = Integer.parseInt((String)v.elementAt(2));
		startLives = Integer.parseInt((String)v.elementAt(3));
	}
    }
    
    public static void storeGame(int s,int li) {
    	// The saved level is the next one, so a resumed game starts after the level just finished.
    	startLevel = level.getLevelNum()+1;
    	startScore = s;
    	startLives = li;

    	// Set indexes start at 1, so 2 to 4 are level, score and lives, and record 1 (the name) is
    	// left as it is.
    	dbm.set(2, Integer.toString(startLevel));
    	dbm.set(3, Integer.toString(startScore));
    	dbm.set(4, Integer.toString(startLives));
    	
    }

    public void startApp() {
	Image image;

	try {
	    image = Image.createImage(Config.RESOURCE.concat("splash.png"));
	    splashScreen = new SplashScreen(image, Config.SPLASH_TIME, this);
	    Display.getDisplay(instance).setCurrent(splashScreen);
	    //Init all Displayables
	    startDisplayable = null;
	    gameDisplayable = null;
	    Config.gc();
	    //Starts Thread now
	    splashScreen.startThread();

	} catch (IOException e) {
	    // If the splash image cannot be loaded, the splash is skipped and the menu is shown
	    // straight away.
	    splashFinished();
	}
    }

    public void pauseApp() {
	// The phone pauses the MIDlet (a call comes in): a running game opens its pause menu
	if (gameDisplayable != null) gameDisplayable.pause();
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Starts the game.
     */
    public static void startGame(int level, int score, int lives) {
	try {
	    //Creates the game Displayable
	    gameDisplayable = new GameDisplayable(level, score, lives);

	} catch (Exception e) {
	    e.printStackTrace();
	    return;
	}
	//Sets Game Display
	    Config.playStartSound();
	Display.getDisplay(instance).setCurrent(gameDisplayable);
	//Frees mem
	startDisplayable = null;
	splashScreen = null;
	Config.gc();
	//Starts Thread now
	gameDisplayable.startThread();

    }

    /**
     * Quits the game
     */
    public static void quitApp() {
	instance.destroyApp(true);
	instance.notifyDestroyed();
	instance = null;
    }

    /**
     * Called by spash when finished
     */
    public void splashFinished() {
	Config.playTitleSound();
	showMenu();
    }

    /**
     * Displays the main menu
     */
    public static void showMenu() {
	startDisplayable = new StartDisplayable();
	startDisplayable.state = StartDisplayable.MENU;
	Display.getDisplay(instance).setCurrent(startDisplayable);
	//Frees mem
	gameDisplayable = null;
	splashScreen = null;
	Config.gc();
    }

    /**
     * Checks the Screen Size
     *
     * @return true if the id card image is loaded and wider than 128
     */
    public static boolean isSmallScreen() {
	// Despite its name, this returns true only for an id card image wider than 128 pixels, and
	// false when none is loaded.
	if ((Config.idCard != null) && (Config.idCard.getWidth() > Config.PLAYFIELDWIDTH)) {
	    return true;
	} else {
	    return false;
	}
    }

}
