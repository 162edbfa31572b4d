/*
 * Runs Sobel gradients and Canny edge detection on 8-bit single-channel images through
 * RenderScript, behind static methods synchronized on the class. init must run first, since it
 * creates the context and the scripts that every later call uses. Both entry points resize the
 * shared allocations and arrays whenever the image size changes, then copy the input into an
 * allocation. Canny chains a 5x5 blur, a gradient kernel and a suppression kernel, then does
 * hysteresis thresholding on the CPU.
 */
package com.welvafen.invx;

import android.content.Context;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptIntrinsicConvolve5x5;
import android.support.v8.renderscript.Type;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class InVX
{
    private static final String TAG = "InVX";
    
    static
    {
        /* load the internal JNI library */
        System.loadLibrary("invx");
    }
    
    /**
     * Zero until the first resize, so init can tell whether allocations already exist for an
     * earlier context.
     */
    private static int _w = 0;
    private static int _h = 0;
    private static ScriptC_sobel3x3 _sobel3x3 = null;
    private static ScriptC_canny _canny = null;

    private static RenderScript _rs;
    private static ScriptIntrinsicConvolve5x5 _gauss5x5 = null;

    public static synchronized void init(Context context)
    {
        _rs = RenderScript.create(context);
        _sobel3x3 = new ScriptC_sobel3x3(_rs);
        _canny = new ScriptC_canny(_rs);
        _gauss5x5 = ScriptIntrinsicConvolve5x5.create(_rs, Element.U8(_rs));
        // The weights are symmetric and sum to about 1 (row sums 0.0547, 0.244, 0.402, 0.244,
        // 0.0547), so blurring keeps the overall brightness of flat regions.
        _gauss5x5.setCoefficients(new float[]
                                  {
                                      0.00299072F, 0.01335144F, 0.02200317F, 0.01335144F, 0.00299072F,
                                      0.01335144F, 0.05960464F, 0.09822845F, 0.05960464F, 0.01335144F,
                                      0.02200317F, 0.09822845F, 0.1618805F, 0.09822845F, 0.02200317F,
                                      0.01335144F, 0.05960464F, 0.09822845F, 0.05960464F, 0.01335144F,
                                      0.00299072F, 0.01335144F, 0.02200317F, 0.01335144F, 0.00299072F,
                                  });
        // On a repeated init, the old allocations belong to the previous context, so they are
        // rebuilt for the new one at the last known size.
        if (_w != 0)
        {
            resize(_w, _h);
        }
    }
    
    /**
     * Roles: _a_u8_0 holds the input, _a_u8_1 the blurred image, _a_i16_0 one Sobel component at a
     * time, _a_grad_0 the gradient records and _a_i32_0 the suppression result.
     */
    private static Allocation _a_u8_0 = null;
    private static Allocation _a_u8_1 = null;
    private static Allocation _a_i16_0 = null;
    private static Allocation _a_grad_0 = null;
    private static Allocation _a_i32_0 = null;

    /**
     * Replaces every allocation and array with new ones of w by h elements, so nothing from
     * earlier calls carries over.
     */
    private static synchronized void resize(int w, int h)
    {
        _w = w;
        _h = h;

        Type.Builder tb_u8 = new Type.Builder(_rs, Element.U8(_rs));
        tb_u8.setX(w);
        tb_u8.setY(h);
        Type.Builder tb_i16 = new Type.Builder(_rs, Element.I16(_rs));
        tb_i16.setX(w);
        tb_i16.setY(h);
        Type.Builder tb_i32 = new Type.Builder(_rs, Element.I32(_rs));
        tb_i32.setX(w);
        tb_i32.setY(h);
        Type.Builder tb_grad = new Type.Builder(_rs, ScriptField_Grad_t.createElement(_rs));
        tb_grad.setX(w);
        tb_grad.setY(h);
        
        _a_u8_0 = Allocation.createTyped(_rs, tb_u8.create(), Allocation.USAGE_SCRIPT);
        _a_u8_1 = Allocation.createTyped(_rs, tb_u8.create(), Allocation.USAGE_SCRIPT);
        _a_i16_0 = Allocation.createTyped(_rs, tb_i16.create(), Allocation.USAGE_SCRIPT);
        _a_grad_0 = Allocation.createTyped(_rs, tb_grad.create(), Allocation.USAGE_SCRIPT);
        _a_i32_0 = Allocation.createTyped(_rs, tb_i32.create(), Allocation.USAGE_SCRIPT);
        
        // The scripts hold these allocations and the width as globals, so they must be rebound
        // after each reallocation or they would still point at the old buffers.
        _sobel3x3.set_aInput(_a_u8_0);
        _sobel3x3.set_width(w);

        _canny.set_aSmooth(_a_u8_1);
        _canny.set_aGrad(_a_grad_0);
        _canny.set_width(w);

        _bytes = new byte[w * h];
        _shorts = new short[w * h];
        
        _ints = new int[w * h];
        _edge_x = new int[w * h];
        _edge_y = new int[w * h];
    }

    private static byte[] _bytes = null;
    private static short[] _shorts = null;
    
    private static int[] _ints = null;
    private static int[] _edge_x = null;
    private static int[] _edge_y = null;    

    /**
     * The input must have at least w*h bytes remaining, and get advances its position by that
     * much. A null dx or dy skips that direction; each output needs room for w*h native-order
     * shorts.
     */
    public static synchronized void sobel3x3(ByteBuffer in, int w, int h, ByteBuffer dx, ByteBuffer dy)
    {
        if (w != _w || h != _h)
        {
            resize(w, h);
        }
        
        Script.LaunchOptions launchOptions = new Script.LaunchOptions();
        // Limiting the launch to the interior keeps every 3x3 neighbourhood inside the image;
        // border cells are not written by the kernel.
        launchOptions.setX(1, w - 1);
        launchOptions.setY(1, h - 1);
        
        in.get(_bytes);
        _a_u8_0.copyFrom(_bytes);
        
        // Both directions share _a_i16_0 and _shorts, so each result is copied out before the next
        // kernel overwrites it.
        if (dy != null)
        {
            _sobel3x3.forEach_sobel3x3_y(_a_u8_0, _a_i16_0, launchOptions);
            _a_i16_0.copyTo(_shorts);
            dy.order(ByteOrder.nativeOrder()).asShortBuffer().put(_shorts);
            
        }
        if (dx != null)
        {
            _sobel3x3.forEach_sobel3x3_x(_a_u8_0, _a_i16_0, launchOptions);
            _a_i16_0.copyTo(_shorts);
            dx.order(ByteOrder.nativeOrder()).asShortBuffer().put(_shorts);
        }
        
    }
    
    public static synchronized void canny(ByteBuffer in, int w, int h, int thres_l, int thres_h, ByteBuffer edgemap)
    {
        Log.d(InVX.TAG, "canny");
        if (w != _w || h != _h)
        {
            resize(w, h);
        }
        
        in.get(_bytes);
        _a_u8_0.copyFrom(_bytes);
        
        Script.LaunchOptions launchOptions = new Script.LaunchOptions();

        launchOptions.setX(1, w - 1);
        launchOptions.setY(1, h - 1);
        
        Log.d(InVX.TAG, "About to call scripts");
        // The blur covers the whole image, while the later kernels skip the one-pixel border.
        _gauss5x5.setInput(_a_u8_0);
        _gauss5x5.forEach(_a_u8_1);
        _canny.forEach_sobel(_a_u8_1, _a_grad_0, launchOptions);
        _canny.forEach_nms(_a_grad_0, _a_i32_0, launchOptions);
        _a_i32_0.copyTo(_ints);
        Log.d(InVX.TAG, "Done scripts");
        
        // Offsets of the eight neighbours, starting at (+1, 0) and going round the pixel.
        int[] ox = { 1, 1, 0, -1, -1, -1, 0, 1 };
        int[] oy = { 0, 1, 1, 1, 0, -1, -1, -1 };
        
        int ec = 0;

        // Strong pixels are marked 1 and queued. _bytes is reused as the edge map, which is safe
        // because the input was already copied into _a_u8_0. Thresholds are squared before
        // comparing: with thres_h 20, a pixel needs a value of at least 400.
        for (int y = 0; y < h; ++y)
        {
            for (int x = 0; x < w; ++x)
            {
                int index = y * w + x;
                if (_ints[index] >= thres_h * thres_h)
                {
                    _bytes[index] = 1;
                    _edge_x[ec] = x;
                    _edge_y[ec] = y;
                    ++ec;
                }
                else
                {
                    _bytes[index] = 0;
                }
            }
        }
        // ec grows while this loop runs, so pixels appended here are visited in turn and edges
        // spread transitively through weak neighbours. Each pixel is marked before it is queued,
        // so it enters the list at most once and ec never exceeds w * h. Border pixels
        // spread no further.
        for (int i = 0; i < ec; ++i)
        {
            int x = _edge_x[i];
            int y = _edge_y[i];
            for (int j = 0; j < 8 && x > 0 && y > 0 && x < w - 1 && y < h - 1; ++ j)
            {
                int index = (y + oy[j]) * w + x + ox[j];
                // A neighbour is added only if it is still unmarked and its value reaches thres_l
                // squared, e.g. at least 100 for thres_l 10.
                if (_bytes[index] == 0 && _ints[index] >= thres_l * thres_l)
                {
                    _bytes[index] = 1;
                    _edge_x[ec] = x + ox[j];
                    _edge_y[ec] = y + oy[j];
                    ++ec;
                }
            }
        }
        
        Log.d(InVX.TAG, "Done hysteresis thresholding");

        // Writes one byte per pixel, 1 for edge and 0 otherwise, and advances edgemap's position
        // by w*h.
        edgemap.order(ByteOrder.nativeOrder()).put(_bytes);
    }
}
