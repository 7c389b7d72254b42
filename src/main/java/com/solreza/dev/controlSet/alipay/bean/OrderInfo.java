package com.solreza.dev.controlSet.alipay.bean;

import java.io.Serializable;

/**
 * The order a pay screen pays: its title (subject), description (body), price and the order's id.
 */
public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String subject;
	public String body;
	public String price;
	public String buyOrderId;

	public OrderInfo() {
	}

	public OrderInfo(String subject, String body, String price) {
		this.subject = subject;
		this.body = body;
		this.price = price;
	}

	public OrderInfo(String subject, String body, String price, String buyOrderId) {
		this(subject, body, price);
		this.buyOrderId = buyOrderId;
	}
}
