// Stands in for Zhihu's com.zhihu.matisse.engine.ImageEngine (not served here), which the app's MyGlideEngine
// implements. The system picker loads its own images, so the stand-in calls nothing on it.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
