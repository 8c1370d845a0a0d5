// Stand-in for com.tencent.qgame.animplayer.AnimConfig (Tencent VAP animation player, not served): the
// description of a VAP video.
package com.tencent.qgame.animplayer;

public class AnimConfig {
    public int version = 2;
    public int totalFrames = 0;
    public int width = 0;
    public int height = 0;
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int fps = 0;
    public boolean isMix = false;
}
