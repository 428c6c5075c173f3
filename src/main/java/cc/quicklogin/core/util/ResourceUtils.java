/*
 * Resolves a value that may be either a color resource id or a literal ARGB color.
 */
package cc.quicklogin.core.util;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {

    /**
     * 颜色资源 id 取其颜色，不是资源 id 时即为颜色值本身
     */
    public static int getColor(Context context, int color) {
        try {
            // An id with no matching resource throws NotFoundException, so the argument is
            // returned unchanged as the color value.
            return context.getResources().getColor(color);
        } catch (Resources.NotFoundException e) {
            return color;
        }
    }
}
