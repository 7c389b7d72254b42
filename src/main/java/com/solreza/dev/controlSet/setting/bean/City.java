package com.solreza.dev.controlSet.setting.bean;

import java.io.Serializable;

/**
 * 城市: a city's Chinese name and its pinyin (the letter index sorts and groups by the pinyin).
 * Serializable, as the visited-city history is stored as a serialized list.
 */
public class City implements Serializable {
	private String name;
	private String pinyi;

	public City(String name, String pinyi) {
		this.name = name;
		this.pinyi = pinyi;
	}

	public String getName() {
		return name;
	}

	public String getPinyi() {
		return pinyi;
	}
}
