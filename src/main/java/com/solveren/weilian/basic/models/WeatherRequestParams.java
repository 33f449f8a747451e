/*
 * Weather request parameters: a pro string and a city. The session and app fields come from
 * BaseParams, and both values are nullable strings.
 */
package com.solveren.weilian.basic.models;

import com.solveren.weilian.basic.models.base.BaseParams;

/**
 * 天气请求参数
 */
public class WeatherRequestParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String pro;
    private String city;

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
