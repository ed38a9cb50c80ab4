/*
 * Runs the title screen as a state machine: the `state` field picks what `paint` draws and how
 * `keyPressed` treats keys. Key presses move through three menus (main, options, start game) and a
 * level counter. The menus call back into `select(MenuItem)`, which changes `state`, sets `level`,
 * `score` and `lives`, and may start the repaint thread. Once `state` is `WAIT`, `run` shows the
 * loading screen, releases the title resources and calls `Bomba.startGame` with those three
 * values.
 */
package bomba;

import de.pritavio.GameAPI.Menu;
import de.pritavio.GameAPI.MenuItem;
import de.pritavio.GameAPI.MenuListener;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StartDisplayable extends MyCanvas implements MenuListener {

  /**
   * Sound flags flipped by the options menu; they start on, matching the initial "[ON]" labels.
   */
  static public boolean titleSound=true;
  static public boolean effectSound=true;

  /**
   * Loaded in `init` and set to null in `run` just before the game starts.
   */
  static public Image titleImage;

  /**
   * Lives given for a new game and for a game started from the level selector.
   */
  public final static int MAX_LIVES = 3;
  /**
   * All state constants are distinct, from 1 to 7; only `MENU` is public.
   */
  public final static int MENU = 1;

  private static final int OPTIONSMENU = 2;
  private static final int STARTLEVEL = 3;
  private static final int START = 4;
  private static final int WAIT = 5;
  private static final int HELP = 6;
  private static final int ABOUT = 7;

  /**
   * RGB colours for selected and unselected menu items; the active colour is also used for the
   * level counter.
   */
  private static final int COLOR_ACTIVE=0xFFFF00;
  private static final int COLOR_INACTIVE=0x555555;

  /**
   * Read by both `paint` and `keyPressed`; `WAIT` means the loading screen is up and keys are
   * ignored.
   */
  public int state = MENU;

  private Help helpScreen;
  /**
   * `level`, `score` and `lives` are handed to `Bomba.startGame` once `run` reaches the `WAIT`
   * state.
   */
  private int level;
  private int score;
  private int lives;

  /**
   * Rebuilt from `Bomba.startLevel` each time "Select Level" is chosen, with `Level.BONUS.length`
   * as the upper value.
   */
  private LevelCounter counter;


  /**
   * `m1` is the main menu, `m2` the options menu and `m3` the start-game menu; all three are built
   * in `jbInit`.
   */
  private Menu m1;
  private Menu m2;
  private Menu m3;

  private MenuItem start = new MenuItem("Start", COLOR_ACTIVE, COLOR_INACTIVE,Config.MENUFONTSIZE);
  private MenuItem options = new MenuItem("Options", COLOR_ACTIVE, COLOR_INACTIVE,Config.MENUFONTSIZE);
  private MenuItem help = new MenuItem("Help", COLOR_ACTIVE, COLOR_INACTIVE,Config.MENUFONTSIZE);
  private MenuItem about = new MenuItem("About", COLOR_ACTIVE, COLOR_INACTIVE,Config.MENUFONTSIZE);
  private MenuItem exit = new MenuItem("Exit", COLOR_ACTIVE, COLOR_INACTIVE,Config.MENUFONTSIZE);

  /**
   * The label text is rewritten in `select` whenever the flag is toggled.
   */
  private MenuItem titelSoundItem = new MenuItem("Titel [ON]",COLOR_ACTIVE, COLOR_INACTIVE,Config.MENUFONTSIZE);
  private MenuItem effectSoundItem = new MenuItem("Effects [ON]", COLOR_ACTIVE, COLOR_INACTIVE,Config.MENUFONTSIZE);
  private MenuItem back = new MenuItem("Back", COLOR_ACTIVE, COLOR_INACTIVE,Config.MENUFONTSIZE);

  private MenuItem startNew = new MenuItem("New Game", COLOR_ACTIVE, COLOR_INACTIVE,Config.MENUFONTSIZE);
  private MenuItem startOld = new MenuItem("Resume Game", COLOR_ACTIVE, COLOR_INACTIVE,Config.MENUFONTSIZE);
  private MenuItem startLevel = new MenuItem("Select Level", COLOR_ACTIVE, COLOR_INACTIVE,Config.MENUFONTSIZE);











  public StartDisplayable() {
    try {
      jbInit();
    }
    catch (Exception e) {
      // A failure is only printed, so the canvas may be left with menus or images unset.
      e.printStackTrace();
    }
  }
  public void run() {
    Thread thisThread = Thread.currentThread();

    // The loop runs only while `runner` still refers to this thread, so changing `runner` ends it.
    while (super.runner == thisThread) {

      repaint(); // call the repaint() method to update the display

      if (state == WAIT) {
        // Waits `LOADING_TIME` so the loading screen stays visible, then drops the title resources
        // and calls `Config.gc()` before the game is started.
        GameDisplayable.sleep(Config.LOADING_TIME);
        Config.stopTitleSound();
        StartDisplayable.titleImage=null;
        counter=null;
        help=null;
        Bomba.animated.free();
        stopThread();
        Config.gc();
        Bomba.startGame(level,score,lives);
      } else {

        // 40 ms per pass gives about 25 repaints per second.
        GameDisplayable.sleep(40L);
      }

    }
  }

  private void jbInit() throws Exception {

    m1 = new Menu(Config.MENUYPOS);
    m1.add(start);
    m1.add(options);
    m1.add(help);
    m1.add(about);
    m1.add(exit);
    m1.setListener(this);

    m2 = new Menu(Config.MENUYPOS);
    m2.add(titelSoundItem);
    m2.add(effectSoundItem);
    // The same `back` item sits in both `m2` and `m3`, so one branch of `select` serves both
    // menus.
    m2.add(back);
    m2.setListener(this);

    m3 = new Menu(Config.MENUYPOS);
    m3.add(startNew);
    m3.add(startOld);
    m3.add(startLevel);
    m3.add(back);
    m3.setListener(this);

    // A static width, shared by every `MenuItem` and used by `Menu` to place its arrow images.
    MenuItem.width = Config.MENU_WIDTH;

    // Must run after the menus are built, because the `Menu` constructor loads `Menu.left` and
    // `Menu.right`, which the `LevelCounter` here receives.
    init();

    // Besides marking `start` as selected, this also sets the menu's index so up and down start
    // from it.
    m1.setSelectedItem(start);


  }

  public void init() {
    try {

      // Also called on its own to reset the screen; any exception is printed and swallowed.
      StartDisplayable.titleImage = Image.createImage("/titel.png");
      state = StartDisplayable.MENU;
      counter = new LevelCounter(Bomba.startLevel, 1, Level.BONUS.length,
                                 Menu.right, Menu.left);

      Bomba.animated = new AnimatedElements();


    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * taste wird gedrückt
   *
   * @param keyCode int
   */
  public void keyPressed(int keyCode) {
    if (state == WAIT)
      return;

    // Game actions map both arrow keys and keypad keys to the same `Canvas` constants.
    int action = getGameAction(keyCode);
    Menu menu=null;

    // Only the states that have a menu pick one; the other states are handled by their own cases
    // below and never use `menu`.
    switch (state) {

      case StartDisplayable.MENU:
        menu=m1;
        break;
      case START:
        menu=m3;
        break;
      case OPTIONSMENU:
        menu=m2;
        break;

    }

    switch (state) {
      case HELP:
        // In help, left/up and right/down page through the screens, and fire returns to the main
        // menu.
        switch (action) {

          case Canvas.LEFT:
          case Canvas.UP:
            helpScreen.next(-1);
            break;
          case Canvas.RIGHT:
          case Canvas.DOWN:
            helpScreen.next(1);
            break;
          case Canvas.FIRE:
            state = StartDisplayable.MENU;
            stopThread();
            repaint();
            break;
        }
        break;
      case ABOUT:
        // Any key closes the about screen.
        stopThread();
        state=MENU;
        repaint();
        break;

      case STARTLEVEL:
        switch (action) {
          // Starts the chosen level with score 0 and `MAX_LIVES`; in `WAIT`, `run` will launch the
          // game.
          case Canvas.FIRE:
            level = counter.getValue();
            score = 0;
            lives = MAX_LIVES;
            state = WAIT;
            startThread();
            break;
          case Canvas.LEFT:
          case Canvas.UP:
            counter.down();
            repaint();
            break;
          case Canvas.RIGHT:
          case Canvas.DOWN:
            counter.up();
            repaint();
            break;
        }
        break;
      default:
        switch (action) {
          case Canvas.FIRE:
            // Calls back into `select(MenuItem)` with the menu's current item.
            menu.select();
            break;
          case Canvas.LEFT:
          case Canvas.UP:
            menu.up();
            repaint();
            break;
          case Canvas.RIGHT:
          case Canvas.DOWN:
            menu.down();
            repaint();
            break;
        }
    }
  }

  /**
   * Zeichnet das Display
   *
   * @param g Graphics
   */
  public void paint(Graphics g) {
    // Drawing uses the `Graphics` returned by `startPaint`, and every path ends with `stopPaint`.
    g = startPaint(g);
    if (state == WAIT) {
      g.setColor(Config.WAIT_BG_COLOR);
      // 88 is the horizontal centre of the screen.
      g.fillRect(0, 0, Config.SCREENWIDTH, Config.SCREENHEIGHT);
      Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

      g.setColor(Config.WAIT_FG_COLOR);
      g.setFont(font);
      try {
        Image i = Image.createImage("/teaser.png");

        // On small screens the teaser image touches the bottom edge and the text sits `idCard`'s
        // height above it; otherwise the text is at the bottom and the image one font height
        // above.
        if (Bomba.isSmallScreen()) {
          g.drawImage(i,88,Config.SCREENHEIGHT,Graphics.HCENTER | Graphics.BOTTOM);
          g.drawString("Loading...", 88, Config.SCREENHEIGHT - Config.idCard.getHeight(),
                       Graphics.HCENTER | Graphics.BOTTOM);
        } else {
          g.drawImage(i,88,Config.SCREENHEIGHT-g.getFont().getHeight(),Graphics.HCENTER | Graphics.BOTTOM);
          g.drawString("Loading...", 88, Config.SCREENHEIGHT,

            Graphics.HCENTER | Graphics.BOTTOM);
        }
        // The teaser is loaded again on every paint in this state, so it is dropped and
        // `Config.gc()` is called each time.
        i=null;
        Config.gc();
      }
      catch (Exception ex1) {
        ex1.printStackTrace();
      }
      stopPaint(g);
      return;
    }
    switch (state) {
      case HELP:
      case ABOUT:
        helpScreen.paint(g);
        break;
      default:
        // The title image is the background for every menu state.
        g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        switch (state) {

          case MENU:
            m1.paint(g, Config.MENU_X);
            break;
          case OPTIONSMENU:
            g.setColor(0xffffff);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // The heading sits one font height plus `MENU_Y_CORRECT` above the menu's y position.
            g.drawString("Options", Config.MENU_X, Config.MENUYPOS - g.getFont().getHeight() - Config.MENU_Y_CORRECT,
                         Graphics.HCENTER | Graphics.TOP);
            m2.paint(g, Config.MENU_X);
            break;
          case START:
            g.setColor(0xffffff);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("Start Game", Config.MENU_X, Config.MENUYPOS - g.getFont().getHeight() - Config.MENU_Y_CORRECT,
                         Graphics.HCENTER | Graphics.TOP);
            m3.paint(g, Config.MENU_X);
            break;
          case STARTLEVEL:
            g.setColor(0xffffff);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("Select Level", Config.MENU_X, Config.MENUYPOS - g.getFont().getHeight() - Config.MENU_Y_CORRECT,
                         Graphics.HCENTER | Graphics.TOP);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.setColor(COLOR_ACTIVE);
            counter.paint(g, Config.MENU_X, Config.MENUYPOS);
        }
    }
    stopPaint(g);
  }

  /**
   * Punkt wurde ausgewählt
   *
   * @param mi MenuItem
   */
  public void select(MenuItem mi) {
    // Items are matched by reference against the item fields.
    if (mi == start) {
      state = START;
      m3.setSelectedItem(startNew);
      repaint();
      return;
    }
    if (mi == startOld) {
      // Resume uses the level, score and lives kept in `Bomba`.
      level = Bomba.startLevel;
      score = Bomba.startScore;
      lives = Bomba.startLives;
      state = WAIT;
      this.startThread();
      return;
    }
    if (mi == startNew) {
      level = 1;
      score = 0;
      lives = MAX_LIVES;
      state = WAIT;
      this.startThread();
      return;
    }
    if (mi == help) {
      // Paints the `WAIT` screen at once through `serviceRepaints`, pauses 500 ms while the help
      // screen is built, then starts the thread so that screen is redrawn.
      state=WAIT;
      repaint();
      serviceRepaints();
      GameDisplayable.sleep(500L);
      helpScreen = new Help(Help.HELP_1);
      state=HELP;
      this.startThread();
      return;
    }
    if (mi==about) {
      state=WAIT;
      repaint();
      serviceRepaints();
      GameDisplayable.sleep(500L);
      // HELP and ABOUT both paint through helpScreen.
      helpScreen = new Help(Help.ABOUT);
      state=ABOUT;
      this.startThread();
      return;
    }
    if (mi==exit) {
      // The title sound is stopped before the app quits.
      Config.stopTitleSound();
      Bomba.quitApp();
    }
    if (mi==options) {
      state=OPTIONSMENU;
      m2.setSelectedItem(titelSoundItem);
      repaint();
      return;
    }
    if (mi==startLevel) {
      // A new counter, so the selector starts again at `Bomba.startLevel` each time it opens.
      counter = new LevelCounter(Bomba.startLevel, 1, Level.BONUS.length,
          Menu.right, Menu.left);

      state = STARTLEVEL;
      repaint();
      return;
    }
    if (mi==titelSoundItem) {
      // Flips the flag and its label, and starts or stops the title sound at once.
      titleSound=!titleSound;
      if (titleSound) {
        titelSoundItem.text="Titel [ON]";
        Config.playTitleSound();
      } else {
        titelSoundItem.text="Titel [OFF]";
        Config.stopTitleSound();
      }
      repaint();
    }
    if (mi==effectSoundItem) {
      // Changes only the flag and its label; no sound is played here.
      effectSound=!effectSound;
      if (effectSound) {
        effectSoundItem.text="Effects [ON]";
      } else {
        effectSoundItem.text="Effects [OFF]";
      }
      repaint();
    }
    if (mi==back) {
      // Shared by the options and start menus; both return to the main menu.
      state=MENU;
      repaint();
      return;
    }
  }
}
