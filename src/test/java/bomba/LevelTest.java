/*
 * Loads levels with the private lastLevel and matrixRnd of Level pinned by reflection, so each
 * load is repeatable. For each of the eight matrix values, the grid from getLevel must equal
 * level_10.dat's rows mirrored, transposed, or both, with conveyor letters turned to match. The
 * start tile and the bomb count must be kept. A small level checks that short rows are padded with
 * holes and that level 99 loads no rows.
 */
package bomba;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelTest {

    @BeforeClass
    public static void phone() {
        Phone.start();
    }

    /** Loads the level with the given mirroring and transposition instead of a random one. */
    private static char[][] load(int num, int matrix) {
        Phone.set(Level.class, "lastLevel", num);
        Phone.set(Level.class, "matrixRnd", matrix);
        return Bomba.level.getLevel(num);
    }

    private static char swap(char c, char a, char b) {
        return c == a ? b : c == b ? a : c;
    }

    @Test
    public void everyMirroringAndTranspositionKeepsTheTilesTheStartAndTheConveyorDirections() throws Exception {
        List<String> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/level_10.dat")))) {
            // The first line of the file is not a row of tiles; only the lines after it are
            // compared.
            in.readLine();
            for (String row = in.readLine(); row != null; row = in.readLine()) {
                rows.add(row);
            }
        }
        int w = rows.get(0).length();
        int h = rows.size();
        // Bit 1 mirrors columns and swaps r and l, bit 2 mirrors rows and swaps u and d, and bit 4
        // transposes, turning r into d and l into u. For matrix 5 in a 6-wide level, an 'r' at
        // column 0 moves to column 5, becomes 'l', and after transposing is 'u' at level[5][y].
        for (int matrix = 0; matrix < 8; matrix++) {
            char[][] level = load(10, matrix);
            boolean transposed = (matrix & 4) != 0;
            // Transposing swaps height and width.
            assertEquals(transposed ? w : h, Bomba.level.getHeight());
            assertEquals(transposed ? h : w, Bomba.level.getWidth());
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    char c = rows.get(y).charAt(x);
                    int mx = x, my = y;
                    if ((matrix & 1) != 0) {
                        mx = w - 1 - x;
                        c = swap(c, 'r', 'l');
                    }
                    if ((matrix & 2) != 0) {
                        my = h - 1 - y;
                        c = swap(c, 'u', 'd');
                    }
                    if (transposed) {
                        c = swap(swap(c, 'r', 'd'), 'l', 'u');
                    }
                    // A transposed grid is indexed column first.
                    assertEquals("matrix " + matrix + " at " + x + "," + y, c, transposed ? level[mx][my] : level[my][mx]);
                }
            }
            assertEquals('p', level[Bomba.level.getStartY()][Bomba.level.getStartX()]);
            assertEquals(7, Bomba.level.getNumBombs());
        }
    }

    @Test
    public void shortRowsEndInHolesAndASizeOutOfRangeGivesAnEmptyLevel() {
        // Level 98 has rows shorter than four tiles. They are filled out with holes, and the start
        // column, 1, matches its 'p'.
        char[][] level = load(98, 0);
        assertEquals(3, level.length);
        assertEquals("sp  ", new String(level[0]));
        assertEquals("ssss", new String(level[1]));
        assertEquals("s   ", new String(level[2]));
        assertEquals(1, Bomba.level.getStartX());
        assertEquals(0, load(99, 0).length);
    }
}
