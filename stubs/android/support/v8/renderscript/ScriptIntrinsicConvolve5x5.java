// A stand-in for the RenderScript support library, on the JVM.
package android.support.v8.renderscript;

import java.nio.ByteBuffer;

public class ScriptIntrinsicConvolve5x5
{
    private float[] _coefficients = null;
    private Allocation _input = null;

    public static ScriptIntrinsicConvolve5x5 create(RenderScript rs, Element e)
    {
        // The element goes unchecked here; the real create throws for an element type it does not
        // support.
        return new ScriptIntrinsicConvolve5x5();
    }

    public void setCoefficients(float[] v)
    {
        _coefficients = v;
    }

    public void setInput(Allocation ain)
    {
        _input = ain;
    }

    // Reads outside the image take the nearest edge pixel.
    public void forEach(Allocation aout)
    {
        int w = _input._type._x;
        int h = _input._type._y;
        ByteBuffer in = _input.getByteBuffer();
        for (int i = 0; i < w * h; ++i)
        {
            float sum = 0;
            for (int k = 0; k < 25; ++k)
            {
                int x = Math.min(Math.max(i % w + k % 5 - 2, 0), w - 1);
                int y = Math.min(Math.max(i / w + k / 5 - 2, 0), h - 1);
                sum += _coefficients[k] * (in.get(y * w + x) & 0xFF);
            }
            aout.getByteBuffer().put(i, (byte) Math.min(Math.max(Math.round(sum), 0), 255));
        }
    }
}
