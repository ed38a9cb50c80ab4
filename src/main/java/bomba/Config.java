/*
 * Holds screen, playfield and menu layout constants, and on construction loads the shared digit
 * strip and one media player per sound. Static helpers play sounds, gated by flags in
 * StartDisplayable, and paint HUD pieces and id-card screens centred over the playfield. The
 * constructor must run before paintClock or paintBombs, since it sets the renderer they use. The
 * card image is loaded on demand and released after each message screen.
 */
package bomba;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public class Config extends Config_generic {

    //Frames per second
    public static final int FPS = 40;

    //Screen dimensions
    public static final int SCREENWIDTH = 176;
    public static final int SCREENHEIGHT = 220; //normal screen-height
    public static final int LARGESCREENHEIGHT = 220;  //large screen-height

    //Fonts
    public static final int FONT_SMALL = Font.SIZE_SMALL;
    public static final int FONT_MEDIUM = Font.SIZE_MEDIUM;
    public static final int FONT_LARGE = Font.SIZE_LARGE;

    //Font for Help
    public static final Font HELP_FONT = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Config.FONT_SMALL);

    /**
     * Room for seven lines of the small help font.
     */
    public static final int HELP_HEIGHT = Config.HELP_FONT.getHeight() * 7;

    public static final int HELP_ARRAY_WIDTH = 8;

    //Soft keys
    public static final int SOFTKEY1 = -6;
    public static final int SOFTKEY2 = -7;

    //Game Dimensions
    public static final int ELEMENTWIDTH = 16;
    public static final int ELEMENTHEIGHT = 16;

    //Element positions
    public static final int PLAYFIELDSTARTX = 24;
    public static final int PLAYFIELDSTARTY = 70;
    public static final int PLAYFIELDWIDTH = 128;
    public static final int PLAYFIELDHEIGHT = 128;

    public static final int PLAYERDISPLAYX = 9;
    public static final int PLAYERDISPLAYY = 4;
    public static final int PLAYERDISPLAYWIDTH = 47;
    public static final int PLAYERDISPLAYHEIGHT = 42;

    //Resource Pathes
    public static final String RESOURCE = "/";

    //Font
    public static final int MENUFONTSIZE = 16;// used as text size for the MenuItems
    public static final int MENUYPOS = 20;

    /**
     * Half of SCREENWIDTH, so strings drawn with HCENTER at MENU_X are centred on the 176-pixel
     * screen.
     */
    public static final int MENU_X = 88;
    public static final int MENU_WIDTH = 114;
    public static final int MENU_Y_CORRECT = 0;

    /**
     * Text offsets are relative to the id card's top-left corner, not to the screen.
     */
    private static final int TEXT1_X = 45;
    private static final int TEXT1_Y = 28;

    private static final int TEXT2_X = 45;
    private static final int TEXT2_Y = 42;

    private static final int TEXT3_X = 60;
    private static final int TEXT3_Y = 73;

    /**
     * Loaded lazily by paintID and set back to null after message screens; Bomba.isSmallScreen
     * reads its width.
     */
    public static Image idCard;
    private static int idCardX;
    private static int idCardY;

    private static javax.microedition.media.Player exploSound;
    private static javax.microedition.media.Player titleSound;
    private static javax.microedition.media.Player teleportSound;
    private static javax.microedition.media.Player lostLiveSound;
    private static javax.microedition.media.Player gameOverSound;
    private static javax.microedition.media.Player startSound;
    private static javax.microedition.media.Player nextLevelSound;

  	
    /**
     * Digit renderer shared by the clock and the bomb counter. It stays null if segment.png fails
     * to load.
     */
    private static Number number;

    public Config() {

	try {
	    Image image;
	    image = Image.createImage(RESOURCE.concat("segment.png"));
	    number = new Number(image, 4, 0);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}

	// Each player is built once. A failed load leaves its field null, which playSound then skips.
	exploSound = createSound("explo.amr","audio/amr",1);
	titleSound = createSound("titel.mid","audio/midi", 1);
	teleportSound = createSound("teleport.mid","audio/midi", 1);
	lostLiveSound = createSound("lost.mid","audio/midi", 1);
	gameOverSound = createSound("gameOver.mid","audio/midi", 1);

	startSound = createSound("start.mid","audio/midi", 1);

	nextLevelSound = createSound("win.mid","audio/midi", 1);

    }

    /**
     * Streams the resource into a player, where a loop count of 1 plays it once. Any exception is
     * printed and yields null.
     */
    private  javax.microedition.media.Player createSound(String name, String typ, int count) {

	try {
                InputStream in = getClass().getResourceAsStream(RESOURCE.concat(name));
		javax.microedition.media.Player sound = Manager.createPlayer(in, typ);
		sound.setLoopCount(count);
		return sound;

	} catch (Exception ex) {
	    ex.printStackTrace();
	    return null;
	}

    }

    // loop: deallocate the player first so it restarts from the beginning
    private static void playSound(javax.microedition.media.Player sound, boolean loop) 
		{
        if (sound == null) {
                return;
        }
        try {
        	if(loop)
					sound.deallocate();
                sound.start();
        } catch (MediaException ex) {
                ex.printStackTrace();
        }

}
    public static void playLostLiveSound() 
	{
	// Effect sounds play only while StartDisplayable.effectSound is set; the title tune follows
	// its own titleSound flag.
	if (StartDisplayable.effectSound) 
		{
		playSound(lostLiveSound, true);     
		}
    }
    
	public static void playGameOverSound() 
	{
		if (StartDisplayable.effectSound) {
                playSound(gameOverSound, true);
        }
}
    public static void playNextLevelSound() 
    {
        if (StartDisplayable.effectSound) {
        	playSound(nextLevelSound, true);
        }
}
public static void playStartSound() 
{
	if (StartDisplayable.effectSound) {
                           	playSound(startSound, true);
                        }
}
public static void playTeleportSound() 
{
	if (StartDisplayable.effectSound) {
   	playSound(teleportSound, true);
}
}

    public  static void playExploSound() {
	if (StartDisplayable.effectSound) {
                // The explosion passes false, so its player is started without the deallocate step
                // the other sounds use.
                playSound(exploSound, false);
	}
    }

   
    public static void playTitleSound() {
      if (StartDisplayable.titleSound) {
          playSound(titleSound, true);
        }
    }

    public static void stopTitleSound() {
    	// Releases the title player regardless of the title flag; a null player from a failed load
    	// is skipped.
    	if (titleSound != null) {
    	    titleSound.deallocate();
    	}
            }
     
    public static void paintClock(Graphics g, Clock clock) {
	clock.paint(g, MENU_X, TEXT1_Y, number);
    }

    /**
     * Draws the bomb count with the shared renderer at y 8 in the menu column.
     */
    public static void paintBombs(Graphics g, int bombs) {
	number.digits = 1;
	number.value = bombs;
	number.paint(g, MENU_X, 8);
    }

    public static void paintLives(Graphics g, int lives, Player player) {
	int x = 115;
	int y = 6;
	// Slots sit 17 pixels apart from x 115, a 16-pixel cell plus a 1-pixel gap. With 2 lives, the
	// figure fills slots at 115 and 132, and the rest up to MAX_LIVES are filled with flat
	// 0xd9dbee.
	for (int i = 0; i < StartDisplayable.MAX_LIVES; i++) {
	    if (i < lives) {
		player.paint(g, x, y, 0, Player.WAIT);
	    } else {
		g.setColor(0xd9dbee);
		g.fillRect(x, y, ELEMENTWIDTH, ELEMENTHEIGHT);
	    }
	    x = x + 17;
	}
    }

    private static void paintID(Graphics g) {
	g.setColor(0x000000);
	g.fillRect(PLAYFIELDSTARTX, PLAYFIELDSTARTY, PLAYFIELDWIDTH, PLAYFIELDHEIGHT);
	try {
	    if (idCard == null) {
		idCard = Image.createImage(Config.RESOURCE.concat("idcard.png"));
	    }
	    int gap = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL).getHeight();
	    // Centres the card horizontally, and vertically in the space below one small bold line.
	    // For example, a 100-pixel-wide card lands at x 24 + 14 = 38. The stored corner positions
	    // the callers' text.
	    idCardX = PLAYFIELDSTARTX + (PLAYFIELDWIDTH - idCard.getWidth()) / 2;
	    idCardY = PLAYFIELDSTARTY + gap + (PLAYFIELDHEIGHT - gap - idCard.getHeight()) / 2;
	    g.drawImage(idCard, idCardX, idCardY, Graphics.TOP | Graphics.LEFT);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    public static void paintIdCard(Graphics g, String text) {
	paintID(g);
	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	// Message text is drawn in the black left set by paintID. The colour then switches to white
	// for the prompt, centred on MENU_X at y 72.
	g.drawString(text, idCardX + TEXT3_X, idCardY + TEXT3_Y, Graphics.BASELINE | Graphics.HCENTER);
	g.setColor(0xffffff);
	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
	g.drawString("Press any key", Config.MENU_X, Config.MENU_Y_CORRECT + 72, Graphics.TOP | Graphics.HCENTER);
    }

    public static void paintLostLive(Graphics g) {
	// Each message screen drops the card after drawing, so the next paintID loads it again.
	paintIdCard(g, "Lost a live!");
	idCard = null;
	Config.gc();
    }

    public static void paintGameOver(Graphics g) {
	paintIdCard(g, "Game Over!");
	idCard = null;
	Config.gc();
    }

    public static void paintNextLevel(Graphics g) {
	// Shows the number of the level after the current one.
	paintIdCard(g, "Next Level " + (Bomba.level.getLevelNum() + 1));
	idCard = null;
	Config.gc();
    }

    public static void paintCountBonus(Graphics g, int bonus, int timebonus, int score) {
	paintID(g);
	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
	g.drawString("Bonus: " + bonus, idCardX + TEXT1_X, idCardY + TEXT1_Y, Graphics.BASELINE | Graphics.LEFT);
	g.drawString("Time: " + timebonus, idCardX + TEXT2_X, idCardY + TEXT2_Y, Graphics.BASELINE | Graphics.LEFT);
	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	g.drawString("Score: " + score, idCardX + TEXT3_X, idCardY + TEXT3_Y, Graphics.BASELINE | Graphics.HCENTER);
	// The card stays loaded while either bonus is nonzero. Only when both reach 0 is it released
	// and the key prompt shown.
	if (bonus == 0 && timebonus == 0) {
	    idCard = null;
	    Config.gc();
	    g.setColor(0xffffff);
	    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
	    g.drawString("Press any key", Config.MENU_X, Config.MENU_Y_CORRECT + 72, Graphics.TOP | Graphics.HCENTER);
	}
    }

    public static void gc() {
	System.gc();
    }
}
