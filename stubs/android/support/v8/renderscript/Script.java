// A stand-in for the RenderScript support library, on the JVM.
package android.support.v8.renderscript;

public class Script
{
    // Each end is exclusive.
    public static class LaunchOptions
    {
        private int _xstart;
        private int _xend;
        private int _ystart;
        private int _yend;

        /**
         * Unchecked here; the real setX throws if start is negative or end is not above it.
         */
        public void setX(int xstart, int xend)
        {
            _xstart = xstart;
            _xend = xend;
        }

        public void setY(int ystart, int yend)
        {
            _ystart = ystart;
            _yend = yend;
        }

        public int getXStart()
        {
            return _xstart;
        }

        public int getXEnd()
        {
            return _xend;
        }

        public int getYStart()
        {
            return _ystart;
        }

        public int getYEnd()
        {
            return _yend;
        }
    }
}
