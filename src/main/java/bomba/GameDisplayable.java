/*
 * Runs one level of the game as a state machine driven by the paint loop. run() requests a repaint
 * about every 25 ms, and paint() acts on `state`. In PLAY it first applies the effect of the tile
 * under the player (checkField), then advances the current tile-to-tile move (checkMove), then
 * draws the field, the player and the status values. Key events only set `action` and `pressed`,
 * which the next frame reads. The next-level, lost-life and teleport sequences pass through fader
 * fade-in, card and fade-out states, and the fader moves them on through rasterFinished(). The
 * pause menu stops the thread and the clock until an item is chosen.
 */
package bomba;

import de.pritavio.GameAPI.BlendRaster;
import de.pritavio.GameAPI.Menu;
import de.pritavio.GameAPI.MenuItem;
import de.pritavio.GameAPI.MenuListener;
import de.pritavio.GameAPI.RasterListener;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameDisplayable extends CanvasDisplayable implements MenuListener, RasterListener
{

    /**
     * Static, so it is shared by every instance. When true, newGame() reloads the background image
     * through initGame(), which clears it only after a successful load. It is set again on small
     * screens before each level restart.
     */
    public static boolean repaint;

    /**
     * Values for `state`. Next level runs FADE_IN, COUNTBONUS, COUNTBONUS_WAIT, CARD, CARD_WAIT,
     * FADE_OUT, then INIT and PLAY. A lost life runs FADE_IN, CARD, CARD_WAIT, then FADE_OUT or
     * GAMEOVER, and GAMEOVER leads to EXIT.
     */
    private static final char INIT = 1;
    public static final char PLAY = 2;
    private static final char EXIT = 3;
    private static final char MENU = 4;
    private static final char NEXTLEVEL_FADE_IN = 5;
    private static final char NEXTLEVEL_COUNTBONUS = 6;
    private static final char NEXTLEVEL_COUNTBONUS_WAIT = 7;
    private static final char NEXTLEVEL_CARD = 8;
    private static final char NEXTLEVEL_CARD_WAIT = 9;
    private static final char NEXTLEVEL_FADE_OUT = 10;
    private static final char LOSTLIVE_FADE_IN = 11;
    private static final char LOSTLIVE_CARD = 12;
    private static final char LOSTLIVE_CARD_WAIT = 13;
    private static final char LOSTLIVE_FADE_OUT = 14;
    private static final char GAMEOVER = 15;
    private static final char TELEPORT_FADE_IN = 16;
    private static final char TELEPORT_FADE_OUT = 17;

    /**
     * The player
     */

    public final Player player;

    /**
     * Raster Fader between level
     */
    private BlendRaster br;

    /**
     * Background image
     */
    private Image bgImage;

    private final PlayerDisplay playerDisplay;
    private final Menu menu;
    private final MenuItem cont;
    private final MenuItem exit;

    private GameScrollField gsf;
    private Clock clock;

    /**
     * Set by the FIRE action or by an 'm' tile. While set, the next move sets off the bomb at
     * bombX/bombY halfway through its first tile.
     */
    private boolean fire;

    private int state;
    /**
     * Tile coordinates where the bomb was armed. They stay fixed while the player walks away.
     */
    private int bombX;
    private int bombY;
    /**
     * Steps left in the current tile-to-tile move. setPlayerMovement() sets it to 16, and each
     * move() call takes one away per moving axis. Zero means the player stands exactly on a tile.
     */
    private int moveCount;
    private int score;
    private int lives;
    private int bonus;
    private int level;
    private int timeBonus;
    /**
     * -1 means no request and 0 means stop. Any other value is a game action code (UP, DOWN, LEFT,
     * RIGHT or FIRE) that checkField() handles once moveCount reaches 0.
     */
    private int action;
    /**
     * True while a direction key is held. When it is false, checkMove() sets action to 0, so the
     * player stops after the current tile.
     */
    private boolean pressed;

    /**
     * Step direction per frame on each axis. The shown calls give each a value of -1, 0 or 1.
     */
    private int divX;
    private int divY;

    /**
     * Tile bounds inside which the field scrolls instead of the sprite moving. For a level 20
     * tiles wide, xMin is 3 and xMax is 20 - 3 - 3 = 14.
     */
    private int xMin;
    private int xMax;
    private int yMin;
    private int yMax;

    /**
     * HUD values last drawn. Bombs and lives are redrawn only when they change. newGame() zeroes
     * both, so any nonzero count is redrawn on the first frame.
     */
    private int oldBombs;
    private int oldLives;

    /**
     * Builds the collaborators and replaces the shared Bomba.animated. It also builds the two-item
     * pause menu, positioned by screen size, and then prepares the given 1-based level through
     * newGame().
     */
    public GameDisplayable(int level, int score, int lives) throws Exception
    {
        repaint = true;

        playerDisplay = new PlayerDisplay();
        gsf = new GameScrollField(this);
        Bomba.animated = new AnimatedElements();
        player = new Player(this);

        this.score = score;
        this.lives = lives;
        this.level = level;

        cont = new MenuItem("Continue", 0xffff00, 0x555555, Config.MENUFONTSIZE);
        exit = new MenuItem("Exit", 0xffff00, 0x555555, Config.MENUFONTSIZE);
        if (Bomba.isSmallScreen())
            menu = new Menu(12, 104);
        else
            menu = new Menu(134);
        menu.add(cont);
        menu.add(exit);
        menu.setListener(this);
        newGame();
    }

    /**
     * A failed load leaves `repaint` true, so the next newGame() tries again. paint() draws
     * bgImage once and then drops it.
     */
    private void initGame()
    {
        try
        {
            bgImage = Image.createImage("/bg.png");
            repaint = false;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Resets all per-attempt state and rebuilds the field for `level`. It puts the player on the
     * level's start tile and starts a fresh clock with the level's time.
     */
    private void newGame()
    {
        if (repaint)
            initGame();
        state = INIT;
        action = -1;
        pressed = false;
        fire = false;
        divX = 0;
        divY = 0;
        moveCount = 0;
        bonus = 0;
        oldBombs = 0;
        oldLives = 0;
        // Wraps the level number around the level table. With 10 entries, level 11 becomes 1.
        // Level is 1-based, hence the `level - 1` below.
        if (level > Level.BONUS.length)
            level %= Level.BONUS.length;
        gsf.reset(level);
        Bomba.level.setLevel(level - 1);

        player.reset();
        gsf.setPlayerPos(Bomba.level.getStartX(), Bomba.level.getStartY(), player);
        gsf.paint();

        xMin = 3;
        xMax = Bomba.level.getWidth() - xMin - 3;
        yMin = 3;
        yMax = Bomba.level.getHeight() - yMin - 3;

        clock = new Clock(Bomba.level.getTime());
        clock.start();
        menu.setVisible(false);
        playerDisplay.reset();
    }

    /**
     * Reached from run() once the state is EXIT. It saves score and lives, then keeps the farewell
     * screen up for 2 s. It then drops the large image references so they can be collected,
     * returns to the title menu and stops the animation thread.
     */
    private void exitGame()
    {
        // store
        Bomba.storeGame(score, lives);

        sleep(2000);

        Player.anim = null;
        gsf.actualLevel = null;
        gsf.gImage = null;
        gsf.image = null;
        playerDisplay.image = null;
        Bomba.animated.free();
        System.gc();

        Config.playTitleSound();
        Bomba.showMenu();
        stopThread();
        Bomba.gameDisplayable = null;
    }

    /**
     * Up and left move the selection up, down and right move it down. FIRE selects the item, which
     * leads to select().
     */
    private void handleMenu(int keyCode)
    {
        switch (getGameAction(keyCode))
        {
            case UP:
            case LEFT:
                menu.up();
                repaint();
                break;
            case DOWN:
            case RIGHT:
                menu.down();
                repaint();
                break;
            case FIRE:
                menu.select();
                break;
        }
    }

    /**
     * Ends all movement: clears the direction and any pending action, and shows the player
     * waiting.
     */
    private void stop()
    {
        divX = 0;
        divY = 0;
        action = -1;
        player.setState(Player.WAIT);
        setPlayerAnimation(Player.WAIT);
        setPlayerDisplay(PlayerDisplay.WAIT);
    }

    /**
     * Runs only while the player stands exactly on a tile. The first switch applies the tile under
     * the player and returns for every tile that decides the outcome by itself. Only 't' (after a
     * teleport), 'm' and plain tiles go on to the second switch, which turns the pending action
     * into a move or a fire toggle.
     */
    private void checkField()
    {
        if (moveCount > 0)
            return;

        // get ID of actula field
        char tileID = gsf.getId(player.levelX, player.levelY);
        switch (tileID)
        {
            // For these tiles the player loses all direction, and the FALL animation starts. While
            // FALL plays, key presses are ignored.
            case ' ':
            case '!':
            case '#':
            case '*':
            case '+':
            case '-':
                divX = 0;
                divY = 0;
                player.setState(Player.WAIT);
                setPlayerAnimation(Player.FALL);
                return;
            // Keeps the current direction. If the next tile blocks, setPlayerMovement() reverses
            // the direction for this state.
            case 'o':
                player.setState(Player.SLOAP);
                if (setPlayerMovement(divX, divY))
                {
                    setPlayerDisplay(PlayerDisplay.SLOAP);
                }
                return;
            case 't':
                // teleport() sets this flag, so the pad the player arrives on does not start
                // another teleport while it stays set.
                if (!player.teleporting)
                {
                    Config.playTeleportSound();
                    state = TELEPORT_FADE_IN;
                    setPlayerDisplay(PlayerDisplay.BEAM);
                    createFader(255);
                    return;
                }
                break;
            // Conveyor tiles force a one-tile move in a fixed direction, whatever key is held.
            case 'u':
                player.setState(Player.ROLL);
                if (setPlayerMovement(0, -1))
                {
                    setPlayerAnimation(Player.UP);
                    setPlayerDisplay(PlayerDisplay.ROLL);
                }
                return;
            case 'r':
                player.setState(Player.ROLL);
                if (setPlayerMovement(1, 0))
                {
                    setPlayerAnimation(Player.RIGHT);
                    setPlayerDisplay(PlayerDisplay.ROLL);
                }
                return;
            case 'l':
                player.setState(Player.ROLL);
                if (setPlayerMovement(-1, 0))
                {
                    setPlayerAnimation(Player.LEFT);
                    setPlayerDisplay(PlayerDisplay.ROLL);
                }
                return;
            case 'd':
                player.setState(Player.ROLL);
                if (setPlayerMovement(0, 1))
                {
                    setPlayerAnimation(Player.DOWN);
                    setPlayerDisplay(PlayerDisplay.ROLL);
                }
                return;
            // Arms a bomb at this tile and then lets the pending action run, so the player can
            // leave the tile in the same frame.
            case 'm':
                bombX = player.levelX;
                bombY = player.levelY;
                fire = true;
                break;
            default:
                player.setState(Player.WAIT);
                break;
        }

        // A direction starts a 16-step move if the neighbouring tile allows it.
        switch (action)
        {
            case 0:
                stop();
                return;
            case UP:
                if (setPlayerMovement(0, -1))
                {
                    setPlayerAnimation(Player.UP);
                    setPlayerDisplay(PlayerDisplay.RUN);
                }
                return;
            case RIGHT:
                if (setPlayerMovement(1, 0))
                {
                    setPlayerAnimation(Player.RIGHT);
                    setPlayerDisplay(PlayerDisplay.RUN);
                }
                return;
            case DOWN:
                if (setPlayerMovement(0, 1))
                {
                    setPlayerAnimation(Player.DOWN);
                    setPlayerDisplay(PlayerDisplay.RUN);
                }
                return;
            case LEFT:
                if (setPlayerMovement(-1, 0))
                {
                    setPlayerAnimation(Player.LEFT);
                    setPlayerDisplay(PlayerDisplay.RUN);
                }
                return;
            // FIRE toggles arming and stores the current tile as the bomb position. Action goes
            // back to -1 so one key release toggles only once.
            case FIRE:
                player.setState(Player.WAIT);
                setPlayerAnimation(Player.WAIT);
                fire = !fire;
                if (fire)
                {
                    setPlayerDisplay(PlayerDisplay.FIRE);
                    bombX = player.levelX;
                    bombY = player.levelY;
                } else
                {
                    setPlayerDisplay(PlayerDisplay.WAIT);
                }
                action = -1;
                return;
        }

        // Once the last explosion has ended, the explosion display goes back to waiting.
        if (playerDisplay.state == PlayerDisplay.EXPLODE && gsf.getNumExplosions() == 0)
            setPlayerDisplay(PlayerDisplay.WAIT);
    }

    /**
     * Advances an active move by one step each frame. At moveCount 8, halfway through the move, it
     * sets off an armed bomb. Otherwise, if the tile being left is '1', that tile becomes '-'.
     * player.levelX/levelY still name the starting tile at that point, because they are updated
     * only when moveCount reaches 0.
     */
    private void checkMove()
    {
        if (moveCount <= 0)
            return;
        if (moveCount == 8)
        {
            if (fire)
            {
                gsf.explodeBomb(bombX, bombY);
                setPlayerDisplay(PlayerDisplay.EXPLODE);
                fire = false;
            } else
            {
                char tileID = gsf.getId(player.levelX, player.levelY);
                if (tileID == '1')
                    gsf.changeTile(player.levelX, player.levelY, '-');
            }
        }
        move();
        if (!pressed)
        {
            action = 0;
        }
    }

    /**
     * Sets the direction and starts a 16-step move unless the target tile blocks. When blocked: a
     * conveyor-driven player (ROLL) stops and its tile becomes '-', SLOAP bounces back the other
     * way, anything else stops.
     */
    private boolean setPlayerMovement(int dx, int dy)
    {
        divX = dx;
        divY = dy;
        // Looks at the neighbouring tile in the new direction. Only these four ids block.
        switch (gsf.getId(player.levelX + divX, player.levelY + divY))
        {
            case 'N':
            case 'P':
            case 'W':
            case 'n':
                if (player.getState() == Player.ROLL)
                {
                    divX = 0;
                    divY = 0;
                    gsf.changeTile(player.levelX, player.levelY, '-');
                    setPlayerAnimation(Player.FALL);
                    return false;
                }
                if (player.getState() == Player.SLOAP)
                {
                    // SLOAP bounces: with divX 1 the player now moves with divX -1, and the move
                    // goes on.
                    divX = -divX;
                    divY = -divY;
                    player.invertAnimation();
                    return true;
                }
                stop();
                return false;
            default:
                break;
        }
        // Sixteen steps per tile. The first step is taken right away, so moveCount is 15 on
        // return.
        moveCount = 16;
        move();
        return true;
    }

    private void setPlayerAnimation(int ani)
    {
        player.setAnimation(ani);
    }

    /**
     * While explosions are active they take priority on the display for the normal states; DIE,
     * FIRE and NEXTLEVEL are always shown, and unknown states are ignored.
     */
    private void setPlayerDisplay(int state)
    {
        switch (state)
        {
            case PlayerDisplay.WAIT:
            case PlayerDisplay.RUN:
            case PlayerDisplay.EXPLODE:
            case PlayerDisplay.BEAM:
            case PlayerDisplay.SLOAP:
            case PlayerDisplay.ROLL:
                if (gsf.getNumExplosions() > 0)
                {
                    playerDisplay.setState(PlayerDisplay.EXPLODE);
                    return;
                }
                break;
            case PlayerDisplay.DIE:
            case PlayerDisplay.FIRE:
            case PlayerDisplay.NEXTLEVEL:
                break;
            default:
                return;
        }
        playerDisplay.setState(state);
    }

    private void move()
    {
        moveX();
        moveY();
    }

    /**
     * Moves the sprite when the player is near a level edge or the field cannot scroll. Otherwise
     * the field scrolls. xDir is 0 for divX = 1 and 1 for divX = -1, which shifts the bounds by
     * one for leftward moves. With xMin 3, moving left from column 3 gives 3 < 4, so the sprite
     * moves. Moving right from column 3 gives 3 < 3, which is false, so the field scrolls. Because
     * of short-circuit evaluation, scrollH() is called only inside the bounds.
     */
    private void moveX()
    {
        if (divX == 0)
            return;
        int xDir = (1 - divX) / 2;
        if (player.levelX < (xMin + xDir) || player.levelX > (xMax + xDir) || !gsf.scrollH(divX))
            player.moveX(divX);
        moveCount -= Math.abs(divX);
        // The tile position changes by exactly one tile, whatever the step size, when the move
        // completes.
        if (moveCount == 0)
        {
            player.moveLevelPos(divX / Math.abs(divX), 0);
        }
    }

    /**
     * Same rule as moveX() on the vertical axis, using yMin/yMax and scrollV().
     */
    private void moveY()
    {
        if (divY == 0)
            return;
        int yDir = (1 - divY) / 2;
        if (player.levelY < (yMin + yDir) || player.levelY > (yMax + yDir) || !gsf.scrollV(divY))
            player.moveY(divY);
        moveCount -= Math.abs(divY);
        if (moveCount == 0)
        {
            player.moveLevelPos(0, divY / Math.abs(divY));
        }
    }

    /**
     * Teleports the player to the first other Teleport we found
     */

    private void teleport()
    {
        // Scans row by row and takes the first 't' that is not the player's own tile. If no other
        // 't' exists, the position does not change and the fade still completes.
        int ySize = Bomba.level.getHeight();
        int xSize = Bomba.level.getWidth();
        for (int y = 0; y < ySize; y++)
            for (int x = 0; x < xSize; x++)
            {
                if (gsf.getId(x, y) == 't' && !(x == player.levelX && y == player.levelY))
                {
                    gsf.setPlayerPos(x, y, player);
                    player.setLevelPos(x, y);
                    player.teleporting = true;
                    gsf.paint();
                    return;
                }
            }
    }

    /**
     * Negative durations are skipped. run() passes 25 minus the frame time, which is negative when
     * a frame took longer than 25 ms.
     */
    public static void sleep(long ms)
    {
        if (ms < 0)
            return;
        try
        {
            Thread.sleep(ms);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The fader covers only the playfield. Its completion calls rasterFinished(), which moves the
     * current sequence on.
     */
    private void createFader(int color)
    {
        br = new BlendRaster(Config.PLAYFIELDSTARTX, Config.PLAYFIELDSTARTY, Config.PLAYFIELDWIDTH, Config.PLAYFIELDHEIGHT, 4, 4, color);
        br.speed = 5;
        br.setListener(this);
    }

    /**
     * Start the Next Level Sequence by activating the fader
     */
    public void startBlendNextLevel()
    {
        state = NEXTLEVEL_FADE_IN;
        setPlayerDisplay(PlayerDisplay.NEXTLEVEL);
        createFader(0xff00);
        // The clock is paused so its remaining time is kept for the time bonus that
        // rasterFinished() reads.
        clock.pause();
    }

    /**
     * Start the Lost Live Sequence by activating the fader
     */
    public void startBlendLostLive()
    {
        state = LOSTLIVE_FADE_IN;
        setPlayerDisplay(PlayerDisplay.DIE);
        createFader(0xff0000);
        clock.pause();
    }

    public void paint(Graphics g)
    {
        // exitGame() sets Player.anim to null, so no frame is painted after leaving the game.
        if (Player.anim == null)
            return;
        g = startPaint(g);
        switch (state)
        {
            // INIT draws the background once and then falls through into PLAY in the same frame.
            case INIT:
                if (bgImage != null)
                {
                    g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    bgImage = null;
                    Config.gc();
                }
                state = PLAY;
            case PLAY:
                checkField();
                checkMove();
                gsf.update(g);
                player.paint(g);
                Config.paintClock(g, clock);
                // Bombs and lives are drawn only when they change, using the stored old values.
                int bombs = gsf.getNumBombs();
                if (bombs != oldBombs)
                {
                    oldBombs = bombs;
                    Config.paintBombs(g, bombs);
                }
                if (lives != oldLives)
                {
                    oldLives = lives;
                    Config.paintLives(g, lives, player);
                }
                break;
            case MENU:
                if (menu.isVisible())
                {
                    gsf.paint(g);
                    player.paint(g);
                    menu.paint(g, Config.MENU_X);
                }
                break;
            // Fade-out states first draw the rebuilt field, then fall through to draw the fader
            // over it.
            case NEXTLEVEL_FADE_OUT:
            case LOSTLIVE_FADE_OUT:
            case TELEPORT_FADE_OUT:
                if (bgImage != null)
                {
                    g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    bgImage = null;
                    Config.gc();
                }
                gsf.paint(g);

            case NEXTLEVEL_FADE_IN:
            case LOSTLIVE_FADE_IN:
            case TELEPORT_FADE_IN:
                int x = g.getClipX();
                int y = g.getClipY();
                int w = g.getClipWidth();
                int h = g.getClipHeight();
                // clipRect only narrows the current clip, so the previous clip is saved above and
                // restored after the fader is drawn.
                g.clipRect(Config.PLAYFIELDSTARTX, Config.PLAYFIELDSTARTY, Config.PLAYFIELDWIDTH, Config.PLAYFIELDHEIGHT);

                br.paint(g);

                g.setClip(x, y, w, h);

                break;
            // Moves one point per frame into the score, first from the level bonus and then from
            // the time bonus. With bonus 3 and timeBonus 2, the count takes five frames and adds
            // 5, then waits for a key.
            case NEXTLEVEL_COUNTBONUS:
                Config.paintCountBonus(g, bonus, timeBonus, score);
                if (bonus > 0)
                {
                    bonus--;
                    score++;
                } else if (timeBonus > 0)
                {
                    timeBonus--;
                    score++;
                } else
                {
                    state = NEXTLEVEL_COUNTBONUS_WAIT;
                }
                break;
            // Card states draw once and then wait in a *_WAIT state for a key release.
            case NEXTLEVEL_CARD:
                Config.paintNextLevel(g);
                state = NEXTLEVEL_CARD_WAIT;
                break;
            case LOSTLIVE_CARD:
                Config.paintLives(g, lives, player);
                Config.paintClock(g, clock);
                Config.paintBombs(g, gsf.getNumBombs());
                if (lives <= 0)
                {
                    Config.paintGameOver(g);
                } else
                {
                    Config.paintLostLive(g);
                }
                state = LOSTLIVE_CARD_WAIT;
                break;
            // Draws the farewell screen once and then switches to EXIT. run() then calls
            // exitGame(), which keeps this screen up for 2 s.
            case GAMEOVER:
                g.setColor(0);
                if (Bomba.isSmallScreen())
                    g.fillRect(0, 0, Config.SCREENWIDTH, Config.SCREENHEIGHT);
                else
                    g.fillRect(Config.PLAYFIELDSTARTX, Config.PLAYFIELDSTARTY, Config.PLAYFIELDWIDTH, Config.PLAYFIELDHEIGHT);
                Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
                try
                {
                    Image image = Image.createImage("/teaser.png");
                    g.setColor(0xff0000);
                    g.setFont(font);
                    if (Bomba.isSmallScreen())
                    {
                        g.drawImage(image, 88, Config.SCREENHEIGHT, Graphics.BOTTOM | Graphics.HCENTER);
                        g.drawString("Good bye", 88, Config.SCREENHEIGHT - Config.idCard.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
                    } else
                    {
                        g.drawImage(image, 88, 198 - font.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
                        g.drawString("Good bye", 88, 198, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                    image = null;
                    Config.gc();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                state = EXIT;
                break;
            default:
                break;
        }
        playerDisplay.paint(g);
        stopPaint(g);
    }

    /**
     * Handles input per state. Movement starts on key press, while FIRE and the waiting states
     * react to release.
     */
    public void keyReleased(int keyCode)
    {
        switch (state)
        {
            case PLAY:
                // The soft keys open the pause menu and stop the animation thread.
                if (keyCode == Config.SOFTKEY1 || keyCode == Config.SOFTKEY2)
                {
                    state = MENU;
                    action = 0;
                    pressed = false;
                    menu.setVisible(true);
                    clock.pause();
                    stopThread();
                    repaint();
                    return;
                }
                // The fall animation blocks input while it plays.
                if (player.getAnimation() == Player.FALL)
                    break;
                // Releasing any key clears `pressed`, so the current move finishes and the player
                // stops.
                pressed = false;
                if (getGameAction(keyCode) == FIRE && gsf != null && player != null)
                {
                    char id = gsf.getId(player.levelX, player.levelY);
                    // FIRE counts only while standing on an 'A', 'B' or 'C' tile. checkField()
                    // acts on it once the player is on a tile.
                    switch (id)
                    {
                        case 'A':
                        case 'B':
                        case 'C':
                            action = FIRE;
                    }
                }
                break;
            case MENU:
                if (menu.isVisible())
                    handleMenu(keyCode);
                break;
            case NEXTLEVEL_COUNTBONUS_WAIT:
                state = NEXTLEVEL_CARD;
                break;
            case NEXTLEVEL_CARD_WAIT:
                // Builds the next level, then paints it synchronously. That paint runs INIT and
                // switches to PLAY, so the new field is drawn before the fader is reversed. The
                // state is then set to the fade-out state.
                level++;
                if (Bomba.isSmallScreen())
                    repaint = true;
                newGame();
                repaint();
                serviceRepaints();
                br.invert();
                state = NEXTLEVEL_FADE_OUT;
                break;
            case LOSTLIVE_CARD_WAIT:
                // With no lives left, the game ends. Otherwise the same level restarts behind a
                // reversed fader.
                if (lives <= 0)
                {
                    state = GAMEOVER;
                } else
                {

                    if (Bomba.isSmallScreen())
                        repaint = true;
                    newGame();
                    repaint();
                    serviceRepaints();
                    br.invert();
                    state = LOSTLIVE_FADE_OUT;
                }
                break;
        }
    }

    public void keyPressed(int keyCode)
    {
        // Soft keys act only on release.
        if (keyCode == Config.SOFTKEY1 || keyCode == Config.SOFTKEY2)
            return;
        if (state != PLAY || player.getAnimation() == Player.FALL)
            return;
        // Only directions are taken here. They set the action that checkField() starts on the next
        // frame when the player is on a tile.
        int gameAction = getGameAction(keyCode);
        switch (gameAction)
        {
            case UP:
            case DOWN:
            case LEFT:
            case RIGHT:
                action = gameAction;
                pressed = true;
                break;
        }
    }

    /**
     * Frame loop aiming at about 25 ms per frame. Each pass either repaints or, once the state is
     * EXIT, leaves the game. The loop continues only while `runner` is this thread.
     */
    public void run()
    {
        Thread thisThread = Thread.currentThread();
        while (runner == thisThread)
        {
            // Schleife fuer Animation und Szenenwechsel
            if (state == EXIT)
            {
                exitGame();

            } else
            {
                long time = System.currentTimeMillis();
                repaint();
                time = System.currentTimeMillis() - time;
                sleep(25 - time);
            }
        }
    }

    /**
     * Continue resumes play and restarts the thread and the clock. Exit jumps to GAMEOVER and
     * restarts the thread so the farewell screen is painted and run() reaches EXIT.
     */
    public void select(MenuItem mi)
    {
        if (mi == cont)
        {
            state = PLAY;
            jbInit();
            menu.setVisible(false);
            startThread();
            clock.start();
            return;
        }

        if (mi == exit)
        {
            state = GAMEOVER;
            menu.setVisible(false);
            repaint();
            startThread();
            return;
        }
    }

    /**
     * Fader callback that moves each sequence to its next state.
     */
    public void rasterFinished(BlendRaster blend)
    {
        switch (state)
        {
            case NEXTLEVEL_FADE_IN:
                Config.playNextLevelSound();
                bonus = Bomba.level.getBonus();
                // Whole seconds left on the clock. For example, 42 500 ms gives a time bonus of
                // 42.
                timeBonus = (int) (clock.getTime() / 1000);
                Bomba.level.setNextLevel();
                state = NEXTLEVEL_COUNTBONUS;
                player.reset();
                return;
            case NEXTLEVEL_FADE_OUT:
            case LOSTLIVE_FADE_OUT:
                Config.playStartSound();
                state = INIT;
                br = null;
                return;
            // A life is taken here, when the fade-in ends. The card and the sound then depend on
            // whether any lives remain.
            case LOSTLIVE_FADE_IN:
                state = LOSTLIVE_CARD;
                lives--;
                if (lives <= 0)
                    Config.playGameOverSound();
                else
                    Config.playLostLiveSound();
                return;
            case TELEPORT_FADE_IN:
                // The player is moved while the playfield is covered, and then the same fader is
                // reversed to fade back in.
                teleport();
                br.invert();
                state = TELEPORT_FADE_OUT;
                return;
            case TELEPORT_FADE_OUT:
                state = PLAY;
                br = null;
                // If the key was released during the teleport, the player stops on arrival.
                if (!pressed)
                {
                    action = 0;
                }
                return;
        }
    }

    /**
     * Works only during PLAY. Like the soft-key path, it opens the menu and stops the thread and
     * clock, and it paints the menu at once.
     */
    public void pause()
    {
        if (state == PLAY)
        {
            state = MENU;
            menu.setVisible(true);
            clock.pause();
            stopThread();
            repaint();
            serviceRepaints();
        }
    }
}
