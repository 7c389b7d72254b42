/*
 * Holds a title, an int icon and an int item id, each set by the constructor.
 */
package com.talrorel.activity.home.bean;

public class ThirdTabGvBean {
	
	/**标题**/
	public String titile;
	
	/**图标**/
	public int icon;
	
	public int itemId;
	
	public ThirdTabGvBean(String titile , int icon,int itemId){
		this.titile = titile;
		this.icon = icon;
		this.itemId = itemId;
	}
}
