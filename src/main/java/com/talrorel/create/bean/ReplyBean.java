/*
 * Holds the display values of one reply. Only the like count and the liked flag can change after
 * construction. It is Serializable, so instances can be put into an Intent or Bundle.
 */
package com.talrorel.create.bean;

import java.io.Serializable;

/**
 * 帖子的一条回复：头像、回复ID、回复人、点赞数、时间、内容、是否已赞、位置。
 * 由 DetailActivity 解析 viewThread 的 postList 生成，DetailAdapter 显示并改点赞状态。
 */
public class ReplyBean implements Serializable {

	/**
	 * A fixed serialVersionUID lets stored instances be read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String headurl;
	private String replyId;
	private String name;
	/**
	 * zanNum and haszan are the only mutable fields. Their setters are independent and neither
	 * adjusts the other, so a like toggle has to set both to keep the count and the flag in
	 * agreement.
	 */
	private int zanNum;
	private String time;
	private String content;
	private boolean haszan;
	private String location;

	public ReplyBean(String headurl, String replyId, String name, int zanNum,
			String time, String content, boolean haszan, String location) {
		super();
		this.headurl = headurl;
		this.replyId = replyId;
		this.name = name;
		this.zanNum = zanNum;
		this.time = time;
		this.content = content;
		this.haszan = haszan;
		this.location = location;
	}

	public String getHeadurl() {
		return headurl;
	}

	public String getReplyId() {
		return replyId;
	}

	public String getName() {
		return name;
	}

	public int getZanNum() {
		return zanNum;
	}

	public void setZanNum(int zanNum) {
		this.zanNum = zanNum;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public boolean isHaszan() {
		return haszan;
	}

	public void setHaszan(boolean haszan) {
		this.haszan = haszan;
	}

	public String getLocation() {
		return location;
	}
}
