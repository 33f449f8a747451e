/*
 * Mutable holder for a video id and a play-data string, with an empty constructor, a constructor
 * that sets only the video id, and a toString that prints both values.
 */
package com.solveren.weilian.demo.media.params;

public class GetLiveVideoMenuParams {
	public String palyData;
	public String videoId;
	
	public String getPalyData() {
		return palyData;
	}
	public void setPalyData(String palyData) {
		this.palyData = palyData;
	}
	public String getVideoId() {
		return videoId;
	}
	public GetLiveVideoMenuParams(){}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	public GetLiveVideoMenuParams(String videoId) {
		super();
		this.videoId = videoId;
	}
	@Override
	public String toString() {
		return "GetLiveVideoMenuParams [videoId=" + videoId + ", palyData=" + palyData + "]";
	}
	
	
}
