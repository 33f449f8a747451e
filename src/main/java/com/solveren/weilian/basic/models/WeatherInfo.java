/*
 * Serializable class that declares no fields, so an instance carries no data.
 */
package com.solveren.weilian.basic.models;

import java.io.Serializable;

/**
 * 天气信息
 */
public class WeatherInfo implements Serializable {

    private static final long serialVersionUID = 1L;

}
