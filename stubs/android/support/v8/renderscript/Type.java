// A stand-in for the RenderScript support library, on the JVM.
package android.support.v8.renderscript;

public class Type
{
    int _x;
    int _y;
    int _size;

    public static class Builder
    {
        private final Type _type = new Type();

        public Builder(RenderScript rs, Element element)
        {
            _type._size = element._size;
        }

        /**
         * Unchecked here; the real setX rejects values below 1.
         */
        public void setX(int x)
        {
            _type._x = x;
        }

        public void setY(int y)
        {
            _type._y = y;
        }

        public Type create()
        {
            return _type;
        }
    }
}
