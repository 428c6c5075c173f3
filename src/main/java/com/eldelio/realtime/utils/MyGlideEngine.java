package com.eldelio.realtime.utils;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Matisse 的图片加载引擎；这里的 Matisse 用系统相册选图，不调用引擎的任何方法
 */
public class MyGlideEngine implements ImageEngine {
}
