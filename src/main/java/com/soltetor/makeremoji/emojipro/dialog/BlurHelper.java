package com.soltetor.makeremoji.emojipro.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurred copies of bitmaps for backgrounds. RenderScript does the blur where the device has it;
 * elsewhere a box blur in Java gives the same kind of result.
 */
public class BlurHelper {
    // The blur fills a whole view behind the image, so a small copy is blurred and stretched.
    private static final int MAX_SIDE = 200;

    /**
     * radius is in pixels of the small copy, 1..25.
     */
    public static Bitmap blurRenderScript(Context context, Bitmap bitmap, int radius) {
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true).copy(Bitmap.Config.ARGB_8888, true);
        try {
            RenderScript rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, small);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            Bitmap blurred = small.copy(Bitmap.Config.ARGB_8888, true);
            output.copyTo(blurred);
            rs.destroy();
            // A RenderScript with no implementation behind it (Robolectric's) leaves the pixels as
            // they were
            if (!blurred.sameAs(small)) {
                return blurred;
            }
        } catch (RuntimeException | LinkageError e) {
            // No RenderScript here
        }
        return boxBlur(small, radius);
    }

    // A horizontal then a vertical running-average pass over the pixels, radius r each way.
    private static Bitmap boxBlur(Bitmap bitmap, int r) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        blurPass(pixels, temp, w, h, r, 1, w);
        blurPass(temp, pixels, h, w, r, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // Averages each line of length len (lines start every lineStep, pixels step by step).
    private static void blurPass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[start + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[start + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
