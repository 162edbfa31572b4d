// A stand-in for the RenderScript support library, on the JVM.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript
{
    /**
     * Ignores the context, unlike the library, which creates a native context.
     */
    public static RenderScript create(Context context)
    {
        return new RenderScript();
    }
}
