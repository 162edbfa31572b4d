/*
 * Checks InVX.sobel3x3 and InVX.canny on small images built from a function of x and y, with one
 * byte per pixel. setUp calls InVX.init before each test. Sobel outputs are compared pixel by
 * pixel, and canny edge maps are compared as text, one 12-digit line per row.
 */
package com.welvafen.invx;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.function.IntBinaryOperator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InVXTest
{
    private static final String GROUND = "000000000000\n";

    @Before
    public void setUp()
    {
        InVX.init(RuntimeEnvironment.getApplication());
    }

    private static ByteBuffer image(int w, int h, IntBinaryOperator f)
    {
        ByteBuffer in = ByteBuffer.allocate(w * h);
        for (int i = 0; i < w * h; ++i)
        {
            // The cast keeps the low 8 bits, so 200 is stored as the byte -56.
            in.put(i, (byte) f.applyAsInt(i % w, i / w));
        }
        return in;
    }

    // Steps after column and row 2 give dx 40 and dy 80 beside them, else 0.
    private static void assertSobel3x3(int w, int h, boolean withDx, boolean withDy)
    {
        ByteBuffer dx = ByteBuffer.allocate(2 * w * h);
        ByteBuffer dy = ByteBuffer.allocate(2 * w * h);
        // A null buffer is passed for a derivative that is not asked for; its zero-filled buffer
        // must then read all 0 below.
        InVX.sobel3x3(image(w, h, (x, y) -> (x > 2 ? 10 : 0) + (y > 2 ? 20 : 0)), w, h, withDx ? dx : null, withDy ? dy : null);
        for (int i = 0; i < w * h; ++i)
        {
            int x = i % w;
            int y = i / w;
            // Border pixels are expected to read 0.
            boolean inside = x > 0 && y > 0 && x < w - 1 && y < h - 1;
            // At x = 2, each of the three rows has 10 on the right and 0 on the left, so 10 + 2*10
            // + 10 = 40. The y step adds equally to both sides and cancels. dy works the same way:
            // 20 * 4 = 80.
            assertEquals(withDx && inside && (x == 2 || x == 3) ? 40 : 0, dx.getShort(2 * i));
            assertEquals(withDy && inside && (y == 2 || y == 3) ? 80 : 0, dy.getShort(2 * i));
        }
    }

    /**
     * Renders the edge map row by row, one digit per byte, with a newline after every 12th byte.
     */
    private static String canny(IntBinaryOperator f, int thres_l, int thres_h)
    {
        ByteBuffer edgemap = ByteBuffer.allocate(144);
        InVX.canny(image(12, 12, f), 12, 12, thres_l, thres_h, edgemap);
        String map = "";
        for (int i = 0; i < 144; ++i)
        {
            map += edgemap.get(i) + (i % 12 == 11 ? "\n" : "");
        }
        return map;
    }

    @Test
    public void initAgainKeepsTheSizeSetBefore()
    {
        // Runs at one size, calls init again, then runs at the same size and at a new one.
        assertSobel3x3(8, 6, true, true);
        InVX.init(RuntimeEnvironment.getApplication());
        assertSobel3x3(8, 6, true, true);
        assertSobel3x3(10, 7, true, true);
    }

    @Test
    public void sobel3x3WritesEachDerivativeAskedFor()
    {
        assertSobel3x3(8, 6, false, true);
        assertSobel3x3(8, 6, true, false);
    }

    @Test
    public void cannyOutlinesASquare()
    {
        String top = "000111111000\n";
        // The outline falls on the square's own border pixels, columns and rows 3 and 8, not on
        // the ring of 0 outside it.
        assertEquals(GROUND.repeat(3) + top + "000100001000\n".repeat(4) + top + GROUND.repeat(3),
                     canny((x, y) -> x > 2 && x < 9 && y > 2 && y < 9 ? 200 : 0, 20, 100));
    }

    @Test
    public void cannyKeepsWeakEdgesOnlyWhereTheyJoinStrongOnes()
    {
        // Falling by 16 a row from 200, the step is weak below row 5.
        assertEquals(GROUND + "000000100000\n".repeat(8) + "000000110000\n" + GROUND + GROUND,
                     canny((x, y) -> x < 6 ? 0 : 200 - 16 * y, 50, 300));
        // A lone step of 40: dropped when weak; strong, one of its two tied cells stays; with a
        // low threshold of 0, every pixel stays.
        IntBinaryOperator step = (x, y) -> x < 6 ? 0 : 40;
        assertEquals(GROUND.repeat(12), canny(step, 50, 300));
        assertEquals(GROUND + "000001000000\n".repeat(10) + GROUND, canny(step, 50, 100));
        assertEquals("111111111111\n".repeat(12), canny(step, 0, 100));
    }
}
