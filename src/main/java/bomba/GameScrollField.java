/*
 * Keeps the tile grid of the current level and an offscreen image that holds a 9×9 window of
 * tiles, one column and one row more than the 8×8 view, which is drawn to the screen at a pixel
 * offset so the view can scroll smoothly. Layer 0 of actualLevel holds each tile's id char and
 * layer 1 a per-tile animation counter. update runs once per frame: it advances explosions and
 * dissolves, redraws animated tiles and draws the image. changeTile swaps tiles and raises the
 * explosion and dissolve counts; checkExplosion spreads blasts into chains, and when the last
 * explosion ends checkNextLevel may start the next level.
 */
package bomba;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScrollField {

    /**
     * One spare tile in each direction, so a partly scrolled view still has a full tile to show at
     * its edge.
     */
    private static final int OVERSCAN = 1;

    /**
     * Buffer width in tiles (9), so the image is 9 * ELEMENTWIDTH pixels wide.
     */
    private static final int X_ELEMENTS = 8 + OVERSCAN;
    private static final int Y_ELEMENTS = 8 + OVERSCAN;

    /**
     * Indexed [layer][y][x]: layer 0 holds tile ids and layer 1 holds counters stored as chars,
     * which wrap modulo 65536.
     */
    public char[][][] actualLevel;

    /**
     * Offscreen buffer of the visible window; gImage draws into it and paint(Graphics) copies it
     * to the screen.
     */
    public Image image;

    public Graphics gImage;
    
    /**
     * Screen pixel of the buffer's left edge; scrolling moves it until a whole tile has passed,
     * then the buffer contents shift instead.
     */
    private int xPos; //x position of the viewable scroll field

    private int yPos; //y position of the viewable scroll field

    /**
     * May be negative when the level is narrower than the view (see setPlayerPos); cells left of
     * column 0 then read as empty.
     */
    private int levelX; //top left position in the level to display

    private int levelY; //see above

    private int numBombs; //number of bombs in the actual level

    private int numExplosions; //number of running explosions

    private int numDissolves;
    
    /**
     * Set whenever the buffer or its screen offset changes and cleared by paint(Graphics).
     */
    private boolean changed;

    private final GameDisplayable game;

    public GameScrollField(GameDisplayable g)
    throws IllegalStateException, IllegalArgumentException {
        this.game = g;
        // For example, with 16-pixel tiles the buffer would be 144 × 144 pixels.
        int width = Config.ELEMENTWIDTH*X_ELEMENTS;
        int height = Config.ELEMENTHEIGHT*Y_ELEMENTS;
        image = Image.createImage(width, height);
        gImage = image.getGraphics();
    }

    public void reset(int level) {
        char[][] tmpLevel = Bomba.level.getLevel(level);
        // The counter layer starts as all zeros; layer 0 is replaced on the next line by the
        // level's own array.
        actualLevel = new char[2][Bomba.level.getHeight()][Bomba.level.getWidth()];
        actualLevel[0] = tmpLevel;
        Bomba.level.setLevel((level-1));
        numBombs = Bomba.level.getNumBombs();
        numExplosions = 0;
        numDissolves = 0;
        // Counts are cleared before the full repaint, which uses the current levelX/levelY.
        Config.gc();
        paint();
    }

    /**
     * Any coordinate outside the grid, including the negative ones of a centred small level, reads
     * as ' ', so the drawing and blast loops need no bounds checks.
     */
    public char getId(int x, int y) {
        try {
            return actualLevel[0][y][x];
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return ' ';
    }

    /**
     * Writes outside the grid are dropped and reported as false.
     */
    private boolean setId(int x, int y, char id) {
        try {
            actualLevel[0][y][x] = id;
            return true;
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return false;
    }

    /**
     * Cells outside the grid have counter 0.
     */
    private int getCount(int x, int y) {
        try {
            return actualLevel[1][y][x];
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return 0;
    }
    
    private boolean setCount(int x, int y, int count) {
        try {
            actualLevel[1][y][x] = (char)count;
            return true;
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return false;
    }

    public int getNumBombs() {
        return numBombs;
    }
    
    public int getNumExplosions() {
        return numExplosions;
    }
    
    /**
     * Moves the buffer by -factor pixels; only once its edge passes the playfield limit does the
     * window shift one tile: levelX moves by the sign of factor, paintColumn shifts the pixels and
     * draws the new column, and xPos moves back one tile. Example with factor 2: xPos drops by 2;
     * if the right edge is still at or beyond the limit it stops there, otherwise levelX += 1 and
     * xPos += ELEMENTWIDTH. Returns false only for factor 0.
     */
    public boolean scrollH(int factor) {
        if (factor == 0) return false;
        changed=true;
        xPos -= factor;
        if (factor < 0) {
            if (xPos <= Config.PLAYFIELDSTARTX) return true; //still inside the overscan area
        } else {
            if (xPos + image.getWidth() >= 152) return true; //still inside the overscan area
        }
        // Reduced to ±1, so one call shifts the window by at most one tile whatever the speed.
        factor = factor/Math.abs(factor);
        levelX += factor;
        paintColumn(factor);
        // The contents moved one tile the other way, so moving the buffer back keeps every pixel
        // at the same screen place.
        xPos += factor * Config.ELEMENTWIDTH;
        return true;
    }

    /**
     * Vertical twin of scrollH, using levelY, paintRow and ELEMENTHEIGHT.
     */
    public boolean scrollV(int factor) {
        if (factor == 0) return false;
        changed=true;
        yPos -= factor;
        if (factor < 0) {
            if (yPos <= Config.PLAYFIELDSTARTY) return true;  //still inside the overscan area
        } else {
            if (yPos + image.getHeight() >= 198) return true;  //still inside the overscan area
        }
        factor = factor/Math.abs(factor);
        levelY += factor;
        paintRow(factor);
        yPos += factor * Config.ELEMENTHEIGHT;
        return true;
    }

    private void paintColumn(int dir) {
        // Maps dir -1 to 0 and dir +1 to 1: for +1 the contents move one tile left and the new
        // column is buffer column 8, level column levelX+8; for -1 they move right and the new
        // column is buffer column 0, level column levelX.
        int factor = (dir+1) / 2;
        int offset = factor* Config.ELEMENTWIDTH;
        Image source = null;
        // copy first when shifting right, as source and target overlap
        if (dir < 0) source = Image.createImage(image);
        else source = image;
        gImage.drawImage(source, dir*-Config.ELEMENTWIDTH, 0, Graphics.LEFT|Graphics.TOP);
        int xp = (X_ELEMENTS-1)*offset;
        int yp = 0;
        // levelX has already been moved by the caller, so this is the column that just came into
        // the window.
        int x = levelX + (X_ELEMENTS-1)*factor;
        for (int y = levelY; y < levelY+Y_ELEMENTS; y++) {
            Bomba.level.paintElement(gImage, getId(x, y), xp, yp, getCount(x,y));
            yp += Config.ELEMENTHEIGHT;
        }
        changed=true;
    }
    
    private void paintRow(int dir) {
        // Same mapping as paintColumn: dir +1 draws level row levelY+8 at buffer row 8, dir -1
        // draws row levelY at buffer row 0.
        int factor = (dir+1) / 2;
        int offset = factor* Config.ELEMENTHEIGHT;
        Image source = null;
        // copy first when shifting down, as source and target overlap
        if (dir < 0) source = Image.createImage(image);
        else source = image;
        gImage.drawImage(source, 0, dir*-Config.ELEMENTHEIGHT, Graphics.LEFT|Graphics.TOP);
        int xp = 0;
        int yp = (Y_ELEMENTS-1)*offset;
        int y = levelY + (Y_ELEMENTS-1)*factor;
        for (int x = levelX; x < levelX+X_ELEMENTS; x++) {
            Bomba.level.paintElement(gImage, getId(x, y), xp, yp, getCount(x,y));
            xp += Config.ELEMENTWIDTH;
        }
        changed=true;
    }
    
    public void paint(Graphics g) {
        // The caller's clip is saved and restored, so only this blit is limited to the playfield
        // and the overscan part of the buffer stays hidden.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.setClip(Config.PLAYFIELDSTARTX, Config.PLAYFIELDSTARTY,
                Config.PLAYFIELDWIDTH, Config.PLAYFIELDHEIGHT);
        g.drawImage(image, xPos, yPos, Graphics.LEFT|Graphics.TOP);
        g.setClip(clipX, clipY, clipW, clipH);
        changed=false;
    }

    /**
     * Redraws all 81 cells of the window; cells outside the level are drawn as ' ' with counter 0.
     */
    public void paint() {
        int y = 0;
        for (int j = levelY; j < levelY + Y_ELEMENTS; j++) {
            int x = 0;                    
            for (int i = levelX; i < levelX + X_ELEMENTS; i++) {
                Bomba.level.paintElement(gImage, getId(i, j), x, y, getCount(i, j));
                x += Config.ELEMENTWIDTH;
            }
            y += Config.ELEMENTHEIGHT;
        }    
        changed=true;
    }

    public void update(Graphics g) {
        // Tile changes from explosions and dissolves are applied to the buffer first, then
        // animated tiles are repainted, the shared animation phase advances, and the result is
        // drawn.
        updateExplosions();
        updateDissolves();
        updateView();
        Bomba.animated.nextPhase();        
        paint(g);
    }

    /**
     * Repaints the conveyor belt and teleporter tiles in the visible window, each kind only on
     * frames where its AnimatedElements delay is zero.
     */
    private void updateView() {
        int y = 0;
        for (int j = levelY; j < levelY + Y_ELEMENTS; j++) {
            int x = 0;
            for (int i = levelX; i < levelX + X_ELEMENTS; i++) {
                char id = getId(i, j);
                switch (id) {
                    // conveyor belts
                    case 'd' :
                    case 'l' :
                    case 'r' :
                    case 'u' :
                        if (AnimatedElements.delayRoll == 0) {
                            Bomba.animated.paintRoll(gImage, id, x, y);
                            changed = true;
                        }
                        break;
                    case 't' :
                        if (AnimatedElements.delayTeleporter == 0) {
                            Bomba.animated.paintTeleporter(gImage, x, y);
                            changed = true;
                        }
                        break;
                }                
                x += Config.ELEMENTWIDTH;
            }
            y += Config.ELEMENTHEIGHT;
        }
    }

    /**
     * Scans the whole level, not just the window, so offscreen blasts also spread. changeTile
     * starts a bomb at counter 0 and animateExplosions raises it to 1, so the blast spreads on the
     * frame after the bomb catches; bombs set off during this scan still have counter 0 and wait a
     * frame, which makes chains travel outward step by step.
     */
    private void updateExplosions() {
        if (numExplosions == 0 || AnimatedElements.delayExplosion != 0) return;
        int height = Bomba.level.getHeight();
        int width = Bomba.level.getWidth();
        for (int y=0; y < height; y++)
            for (int x=0; x < width; x++) {
                char id = getId(x, y);
                switch (id) {
                    // exploding bombs
                    case '!' :
                    case '#' :
                    case '*' :
                        int count = getCount(x, y);
                        if (count == 1) {
                            checkExplosion(x, y, id);
                            changed = true;
                        }
                        break;
                }
            }
        animateExplosions();
    }

    /**
     * Each explosion tile, including '+' debris, shows frames 0 to 7, one per frame; at counter 8
     * it turns into ' ', which draws an empty tile, and numBombs drops only for real bombs, never
     * for debris.
     */
    private void animateExplosions() {        
        if (numExplosions == 0 || AnimatedElements.delayExplosion != 0) return;
        int height = Bomba.level.getHeight();
        int width = Bomba.level.getWidth();
        for (int y=0; y < height; y++)
            for (int x=0; x < width; x++) {
                char id = getId(x, y);
                switch (id) {
                    case '!' :
                    case '#' :
                    case '*' :
                    case '+' :
                        int count = getCount(x, y);
                        if (count == 8) {
                            changeTile(x, y, ' ');
                            numExplosions--;
                            if (id != '+')
                                numBombs--;
                            checkNextLevel();                                
                        } else {
                            // Only cells inside the buffer window are drawn, but offscreen
                            // counters still advance so their timing stays the same.
                            if (x >= levelX && x < levelX+X_ELEMENTS &&
                                y >= levelY && y < levelY+Y_ELEMENTS) {
                                // Level to buffer pixels: a cell at levelX+3 is drawn at 3 *
                                // ELEMENTWIDTH.
                                int xp = (x-levelX) * Config.ELEMENTWIDTH;
                                int yp = (y-levelY) * Config.ELEMENTHEIGHT;
                                Bomba.animated.paintExplosion(gImage, xp, yp, count);
                                changed = true;
                            }                            
                            count++;
                            setCount(x, y, count);
                        }
                        break;
                }
            }
    }

    /**
     * Dissolving '-' tiles show frames 0 to 3 and become ' ' once the counter reaches 4, drawn
     * only while inside the window.
     */
    private void updateDissolves() {
        if (numDissolves == 0 || AnimatedElements.delayDissolve != 0) return;
        int height = Bomba.level.getHeight();
        int width = Bomba.level.getWidth();
        for (int y=0; y < height; y++)
            for (int x=0; x < width; x++) {
                char id = getId(x, y);
                if (id == '-') {
                    int count = getCount(x,y);
                    if (count == 4) {
                        changeTile(x, y, ' ');
                        numDissolves--;
                    } else {
                        if (x >= levelX && x < levelX+X_ELEMENTS &&
                            y >= levelY && y < levelY+Y_ELEMENTS) {
                            int xp = (x-levelX) * Config.ELEMENTWIDTH;
                            int yp = (y-levelY) * Config.ELEMENTHEIGHT;
                            Bomba.animated.paintDissolve(gImage, xp, yp, count);
                            changed = true;
                        }
                        count++;
                        setCount(x, y, count);
                    }
                }
            }
    }
    
    /**
     * A tile that already has the id is left alone, so repeated blast hits do not restart its
     * counter or count it twice. Explosion and dissolve ids are only counted here; their frames
     * come from the animation loops. Any other id paints an empty tile into the buffer if the cell
     * is visible.
     */
    public void changeTile(int x, int y, char id) {
        if (id != getId(x, y)) {
            setId(x, y, id);
            setCount(x, y, 0);
            switch (id) {
                case '!' :
                case '#' :
                case '*' :
                case '+' :
                    numExplosions++;
                    break;
                case '-':
                    numDissolves++;
                    break;
                default :
                    // The parameters are reused as buffer pixel coordinates; cells outside the
                    // window fail the test below and are not drawn.
                    x = (x-levelX)*Config.ELEMENTWIDTH;
                    y = (y-levelY)*Config.ELEMENTHEIGHT;
                    if (x >= 0 && x < image.getWidth() &&
                        y >= 0 && y < image.getHeight()) {
                        LevelElements.paint(gImage, ' ', x, y);
                        changed=true;
                    }
                    break;
            }
        }
    }
        
    /**
     * Places the 8×8 view (overscan excluded) and the player sprite. A level narrower than 8
     * columns is centred: with width 5, levelX = (5-8)/2 = -1 and the odd gap of 3 adds half a
     * tile to xPos. Otherwise the player goes in column 3 of the view, clamped to the level: width
     * 20 gives levelX 7 for x=10, 0 for x=1, and min(16, 12) = 12 for x=19. The player's screen
     * pixel comes from the final offsets.
     */
    public void setPlayerPos(int x, int y, Player player) {
        int xView = X_ELEMENTS-OVERSCAN;
        int yView = Y_ELEMENTS-OVERSCAN;
        int xLevel = Bomba.level.getWidth();
        int yLevel = Bomba.level.getHeight();
        xPos = Config.PLAYFIELDSTARTX;
        yPos = Config.PLAYFIELDSTARTY;
        if (xLevel < xView) {
            levelX = (xLevel-xView)/2;
            xPos += ((xView-xLevel) & 0x1) * Config.ELEMENTWIDTH/2;
        } else {
            levelX = x-(xView/2-1);
            levelX = Math.min(levelX, xLevel-xView);
            levelX = Math.max(levelX, 0);
        }
        if (yLevel < yView) {
            levelY = (yLevel-yView)/2;            
            yPos += ((yView-yLevel) & 0x1) * Config.ELEMENTHEIGHT/2;
        } else {
            levelY = y-(yView/2-1);
            levelY = Math.min(levelY, yLevel-yView);
            levelY = Math.max(levelY, 0);
        }
        int playerX = xPos + ((x-levelX)*Config.ELEMENTWIDTH);
        int playerY = yPos + ((y-levelY)*Config.ELEMENTHEIGHT);
        player.setPos(playerX, playerY);
    }
    
    private void checkExplosion(int x, int y, char explosionType) {
        // Blast radius per explosion type: 2 for '!', 3 for '#', 1 for '*'.
        int r = -1;
        switch (explosionType) {
            case '!' : r = 2; break;
            case '#' : r = 3; break;
            case '*' : r = 1; break;
        }
        int r2 = -1;
        // walk a diamond of radius r around the explosion
        for (int i=-r; i <= r; i++) {
            // Half-width grows by one per row down to the middle row, then shrinks; for r = 2 the
            // rows are 1, 3, 5, 3, 1 cells wide, 13 cells in all.
            if (i <= 0) r2++; else r2--;
            for (int j=-r2; j <= r2; j++) {
                int x2 = x+j;
                int y2 = y+i;
                char id = getId(x2, y2);
                // Border cells are the outer ring of the diamond, where |i| + |j| equals r.
                boolean border = (i==-r || i==r || j==-r2 || j==r2);
                if (!border) {
                    // Inside the ring, bombs and mines catch fire, empty, exploding, dissolving
                    // and 'f' tiles are kept, and every other tile becomes '+' debris.
                    switch (id) {
                        case ' ' :
                        case '!' :
                        case '#' :
                        case '*' :
                        case '+' :
                        case '-' :
                        case 'f' : break;
                        case 'A' :
                        case 'm' :
                            id = '*';
                            Config.playExploSound();
                            changeTile(x2, y2, id);
                            break;
                        case 'B' :
                            id = '!';
                            Config.playExploSound();
                            changeTile(x2, y2, id);
                            break;
                        case 'C' :
                            id = '#';
                            Config.playExploSound();
                            changeTile(x2, y2, id);
                            break;
                        default :
                            id = '+';
                            changeTile(x2, y2, id);
                            break;
                    }                                        
                } else {  //border
                    switch (id) {
                        case 'A' :
                        case 'm' :
                            id = '*';
                            break;
                        case 'B' :
                            id = '!';
                            break;
                        case 'C' :
                            id = '#';
                            break;
                        default: continue;
                    }
                    Config.playExploSound();
                    changeTile(x2, y2, id);
                }
            }
        }
    }
    
    /**
     * Sets off a bomb or mine at the given cell; any other tile is ignored and no sound is played.
     */
    public void explodeBomb(int x, int y) {
        char id = getId(x, y);
        switch (id) {
            case 'A' :
            case 'm' :
                id = '*';
                break;
            case 'B' :
                id = '!';
                break;
            case 'C' :
                id = '#';
                break;
            default: return;
        }
        Config.playExploSound();
        changeTile(x, y, id);
    }
            
    /**
     * The level ends only when no bombs and no explosions remain and the player is not falling.
     */
    private void checkNextLevel() {
        if (numBombs <= 0 && numExplosions <=0 &&
            game.player.getAnimation() != Player.FALL) {
            game.startBlendNextLevel();
        }
    }

}
