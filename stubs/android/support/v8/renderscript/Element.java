// A stand-in for the RenderScript support library, on the JVM.
package android.support.v8.renderscript;

public class Element
{
    final int _size;

    private Element(int size)
    {
        _size = size;
    }

    public static Element U8(RenderScript rs)
    {
        return new Element(1);
    }

    public static Element I16(RenderScript rs)
    {
        return new Element(2);
    }

    public static Element I32(RenderScript rs)
    {
        return new Element(4);
    }

    public static class Builder
    {
        private int _size;

        public Builder(RenderScript rs)
        {
        }

        /**
         * The stub sums sizes and drops the name, which the real builder keeps.
         */
        public Builder add(Element element, String name)
        {
            _size += element._size;
            return this;
        }

        public Element create()
        {
            return new Element(_size);
        }
    }
}
