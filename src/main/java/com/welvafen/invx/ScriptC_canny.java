package com.welvafen.invx;

// Java for the class reflected from canny.rs, on the RenderScript stand-in.

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;

import java.nio.ByteBuffer;

/**
 * Each cell of the launch range reads its eight neighbours from _aSmooth, so the range must leave
 * a one-pixel border.
 */
public class ScriptC_canny
{
    private Allocation _aSmooth = null;
    private Allocation _aGrad = null;
    private int _width = 0;

    public ScriptC_canny(RenderScript rs)
    {
    }

    public void set_aSmooth(Allocation v)
    {
        _aSmooth = v;
    }

    public void set_aGrad(Allocation v)
    {
        _aGrad = v;
    }

    public void set_width(int v)
    {
        _width = v;
    }

    // The direction is rounded to 45 degrees, y downwards.
    public void forEach_sobel(Allocation ain, Allocation aout, Script.LaunchOptions sc)
    {
        for (int i : ScriptC_sobel3x3.cells(sc, _width))
        {
            int dx = ScriptC_sobel3x3.derivative(_aSmooth, i, 1, _width);
            int dy = ScriptC_sobel3x3.derivative(_aSmooth, i, _width, 1);
            // atan2 gives -180 to 180 degrees and mod 4 folds opposite directions together: dx 10,
            // dy -10 gives -45, then -1, then 3, so 135.
            long dir = (Math.round(Math.toDegrees(Math.atan2(dy, dx)) / 45) + 4) % 4 * 45;
            // Eight bytes a cell, mag2 then dir as in Grad_t; mag2 stays below about 2.1 million.
            aout.getByteBuffer().putInt(8 * i, dx * dx + dy * dy).putInt(8 * i + 4, (int) dir);
        }
    }

    public void forEach_nms(Allocation ain, Allocation aout, Script.LaunchOptions sc)
    {
        // _aGrad must hold what forEach_sobel wrote.
        ByteBuffer grad = _aGrad.getByteBuffer();
        // The next cell along 0, 45, 90 and 135 degrees.
        int[] offsets = { 1, _width + 1, _width, _width - 1 };
        for (int i : ScriptC_sobel3x3.cells(sc, _width))
        {
            int m = grad.getInt(8 * i);
            // dir / 45 is 0 to 3, one offset for each direction.
            int o = offsets[grad.getInt(8 * i + 4) / 45];
            // Of two cells that tie only the first is kept.
            boolean max = m > grad.getInt(8 * (i - o)) && m >= grad.getInt(8 * (i + o));
            aout.getByteBuffer().putInt(4 * i, max ? m : 0);
        }
    }
}
