/*
 * Turns a FilterType into a new GPUImage filter and then lets its strength be changed.
 * createFilterForType builds the filter, and some filters get a fixed starting value.
 * FilterAdjuster wraps that one filter, and adjust maps a 0..100 percentage linearly onto
 * whichever parameter setter the filter's class has. Callers create the filter first, then wrap it
 * to move its strength.
 */
package com.soltetor.makeremoji.emojipro.model;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Makes the GPUImage filter for each filter type, and adjusts the strength of the ones that have
 * a parameter.
 */
public class FilterFactory {

    /**
     * Filter types in the order of the filter thumbnails; NORMAL is "no filter".
     */
    public enum FilterType {
        /**
         * FilterPaperProvider builds its list from values() in this order and names each item by
         * the constant's lowercased name, so reordering or renaming a constant changes that list.
         */
        NORMAL, SEPIA, GRAYSCALE, CONTRAST, BRIGHTNESS, INVERT, SATURATION, HUE, GAMMA, VIGNETTE,
        TOON, SKETCH, EMBOSS, POSTERIZE, PIXELATION, SHARPEN
    }

    /**
     * Returns a new filter object on each call. NORMAL has no case and falls to the plain
     * GPUImageFilter default, as would any constant added without a case. The numbers passed to
     * constructors here hold until FilterAdjuster.adjust is first called.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case SEPIA:
                return new GPUImageSepiaFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case CONTRAST:
                return new GPUImageContrastFilter(2.0f);
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.3f);
            case INVERT:
                return new GPUImageColorInvertFilter();
            case SATURATION:
                return new GPUImageSaturationFilter(2.0f);
            case HUE:
                return new GPUImageHueFilter(90.0f);
            case GAMMA:
                return new GPUImageGammaFilter(2.0f);
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case TOON:
                return new GPUImageToonFilter();
            case SKETCH:
                return new GPUImageSketchFilter();
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter(2.0f);
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * Maps a strength of 0..100 onto the filter's own parameter; 0 is a mild effect, 100 the
     * strongest. Filters without a parameter are left as they are.
     */
    public static class FilterAdjuster {
        /**
         * The filter whose parameter adjust sets; its runtime class picks the branch that runs.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * Tests the filter's class in turn and calls the first matching setter with
         * range(percentage, mild, strong). Grayscale, invert, sketch and the plain filter match no
         * branch and are left unchanged. Percentages are not clamped, so values outside 0..100 go
         * past both ends: 120 on contrast gives 2.5 * 120 / 100 + 1.5 = 4.5.
         */
        public void adjust(int percentage) {
            // Where start is larger than end, as for vignette start, toon threshold and posterize
            // levels, the value falls as the percentage rises: vignette at 100 gives 0.2.
            if (filter instanceof GPUImageSepiaFilter) {
                ((GPUImageSepiaFilter) filter).setIntensity(range(percentage, 0.5f, 2.0f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 1.5f, 4.0f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, 0.15f, 0.8f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 1.5f, 3.0f));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percentage, 90.0f, 360.0f));
            } else if (filter instanceof GPUImageGammaFilter) {
                ((GPUImageGammaFilter) filter).setGamma(range(percentage, 1.5f, 3.0f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0.6f, 0.2f));
            } else if (filter instanceof GPUImageToonFilter) {
                ((GPUImageToonFilter) filter).setThreshold(range(percentage, 0.5f, 0.1f));
            } else if (filter instanceof GPUImageEmbossFilter) {
                ((GPUImageEmbossFilter) filter).setIntensity(range(percentage, 1.0f, 4.0f));
            } else if (filter instanceof GPUImagePosterizeFilter) {
                // Fewer colour levels is the stronger effect: 0 gives 10 levels, 100 gives 2.
                ((GPUImagePosterizeFilter) filter).setColorLevels((int) range(percentage, 10f, 2f));
            } else if (filter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) filter).setPixel(range(percentage, 4f, 100f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, 1.0f, 4.0f));
            }
        }

        // Example: 50 percent of 1.5..4.0 gives 2.75.
        private static float range(int percentage, float start, float end) {
            // (end - start) is a float, so the int percentage is promoted before the division. For
            // example, hue at 25 gives 270 * 25 / 100 + 90 = 157.5. For posterize, the int cast
            // then truncates, so 30 gives 7.6 and becomes 7.
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
