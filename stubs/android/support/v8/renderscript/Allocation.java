// A stand-in for the RenderScript support library, on the JVM.
package android.support.v8.renderscript;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Allocation
{
    public static final int USAGE_SCRIPT = 1;

    final Type _type;
    private final ByteBuffer _data;

    private Allocation(Type type)
    {
        _type = type;
        _data = ByteBuffer.allocate(type._x * type._y * type._size).order(ByteOrder.nativeOrder());
    }

    /**
     * The usage flags are ignored here; the real library uses them to decide how the memory is
     * placed.
     */
    public static Allocation createTyped(RenderScript rs, Type type, int usage)
    {
        return new Allocation(type);
    }

    public ByteBuffer getByteBuffer()
    {
        return _data;
    }

    public void copyFrom(byte[] d)
    {
        _data.clear().put(d);
    }

    public void copyTo(short[] d)
    {
        _data.clear().asShortBuffer().get(d);
    }

    public void copyTo(int[] d)
    {
        _data.clear().asIntBuffer().get(d);
    }
}
