/*
 * Draws animated playfield elements by clipping one frame out of a horizontal image strip into a
 * single cell. The character-keyed paint picks the strip and frame. Rolls and teleporters use
 * per-instance phases that nextPhase advances, while dissolves and explosions use the phase the
 * caller passes.
 */
package bomba;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedElements {
    /**
     * The strip painter expects frame n at horizontal offset n × ELEMENTWIDTH, so explosion frame
     * 7 starts at pixel 112.
     */
    public static final int FRAMES_ROLL = 4;
    public static final int FRAMES_TELEPORTER = 4;
    public static final int FRAMES_DISSOLVE = 4;
    public static final int FRAMES_EXPLOSION = 8;

    /**
     * With DELAY_ROLL at 0, the pre-increment in nextPhase always reaches it, so rolls advance on
     * every call and teleporters on every fourth.
     */
    private static final int DELAY_ROLL = 0;
    private static final int DELAY_TELEPORTER = 4;
    private static final int DELAY_DISSOLVE = 4;
    private static final int DELAY_EXPLOSION = 4;

    /**
     * Static, so these counters are shared by all instances, while the phases below belong to each
     * instance.
     */
    public static int delayRoll;
    public static int delayTeleporter;
    public static int delayDissolve;
    public static int delayExplosion;

    private int phaseRoll;
    private int phaseTeleporter;

    /**
     * Loaded by field initializers before the constructor body runs, which is why the constructor
     * declares IOException.
     */
    private Image rollV = Image.createImage("/roll_v.png");
    private Image rollH = Image.createImage("/roll_h.png");
    private Image teleporter = Image.createImage("/teleporter.png");
    private Image dissolve = Image.createImage("/dissolve.png");
    private Image explosion = Image.createImage("/explode.png");

    public AnimatedElements() throws IOException {
	phaseRoll = 0;
	phaseTeleporter = 0;
    }

    /**
     * Free all object images
     */
    public void free() {
	rollV = null;
	rollH = null;
	teleporter = null;
	dissolve = null;
	explosion = null;
    }

    /**
     * Paints an animated element
     *
     * @param g
     * @param id character id
     * @param x x-Pos for element
     * @param y y-Pos for element
     * @param phase phase number
     * @return true if it is an animated element, else false
     */
    public  boolean paint(Graphics g, char id, int x, int y, int phase) {
	// Roll ids are tried first. An out-of-range dissolve or explosion phase draws nothing but
	// still returns true.
	if (paintRoll(g, id, x, y)) {
	    return true;
	}
	switch (id) {
	    case 't':
		paintTeleporter(g, x, y);
		return true;
	    case '-':
		paintDissolve(g, x, y, phase);
		return true;
	    case '+':
	    case '*':
	    case '!':
	    case '#':
		paintExplosion(g, x, y, phase);
		return true;
	    default:
		return false;
	}
    }

    public  void paint(Graphics g, Image anim, int x, int y, int phase) {
	// Saves the clip because clipRect only narrows it and cannot be undone otherwise.
	int clipX = g.getClipX();
	int clipY = g.getClipY();
	int clipW = g.getClipWidth();
	int clipH = g.getClipHeight();

	g.clipRect(x, y, Config.ELEMENTWIDTH, Config.ELEMENTHEIGHT);
	// Shifts the strip left so the wanted frame lands in the cell: phase 2 draws at x − 32,
	// exposing strip pixels 32 to 47.
	x -= phase * Config.ELEMENTWIDTH;
	g.drawImage(anim, x, y, Graphics.TOP | Graphics.LEFT);
	g.setClip(clipX, clipY, clipW, clipH);
    }

    public  boolean paintRoll(Graphics g, char id, int x, int y) {
	switch (id) {
	    case 'l':
		paint(g, rollH, x, y, phaseRoll);
		return true;
	    case 'r':
		// Right and down run the strip backwards: phaseRoll 0 shows frame 3, and phaseRoll 3 shows
		// frame 0.
		paint(g, rollH, x, y, FRAMES_ROLL - phaseRoll - 1);
		return true;
	    case 'u':
		paint(g, rollV, x, y, phaseRoll);
		return true;
	    case 'd':
		paint(g, rollV, x, y, FRAMES_ROLL - phaseRoll - 1);
		return true;
	    default:
		return false;
	}
    }

    public  void paintTeleporter(Graphics g, int x, int y) {
	paint(g, teleporter, x, y, phaseTeleporter);
    }

    public  void paintDissolve(Graphics g, int x, int y, int phase) {
	if (phase >= 0 && phase < FRAMES_DISSOLVE) {
	    paint(g, dissolve, x, y, phase);
	}
    }

    public  void paintExplosion(Graphics g, int x, int y, int phase) {
	if (phase >= 0 && phase < FRAMES_EXPLOSION) {
	    paint(g, explosion, x, y, phase);
	}
    }

    public  void nextPhase() {
	if (++delayRoll >= DELAY_ROLL) {
	    delayRoll = 0;
	    phaseRoll++;
	    phaseRoll %= FRAMES_ROLL;
	}
	// Teleporter phase wraps 3 → 0 via the modulo.
	if (++delayTeleporter >= DELAY_TELEPORTER) {
	    delayTeleporter = 0;
	    phaseTeleporter++;
	    phaseTeleporter %= FRAMES_TELEPORTER;
	}
	if (++delayDissolve >= DELAY_DISSOLVE) {
	    delayDissolve = 0;
	}
	if (++delayExplosion >= DELAY_EXPLOSION) {
	    delayExplosion = 0;
	}
    }
}
