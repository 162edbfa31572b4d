/*
 * Computes 3x3 Sobel derivatives of a one-byte-per-pixel image on the JVM. Callers set the input
 * allocation and the row width, then launch a kernel over a window whose cells are listed as flat
 * indices. Each signed result goes out as a short at twice the cell's index.
 */
package com.welvafen.invx;

// Java for the class reflected from sobel3x3.rs, on the RenderScript stand-in.

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;

import java.nio.ByteBuffer;

public class ScriptC_sobel3x3
{
    private Allocation _aInput = null;
    private int _width = 0;

    public ScriptC_sobel3x3(RenderScript rs)
    {
    }

    public void set_aInput(Allocation v)
    {
        _aInput = v;
    }

    public void set_width(int v)
    {
        _width = v;
    }

    public void forEach_sobel3x3_x(Allocation ain, Allocation aout, Script.LaunchOptions sc)
    {
        for (int i : cells(sc, _width))
        {
            aout.getByteBuffer().putShort(2 * i, (short) derivative(_aInput, i, 1, _width));
        }
    }

    public void forEach_sobel3x3_y(Allocation ain, Allocation aout, Script.LaunchOptions sc)
    {
        for (int i : cells(sc, _width))
        {
            aout.getByteBuffer().putShort(2 * i, (short) derivative(_aInput, i, _width, 1));
        }
    }

    // Line d minus line -d, each weighted 1 2 1 across q: x for d = 1 and y for d = width.
    static int derivative(Allocation a, int i, int d, int q)
    {
        ByteBuffer p = a.getByteBuffer();
        // Example with d = 1 and q = 12: the right column minus the left column, so a step of 10
        // after column 2 gives 10 + 20 + 10 = 40 at x = 2 and x = 3. Reads reach i-d-q and i+d+q,
        // so the window must stay one cell off each border.
        return (p.get(i + d - q) & 0xFF) + 2 * (p.get(i + d) & 0xFF) + (p.get(i + d + q) & 0xFF)
               - (p.get(i - d - q) & 0xFF) - 2 * (p.get(i - d) & 0xFF) - (p.get(i - d + q) & 0xFF);
    }

    static int[] cells(Script.LaunchOptions sc, int width)
    {
        int n = sc.getXEnd() - sc.getXStart();
        int[] cells = new int[n * (sc.getYEnd() - sc.getYStart())];
        for (int c = 0; c < cells.length; ++c)
        {
            // c runs row by row across the window. With n = 3, start (2, 1) and width 12, c = 4
            // lands at (3, 2), index 27.
            cells[c] = (sc.getYStart() + c / n) * width + sc.getXStart() + c % n;
        }
        return cells;
    }
}
