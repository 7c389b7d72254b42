/*
 * Holds the data for one list entry as a serializable value object. It carries a list of image
 * URLs, several text fields, the two int counters zanNum and pinglunNum, the flags haszan and
 * haslove, and a threadId. It is filled either by the all-arguments constructor or field by field
 * through setters, and read back through matching getters, with no checks and no derived values.
 */
package com.talrorel.Shouye.logic;

import java.io.Serializable;
import java.util.ArrayList;

public class FragmentBean implements Serializable {

	/**
	 * Fixed at 1, so a serialized instance can be read back only while this value stays the same
	 * and the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stored and returned by reference, so a caller that changes the list after setImageurl or
	 * getImageurl also changes this bean's list; it may be null.
	 */
	private ArrayList<String> imageurl;
	private String title;
	private String description;
	private String headurl;
	private String name;
	private String time;
	private int zanNum;
	private int pinglunNum;
	private boolean haszan;
	private String threadId;
	private boolean haslove;
	/**
	 * Leaves every reference field null, both counters at 0 and both flags false.
	 */
	public FragmentBean() {
		super();
	}

	/**
	 * Parameters follow the field order: five Strings in a row (title to time) and then two ints,
	 * so swapping two neighbours within either run still compiles.
	 */
	public FragmentBean(ArrayList<String> imageurl, String title,
			String description,String headurl, String name, String time,
			int zanNum, int pinglunNum, boolean haszan, String threadId,
			boolean haslove) {
		super();
		this.imageurl = imageurl;
		this.title = title;
		this.description = description;
		this.headurl = headurl;
		this.name = name;
		this.time = time;
		this.zanNum = zanNum;
		this.pinglunNum = pinglunNum;
		this.haszan = haszan;
		this.threadId = threadId;
		this.haslove = haslove;
	}
	public ArrayList<String> getImageurl() {
		return imageurl;
	}
	public void setImageurl(ArrayList<String> imageurl) {
		this.imageurl = imageurl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getZanNum() {
		return zanNum;
	}
	public void setZanNum(int zanNum) {
		this.zanNum = zanNum;
	}
	public int getPinglunNum() {
		return pinglunNum;
	}
	public void setPinglunNum(int pinglunNum) {
		this.pinglunNum = pinglunNum;
	}
	public boolean isHaszan() {
		return haszan;
	}
	public void setHaszan(boolean haszan) {
		this.haszan = haszan;
	}
	public String getThreadId() {
		return threadId;
	}
	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}
	public boolean isHaslove() {
		return haslove;
	}
	public void setHaslove(boolean haslove) {
		this.haslove = haslove;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
