/*
 * Prints, without asserting anything, the derivatives and the edge map InVX gives for a 12x12
 * image that holds a 6x6 square of 200 on 0.
 */
package com.welvafen.invx;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// mvn -B test -Dtest=InVXExample
@RunWith(RobolectricTestRunner.class)
public class InVXExample
{
    @Test
    public void run()
    {
        ByteBuffer in = ByteBuffer.allocate(144);
        ByteBuffer dx = ByteBuffer.allocate(288);
        ByteBuffer dy = ByteBuffer.allocate(288);
        ByteBuffer edgemap = ByteBuffer.allocate(144);
        for (int i = 0; i < 144; ++i)
        {
            // Rows and columns 3 to 8 are 200.
            in.put(i, (byte) (i % 12 > 2 && i % 12 < 9 && i / 12 > 2 && i / 12 < 9 ? 200 : 0));
        }
        InVX.init(RuntimeEnvironment.getApplication());
        InVX.sobel3x3(in, 12, 12, dx, dy);
        InVX.canny(in.rewind(), 12, 12, 20, 100, edgemap);
        String text = "middle row, dx/dy:";
        // Bytes 144 to 166 hold the shorts of pixels 72 to 83, which is row 6.
        for (int i = 144; i < 168; i += 2)
        {
            text += " " + dx.getShort(i) + "/" + dy.getShort(i);
        }
        for (int i = 0; i < 144; ++i)
        {
            text += (i % 12 == 0 ? "\n" : "") + edgemap.get(i);
        }
        System.out.println(text);
    }
}
