/*
 * Response type that adds a weather-info payload to the shared response base, exposed through a
 * plain getter and setter.
 */
package com.solveren.weilian.basic.models.response;

import com.solveren.weilian.basic.models.WeatherInfo;
import com.solveren.weilian.basic.models.base.BaseResponse;

/**
 * 
 * 类名：获得天气信息
 */

public class WeatherInfoResponse extends BaseResponse {
	private WeatherInfo data;

	public WeatherInfo getData() {
		return data;
	}

	public void setData(WeatherInfo data) {
		this.data = data;
	}
}
