// Stands in for Zhihu's com.zhihu.matisse.MimeType (not served here): the image types a picker may offer.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif");

    final String type;

    MimeType(String type) {
        this.type = type;
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }
}
