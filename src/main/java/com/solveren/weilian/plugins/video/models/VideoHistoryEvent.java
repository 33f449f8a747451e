/*
 * Wraps a stored VideoHistoryPlay record with a selected flag for one history list item. Equality
 * and hashing use both fields, so two wrappers of equal records are different when only one of
 * them is selected.
 */
package com.solveren.weilian.plugins.video.models;

import com.solveren.weilian.plugins.video.greenDaoDb.VideoHistoryPlay;

/***
 * 历史记录的item信息
 *
 */
public class VideoHistoryEvent
{
    // 存储历史记录数据
    public VideoHistoryPlay videoHistoryPlay;

    // 是否选中改item
    public boolean selected;

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public VideoHistoryPlay getVideoHistoryPlay()
    {
        return videoHistoryPlay;
    }

    public void setVideoHistoryPlay(VideoHistoryPlay videoHistoryPlay)
    {
        this.videoHistoryPlay = videoHistoryPlay;
    }

    public VideoHistoryEvent(VideoHistoryPlay videoHistoryPlay, boolean selected)
    {
        this.videoHistoryPlay = videoHistoryPlay;
        this.selected = selected;
    }

    /**
     * Uses the usual 31-multiplier scheme, where 1231 and 1237 are the Boolean.hashCode values.
     * For example, selected true with a null record gives 31*1+1231 = 1262, then 31*1262+0 =
     * 39122.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (selected ? 1231 : 1237);
        result = prime * result + ((videoHistoryPlay == null) ? 0 : videoHistoryPlay.hashCode());
        return result;
    }

    /**
     * Because selected is used here and in hashCode, flipping it with setSelected while the object
     * is in a HashSet or is a HashMap key makes lookups miss it. The getClass test means a
     * subclass instance is never equal to this class.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        VideoHistoryEvent other = (VideoHistoryEvent) obj;
        if (selected != other.selected)
        {
            return false;
        }
        if (videoHistoryPlay == null)
        {
            if (other.videoHistoryPlay != null)
            {
                return false;
            }
        }
        else if (!videoHistoryPlay.equals(other.videoHistoryPlay))
        {
            return false;
        }
        return true;
    }
    
}
