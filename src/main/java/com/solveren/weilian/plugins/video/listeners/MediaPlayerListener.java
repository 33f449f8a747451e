/*
 * Implemented by WLVideoView, which answers 0 for position and duration until its player is
 * prepared and defers start until then.
 */
package com.solveren.weilian.plugins.video.listeners;

/**
 * 播放器控制接口，底部导航栏通过它控制播放、暂停、拖动和读取进度（时间单位毫秒）
 */
public interface MediaPlayerListener
{
    public void start();

    public void pause();

    public boolean isPlaying();

    public void seekTo(long pos);

    public long getCurrentPosition();

    public long getDuration();

    /**
     * 已缓冲的百分比，0到100
     */
    public int getBufferPercentage();
}
