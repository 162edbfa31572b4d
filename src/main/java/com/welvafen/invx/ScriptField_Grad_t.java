package com.welvafen.invx;

// Java for the class reflected from Grad_t in canny.rs, on the RenderScript stand-in.

import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;

public class ScriptField_Grad_t
{
    // The squared magnitude, then the direction: 0, 45, 90 or 135 degrees.
    public static Element createElement(RenderScript rs)
    {
        // Two 4-byte fields make the 8-byte cell that ScriptC_canny reads and writes.
        return new Element.Builder(rs).add(Element.I32(rs), "mag2").add(Element.I32(rs), "dir").create();
    }
}
