/*
 * Holds the player's grid cell (levelX, levelY), pixel position and sprite animation from
 * player.png, where sheet rows are animations and columns are frames. paint draws the current
 * frame and then counts the delay down; when it runs out the frame advances unless the state is
 * ROLL or SLOAP. When the FALL row finishes a cycle, the game's lost-life blend starts. reset
 * reads the start cell from Bomba.level, so a level must be loaded first.
 */
package bomba;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


public class Player {

	public static Image anim;
	/**
	 * These char values double as sheet row indices (UP to WAIT) and as state codes (WAIT, SLOAP,
	 * ROLL).
	 */
	public static final char UP = 0,
			RIGHT = 1,
			DOWN = 2,
			LEFT = 3,
			FALL = 4,
			WAIT = 5,
			SLOAP = 6,
			ROLL = 7;
	/**
	 * Each is the number of extra paint calls a frame stays on screen.
	 */
	private static final char DELAY_RUN = 4,
			DELAY_FALL = 6,
			DELAY_WAIT = 4;
	/**
	 * Cleared by any non-zero moveLevelPos, so it only lasts until the next real move.
	 */
	public boolean teleporting;
	public int levelX, levelY;
	private final GameDisplayable game;
	private int xPos, yPos,
			anims,
			frames,
			animDelay,
			animIndex,
			animFrame,
			state;

	public Player(final GameDisplayable pGame) throws IOException {
		game = pGame;
		try {
			// The sheet is static and shared, and each construction loads it again.
			anim = Image.createImage("/player.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Animation and frame counts come from the sheet's size in tile units.
		anims = anim.getHeight() / Config.ELEMENTHEIGHT;
		frames = anim.getWidth() / Config.ELEMENTWIDTH;
		reset();
	}

	public void reset() {
		animDelay = 0;
		setLevelPos(Bomba.level.getStartX(), Bomba.level.getStartY());
		teleporting = false;
		setAnimation(WAIT);
		setState(WAIT);
	}

	public int getXPos() {
		return xPos;
	}

	public int getYPos() {
		return yPos;
	}

	public void setPos(final int pX, final int pY) {
		xPos = pX;
		yPos = pY;
	}

	public void moveX(final int dX) {
		xPos += dX;
	}

	public void moveY(final int dY) {
		yPos += dY;
	}

	public void setLevelPos(final int pX, final int pY) {
		levelX = pX;
		levelY = pY;
	}

	public void moveLevelPos(final int pX, final int pY) {
		if ((pX != 0) || (pY != 0)) {
			levelX += pX;
			levelY += pY;
			teleporting = false;
		}
	}

	public int getAnimation() {
		return animIndex;
	}

	public void setAnimation(final int pIndex) {
		// Ignores the current row and rows outside the sheet. Only a real change reloads the
		// delay, and animFrame is kept.
		if ((pIndex != animIndex) && (pIndex >= 0) && (pIndex < anims)) {
			animIndex = pIndex;
			setDelay();
		}
	}

	/**
	 * Swaps direction rows in place without reloading the delay; FALL, WAIT and the other rows
	 * stay unchanged.
	 */
	public void invertAnimation() {
		switch (animIndex) {
			case UP:
				animIndex = DOWN;
				break;
			case RIGHT:
				animIndex = LEFT;
				break;
			case DOWN:
				animIndex = UP;
				break;
			case LEFT:
				animIndex = RIGHT;
				break;
		}
	}

	public int getState() {
		return state;
	}

	public void setState(final int pState) {
		// Only SLOAP, ROLL and WAIT are accepted; any other value leaves the state unchanged.
		if ((pState == SLOAP) || (pState == ROLL) || (pState == WAIT)) {
			state = pState;
		}
	}

	/**
	 * Rows SLOAP and ROLL keep the previous delay.
	 */
	private void setDelay() {
		switch (animIndex) {
			case UP:
			case RIGHT:
			case DOWN:
			case LEFT:
				animDelay = DELAY_RUN;
				break;
			case FALL:
				animDelay = DELAY_FALL;
				break;
			case WAIT:
				animDelay = DELAY_WAIT;
				break;
		}
	}

	public void paint(final Graphics g) {
		paint(g, xPos, yPos, animFrame, animIndex);
		if ((state != ROLL) && (state != SLOAP)) {
			// With DELAY_RUN = 4 the counter goes 3, 2, 1, 0, -1, so each run frame lasts five
			// paint calls before it advances.
			if (--animDelay < 0) {
				setDelay();
				if (++animFrame >= frames) {
					animFrame = 0;
					if (animIndex == FALL) {
						game.startBlendLostLive();
					}
				}
			}
		}
	}

  /**
   * Draws frame ix of row iy at (x, y), using the same clip-and-offset cut as the level tiles, and
   * restores the clip afterwards.
   */
  public void paint(
          final Graphics g,
          final int x,
          final int y,
          int ix,
          int iy) {
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();
    g.clipRect(x, y, Config.ELEMENTWIDTH, Config.ELEMENTHEIGHT);
    ix *= Config.ELEMENTWIDTH;
    iy *= Config.ELEMENTHEIGHT;
    g.drawImage(anim, x - ix, y - iy, 
        Graphics.TOP | Graphics.LEFT);
    
    g.setClip(clipX, clipY, clipW, clipH);
  }
}
