// Stands in for Zhihu's com.zhihu.matisse.internal.entity.CaptureStrategy (not served here): where a photo
// taken from the picker would be saved. The app never turns capture on.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
