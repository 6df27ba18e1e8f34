/*
 * Builds a one-shot frame animation from numbered drawable resources found at construction time,
 * each frame shown for frameDuration ms.
 */
package com.elsazo.luckycup.base.drawable;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.elsazo.luckycup.base.format.ResourceUtils;
import com.elsazo.mxbase.MxBase;

/**
 * 逐帧动画，只播一遍：帧为 drawable 资源 name_1、name_2 ...，从 1 起依次取到第一个不存在的为止，每帧 frameDuration 毫秒。
 * 由使用方 start。
 */
public class FrameAnimationDrawable extends AnimationDrawable {

    public FrameAnimationDrawable(String name, int frameDuration) {
        setOneShot(true);
        // Lookup stops at the first index with no resource. With name_1, name_2 and name_4, only
        // two frames are loaded.
        for (int index = 1; ; index++) {
            int id = ResourceUtils.getDrawableId(name, index);
            if (id == 0) {
                break;
            }
            Drawable frame = MxBase.getApplication().getDrawable(id);
            // A frame that fails to load is skipped, but the loop still goes on to the next index.
            if (frame != null) {
                addFrame(frame, frameDuration);
            }
        }
    }
}
