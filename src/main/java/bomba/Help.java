/*
 * Shows the help pages and the about screen: a text band at the top scrolled by a ScrollText, with
 * a picture or a tile legend below it for the current page. All texts are read from resources in
 * the constructor. When the scroller reports that a text has ended, scrollFinished restarts the
 * about text or moves to the next help page. paint redraws the lower area only on the first call
 * after each reset, tracked by first, but repaints the text band on every call. On page HELP_2 a
 * frame counter cycles through the three bomb sizes and their blast shapes.
 */
package bomba;

import de.pritavio.GameAPI.ScrollText;
import de.pritavio.GameAPI.ScrollTextListener;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Help implements ScrollTextListener {

    /**
     * True until the lower area has been painted once after a reset or page change.
     */
    boolean first = true;

    public static final int HELP_1 = 1;
    public static final int HELP_2 = 2;
    public static final int HELP_3 = 3;
    public static final int HELP_4 = 4;

    public static final int ABOUT = 9;

    /**
     * Side length in cells of the blast grid drawn by paintArray: 7 cells, offsets -3 to 3.
     */
    private static final int SHOWRADIUS = 7;
    /**
     * Number of paint calls each bomb size stays on the HELP_2 page.
     */
    private static final int DELAY = 45;

    private static String[] help1;
    private static String[] help2;
    private static String[] help3;
    private static String[] help4;
    private static String[] about;

    private ScrollText scrollText;


    private Image borderImage;

    private int page;

    private int delayCounter;
    private int stateBombArray = 0;

    public Help(int page) {
        super();
        try {
            help1 = getText("/help1.dat");
            help2 = getText("/help2.dat");
            help3 = getText("/help3.dat");
            help4 = getText("/help4.dat");
            about = getText("/about.dat");
            this.page = page;
            String[] text = null;
            // Any page number other than ABOUT starts on the first help text.
            if (this.page == ABOUT) text = about;
            else text = help1;
            scrollText =
            new ScrollText(text, Config.SCREENWIDTH,
            Config.HELP_HEIGHT, 1);
            scrollText.setListener(this);
            delayCounter = DELAY;
            borderImage = Image.createImage("/border.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        reset();
    }

    /**
     * Each byte becomes one char; every '\r' counts a row and is dropped, and the kept '\n' marks
     * where rows are split. So "ab\r\ncd\r\n" gives {"ab", "cd"}, and rows must end with "\r\n" to
     * be counted.
     */
    private String[] getText(String name) throws IOException {
        InputStream is = getClass().getResourceAsStream(name);
        String s = "";
        int rows = 0;
        try {
            for (int c = is.read(); c != -1; c = is.read()) {
                if (c == '\r') rows++; else s+=(char)c;
            }
        } finally {
            is.close();
        }
        String[] text = new String [rows];
        int beginIndex = 0;
        for (int i=0; i < text.length; i++) {
            int endIndex = s.indexOf("\n", beginIndex);
            text[i] = s.substring(beginIndex, endIndex);
            beginIndex = endIndex+1;
        }
        return text;
    }

    /**
     * Only help pages have a text here; ABOUT and any other value give null.
     */
    private String[] getText() {
        switch (page) {
            case HELP_1 : return help1;
            case HELP_2 : return help2;
            case HELP_3 : return help3;
            case HELP_4 : return help4;
        }
        return null;
    }

    public void reset() {
        first = true;
    }

    /**
     * Pages wrap within 1 to 4: page 4 with step 1 becomes 1 and page 1 with step -1 becomes 4.
     * Stepping onto HELP_2 restarts the bomb cycle at the small bomb.
     */
    public void next(int step) {
        reset();
        page+=step;
        if (page < HELP_1) page = HELP_4;
        else if (page > HELP_4) page = HELP_1;
        else if (page == HELP_2) {
            delayCounter = DELAY;
            stateBombArray = 0;
        }
        scrollText.reset();
        scrollText.text = getText();
    }

    public void paint(Graphics g) {
        if (first) {
            // The whole screen is cleared once: band background, border tiles down both edges, and
            // black below the band.
            g.setClip(0, 0, Config.SCREENWIDTH, Config.SCREENHEIGHT);
            g.setColor(Config.HELP_BG1_COLOR);
            g.fillRect(0,0,Config.SCREENWIDTH, Config.HELP_HEIGHT);
            for (int y=0; y < Config.HELP_HEIGHT; y+=borderImage.getHeight()) {
                g.drawImage(borderImage, 0, y, Graphics.LEFT|Graphics.TOP);
                g.drawImage(borderImage, Config.SCREENWIDTH, y, Graphics.RIGHT|Graphics.TOP);
            }
            g.setColor(0x000000);
            g.fillRect(0, Config.HELP_HEIGHT, Config.SCREENWIDTH, Config.SCREENHEIGHT);
            switch (page) {
                case ABOUT:
                    drawTeaser(g);
                    break;
                case HELP_1:
                    drawTeaser(g);
                    break;
                case HELP_2 :
                    switch (stateBombArray) {
                        case 0 :
                            paintElementText(g, 'A',
                                             Language.SMALL_BOMB, 0);
                            paintArray(g, 1);
                            break;
                        case 1 :
                            paintElementText(g, 'B',
                                             Language.MED_BOMB, 0);
                            paintArray(g, 2);
                            break;
                        case 2 :
                            paintElementText(g, 'C',
                                             Language.LARGE_BOMB, 0);
                            paintArray(g, 3);
                            break;
                    }
                    break;
                case HELP_3 :
                    paintElementText(g, 'o', Language.ICE, 0);
                    paintElementText(g, 'm', Language.MINE, 1);
                    paintElementText(g, '1', Language.BROESEL, 2);
                    break;
                case HELP_4 :
                    paintElementText(g, 'f', Language.FIX, 0);
                    paintElementText(g, 'l', Language.ROLLTREPPE, 1);
                    paintElementText(g, 't', Language.TELEPORTER, 2);
                    break;
            }
            first = false;
        }
        // On every call only the part of the band between the borders is refilled; the clip then
        // widens to the full band for the text.
        g.setClip(borderImage.getWidth(), 0,
                  Config.SCREENWIDTH-(2*borderImage.getWidth()),
                  Config.HELP_HEIGHT);
        g.setColor(Config.HELP_BG1_COLOR);
        g.fillRect(0, 0, Config.SCREENWIDTH, Config.HELP_HEIGHT);
        g.setClip(0, 0, Config.SCREENWIDTH, Config.HELP_HEIGHT);
        g.setColor(Config.HELP_FG_COLOR);
        g.setFont(Config.HELP_FONT);
        scrollText.paint(g);
        if (page == HELP_2) {
            // Starting at 45, the counter reaches 0 after 45 calls; the next call resets first and
            // selects the next bomb, which is drawn on the following call, cycling 0, 1, 2.
            if (delayCounter <= 0) {
                reset();
                delayCounter = DELAY;
                stateBombArray++;
                if (stateBombArray >= 3) stateBombArray = 0;
            }
            delayCounter--;
        }
        Bomba.animated.nextPhase();
    }



    /**
     * The image is loaded on each call and the reference is dropped before Config.gc(), so it is
     * not kept between screens.
     */
    private static void drawTeaser(Graphics g) {
        try {
            Image image = Image.createImage("/teaser.png");
            g.drawImage(image, Config.SCREENWIDTH/2,
                        Config.SCREENHEIGHT, Graphics.HCENTER|Graphics.BOTTOM);
            image = null;
            Config.gc();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a tile at x 5 and its label at x 26, in rows 17 pixels apart starting just below the
     * text band.
     */
    private static void paintElementText(Graphics g, char c, String t, int line) {
        Font font = Font.getFont(Font.FACE_SYSTEM,
                                 Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(font);
        g.setColor(0xFFFFFF);
        int xOffset = 5;
        int yOffset = Config.HELP_HEIGHT+1;
        yOffset += 17*line;
        Bomba.level.paintElement(g, c, xOffset, yOffset, 0);
        g.drawString(t, 26, yOffset, Graphics.LEFT|Graphics.TOP);
    }

    /**
     * Colours each cell of a 7×7 grid of 8-pixel cells by its distance |i|+|j| from the centre:
     * red below radius, orange at radius, black beyond. This is the same diamond as
     * GameScrollField.checkExplosion, and radii 1, 2 and 3 match the '*', '!' and '#' blasts that
     * 'A', 'B' and 'C' turn into.
     */
    private static void paintArray(Graphics g, int radius) {
        int fontHeight = g.getFont().getHeight();
        int yOffset = Config.HELP_HEIGHT+fontHeight/2+fontHeight;
        int xStart = 60;
        // Centres the grid vertically in the space left below the legend line.
        int yStart = yOffset + ((Config.SCREENHEIGHT-yOffset-SHOWRADIUS*8)/2);
        int iAbs, jAbs;
        int y = yStart;
        for (int i=-SHOWRADIUS/2; i <= SHOWRADIUS/2; i++, y+=8) {
            iAbs = (i<0) ? -i : i;
            int x = xStart;
            for (int j=-SHOWRADIUS/2; j <= SHOWRADIUS/2; j++,
                x+=8) {
                jAbs = (j<0) ? -j : j;
                g.setColor(0x666666);
                g.drawRect(x, y, 8, 8);
                if (iAbs+jAbs < radius) g.setColor(0xFF0000);
                else if (iAbs+jAbs == radius) g.setColor(0xFF8800);
                else g.setColor(0x000000);
                g.fillRect(x+1, y+1, 8-1, 8-1);
            }
        }
    }


    /**
     * The about text loops forever; a help text that ends moves on to the next page.
     */
    public void scrollFinished(ScrollText scrollText) {
        if (page == ABOUT) scrollText.reset();
        else next(1);

    }

}
