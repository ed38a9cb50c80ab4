/*
 * Loads a numbered level grid from a text resource, gives each newly loaded level a random
 * mirroring and/or axis swap, and keeps the results in static state: the grid, the player start
 * cell and the bomb count. getLevel fills all three, so getStartX, getStartY, getWidth, getHeight
 * and getNumBombs only give useful values after it has run. The current level index `actual`
 * selects the entries of BONUS and TIMES, and setNextLevel wraps it back to 0 past the last one.
 * paintElement tries the animated painter in Bomba first and falls back to the static tiles in
 * LevelElements.
 */
package bomba;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class Level {

  public static final char NOGO1 = 'n';
  public static final char NOGO2 = 'N';
  public static final char NOGO3 = 'P';
  public static final char NOGO4 = 'W';
  public static final char SOLID = 's';
  public static final char PLAYER = 'p';
  public static final char FIXED = 'f';
  public static final char OIL = 'o';
  public static final char NULL = ' ';
  public static final char EINS = '1';
  public static final char ROLLTREPPE_HR = 'r';
  public static final char ROLLTREPPE_HL = 'l';
  public static final char ROLLTREPPE_VU = 'u';
  public static final char ROLLTREPPE_VD = 'd';
  public static final char TELEPORTER = 't';
  public static final char BOMB1 = 'A';
  public static final char BOMB2 = 'B';
  public static final char BOMB3 = 'C';
  public static final char MINE1 = 'm';
  public static final char FALL = '-';
  public static final char EXPLODE0 = '+';
  public static final char EXPLODE1 = '*';
  public static final char EXPLODE2 = '!';
  public static final char EXPLODE3 = '#';
  public static final char WEG = '?';

  public static LevelElements elements;

  public static int actual = 0;

  /**
   * The length of BONUS (10) is the level count: setNextLevel wraps `actual` to 0 when it reaches
   * this length, and TIMES has the same length, so getTime and getBonus stay in range.
   */
  public static final int[] BONUS = { 50, 50, 100, 100, 100, 150, 150, 250, 250, 500 };
   /**
    * Grid indexed as [row][column] after transformation; each getLevel call replaces it.
    */
   static char[][] level;
  private static int bombs = 0;
  private static int startX = 0, startY = 0;
  /**
   * Number of the last level loaded; loading the same number again keeps the previous matrixRnd
   * and so the same orientation.
   */
  private static int lastLevel = -1;
  /**
   * matrixRnd holds three bits: bit 0 mirrors columns, bit 1 mirrors rows and bit 2 swaps the
   * axes; matrixRnd2 is a counter from 0 to 7 that is mixed into the clock value.
   */
  private static int matrixRnd = 0, matrixRnd2 = 0;

  private static final long SEK = 1000;
  /**
   * Time limits in milliseconds, one per level, indexed by `actual`.
   */
  private static final long[] TIMES = {
    45*SEK,
    45*SEK,
    45*SEK,
    45*SEK,
    60*SEK,
    90*SEK,
    90*SEK,
    105*SEK,
    120*SEK,
    120*SEK
  };
  
  /**
   * The element image is held statically, so LevelElements.paint works for every caller once one
   * Level has been built.
   */
  public Level() throws IOException {
    elements = new LevelElements();
  }

  public void setLevel(final int level) {
    Level.actual = level;
  }

  public void setNextLevel() {
    Level.actual++;
    if (Level.actual >= Level.BONUS.length) {
      Level.actual = 0;
    }
    setLevel(Level.actual);
  }

  /**
   * The resource starts with two ASCII digits for the width and two for the height, then one byte
   * that is skipped, then rows of tile characters. A size outside 1..32 falls back to 0 by 0.
   * Returns null if reading throws IOException.
   */
  public char[][] getLevel(final int num) {
    InputStream is = null;
    try {
      is = getClass().getResourceAsStream(new StringBuffer("/level_").append(num).append(".dat").toString());
      // Header "12" gives (1*10) + 2 = 12.
      int w = ((is.read() - '0') * 10) + is.read() - '0';
      int h = ((is.read() - '0') * 10) + is.read() - '0';
      is.read();
      if (w < 1 || w > 32 || h < 1 || h > 32) {
        w = 0;
        h = 0;
      }
      int[][] levelMatrix = { { 1, 0, 0 }, { 0, 1, 0 } };
      int transW = w, transH = h;
      // a newly loaded level gets a random mirroring and/or transposition
      if (num != lastLevel) {
        matrixRnd = (int)System.currentTimeMillis();
        matrixRnd += (matrixRnd / 11 + matrixRnd / 3 + matrixRnd2);
        // Masking to 0..7 keeps exactly the three orientation bits.
        matrixRnd &= 7;
        matrixRnd2++;
        matrixRnd2 &= 7;
      }
      int signX = 1, signY = 1;
      int addX = 0, addY = 0;
      // Mirroring maps x to (w-1) - x through sign -1 and offset w-1; with w = 10, column 0 lands
      // in column 9.
      if ((matrixRnd & 0x01) != 0) {
        signX = -1;
        addX = w - 1;
      }
      if ((matrixRnd & 0x02) != 0) {
        signY = -1;
        addY = h - 1;
      }
      if ((matrixRnd & 0x04) == 0) {
        levelMatrix = new int[][] {
          { signX, 0, addX },
          { 0, signY, addY }
        };
      } else {
        // With the axes swapped, the output column comes from y and the output row from x, and the
        // grid dimensions trade places. Example: w=10, h=5, no mirroring: source (x=3, y=2) is
        // stored at transX=2, transY=3 in a grid of 10 rows by 5 columns.
        levelMatrix = new int[][] {
          { 0, signY, addY },
          { signX, 0, addX }
        };
        transW = h;
        transH = w;
      }
      lastLevel = num;
      level = new char[transH][transW];
      startX = startY = 0;
      bombs = 0;
      int c = 0;
      // Each row reads up to w visible characters. Bytes below 32 or above 127 are skipped, except
      // carriage return (13). A carriage return or the end of the stream ends the row early, and
      // its remaining cells are filled with spaces.
      for (int y = 0; y < h; y++) {
        boolean lf = false;
        for (int x = 0; x < w; x++) {
          final int transX = x*levelMatrix[0][0] + y*levelMatrix[0][1] + levelMatrix[0][2];
          final int transY = x*levelMatrix[1][0] + y*levelMatrix[1][1] + levelMatrix[1][2];
          if (!lf)
            do {
              c = is.read();
            } while (c != -1 && c != 13 && (c < 32 || c > 127));
          // Once lf is true it stays true for the rest of the row, so no further bytes are read
          // for that row.
          lf = (c == -1 || c == 13);
          if (lf)
            level[transY][transX] = ' ';
          else {
            // With the axes swapped, a horizontal escalator becomes a vertical one and the
            // reverse, so r/l become d/u and d/u become r/l.
            if (levelMatrix[0][0] == 0) {
              switch (c) {
                case ROLLTREPPE_HR:
                  c = ROLLTREPPE_VD;
                  break;
                case ROLLTREPPE_HL:
                  c = ROLLTREPPE_VU;
                  break;
                case ROLLTREPPE_VD:
                  c = ROLLTREPPE_HR;
                  break;
                case ROLLTREPPE_VU:
                  c = ROLLTREPPE_HL;
                  break;
              }
            }
            // A -1 in the first matrix row means output columns run backward, so left and right
            // escalators swap; the second row's check does the same for up and down.
            if ((levelMatrix[0][0] == -1) || (levelMatrix[0][1] == -1)) {
              switch (c) {
                case ROLLTREPPE_HR:
                  c = ROLLTREPPE_HL;
                  break;
                case ROLLTREPPE_HL:
                  c = ROLLTREPPE_HR;
                  break;
              }
            }
            if ((levelMatrix[1][0] == -1) || (levelMatrix[1][1] == -1)) {
              switch (c) {
                case ROLLTREPPE_VD:
                  c = ROLLTREPPE_VU;
                  break;
                case ROLLTREPPE_VU:
                  c = ROLLTREPPE_VD;
                  break;
              }
            }
            // Bombs and mines are counted. The start cell is the transformed position of 'p'; if
            // there are several, the last one read wins.
            switch (c) {
              case BOMB1:
              case BOMB2:
              case BOMB3:
              case MINE1:
                bombs++;
                break;
              case PLAYER:
                startX = transX;
                startY = transY;
                break;
            }
            level[transY][transX] = (char)c;
          }
        }
        // After a full row, one byte (normally the line terminator) is consumed. A following line
        // feed, being below 32, is skipped by the next row's read loop.
        if (!lf) {
          is.read();
        }
      }
      return level;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (is != null) is.close();
      } catch (IOException e) {
      }
    }
    return null;
  }

  public int getStartX() {
    return startX;
  }

  public int getStartY() {
    return startY;
  }

  public int getWidth() {
    // Needs at least one row; a 0 by 0 level has no level[0].
    return level[0].length;
  }

  public int getHeight() {
    return level.length;
  }
  
  public long getTime() {
    return TIMES[Level.actual];
  }

  public int getBonus() {
    return BONUS[Level.actual];
  }

  public int getNumBombs() {
    return bombs;
  }

  public int getLevelNum() {
    return actual;
  }

  /**
   * Returns false when neither the animated painter nor the static tiles know the character.
   */
  public boolean paintElement(final Graphics g, final char c, final int x, final int y, final int phase) {
    if (!Bomba.animated.paint(g, c, x, y, phase)) {
      return LevelElements.paint(g, c, x, y);
    } else
      return true;
  }
  
}
