package com.talrorel.orders.buyorder.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address record built from server JSON. It is Serializable so it can be passed in an Intent
 * extra.
 */
public class BuyorderAddressBean implements Serializable{
	private String addressId;             //地址的ID
	private String addressName;
	private String provinceName;
	private String cityName;
	private String streetName;
	private String contactAddressGps;
	private String isCurrent;
	private String contactTel;
	private String contactPhoneNum;
	private String districtName;
	private String contactName;
	
	
	
	
	



	
	
	/**
	 * @return the contactPhoneNum
	 */
	public String getContactPhoneNum() {
		return contactPhoneNum;
	}
	/**
	 * @param contactPhoneNum the contactPhoneNum to set
	 */
	public void setContactPhoneNum(String contactPhoneNum) {
		this.contactPhoneNum = contactPhoneNum;
	}
	/**
	 * @return the districtName
	 */
	public String getDistrictName() {
		return districtName;
	}
	/**
	 * @param districtName the districtName to set
	 */
	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
	/**
	 * @return the contactName
	 */
	public String getContactName() {
		return contactName;
	}
	/**
	 * @param contactName the contactName to set
	 */
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	/**
	 * @return the addressId
	 */
	public String getAddressId() {
		return addressId;
	}
	/**
	 * @param addressId the addressId to set
	 */
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
	/**
	 * @return the addressName
	 */
	public String getAddressName() {
		return addressName;
	}
	/**
	 * @param addressName the addressName to set
	 */
	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}
	/**
	 * @return the provinceName
	 */
	public String getProvinceName() {
		return provinceName;
	}
	/**
	 * @param provinceName the provinceName to set
	 */
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	/**
	 * @return the cityName
	 */
	public String getCityName() {
		return cityName;
	}
	/**
	 * @param cityName the cityName to set
	 */
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	/**
	 * @return the streetName
	 */
	public String getStreetName() {
		return streetName;
	}
	/**
	 * @param streetName the streetName to set
	 */
	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}
	/**
	 * @return the contactAddressGps
	 */
	public String getContactAddressGps() {
		return contactAddressGps;
	}
	/**
	 * @param contactAddressGps the contactAddressGps to set
	 */
	public void setContactAddressGps(String contactAddressGps) {
		this.contactAddressGps = contactAddressGps;
	}
	/**
	 * @return the isCurrent
	 */
	public String getIsCurrent() {
		return isCurrent;
	}
	/**
	 * @param isCurrent the isCurrent to set
	 */
	public void setIsCurrent(String isCurrent) {
		this.isCurrent = isCurrent;
	}
	/**
	 * @return the contactTel
	 */
	public String getContactTel() {
		return contactTel;
	}
	/**
	 * @param contactTel the contactTel to set
	 */
	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}
	


	
	/************************************下面是封装的方法****************************************/
	
	/**
	 * @throws JSONException 
	 */
	public static ArrayList<BuyorderAddressBean> getAddressBeanList(
			JSONArray jsonArray) throws JSONException {
		// A null array yields an empty list. Each element must be a JSON object, otherwise
		// JSONException aborts the whole call and no partial list is returned.
		ArrayList<BuyorderAddressBean> list = new ArrayList<BuyorderAddressBean>();
		if (jsonArray != null) {

			int length = jsonArray.length();

			for (int i = 0; i < length; i++) {

				BuyorderAddressBean addressBean = new BuyorderAddressBean();

				JSONObject json = jsonArray.getJSONObject(i);
				
				// A key absent from an element leaves the matching field null. Present keys are
				// read as strings.
				if (json.has("addressId")) {
					addressBean.setAddressId(json.getString("addressId"));
				}
				if (json.has("addressName")) {
					addressBean.setAddressName(json.getString("addressName"));
				}
				if (json.has("provinceName")) {
					addressBean.setProvinceName(json.getString("provinceName"));
				}
				if (json.has("districtName")) {
					addressBean.setDistrictName(json.getString("districtName"));
				}
				if (json.has("cityName")) {
					addressBean.setCityName(json.getString("cityName"));
				}
				if (json.has("streetName")) {
					addressBean.setStreetName(json.getString("streetName"));
				}
				if (json.has("contactAddressGps")) {
					addressBean.setContactAddressGps(json.getString("contactAddressGps"));
				}
				
				if (json.has("isCurrent")) {
					addressBean.setIsCurrent(json.getString("isCurrent"));
				}

				if (json.has("contactPhoneNum")) {
					addressBean.setContactPhoneNum(json.getString("contactPhoneNum"));
				}
				if (json.has("contactTel")) {
					addressBean.setContactTel(json.getString("contactTel"));
				}
				
				if (json.has("contactName")) {
					addressBean.setContactName(json.getString("contactName"));
				}
				// One bean per array element, in array order, so list positions match the JSON
				// positions.
				list.add(addressBean);
			}
		}

		return list;

	}
	
	
	/**
	 * Builds two lines. The first is contact name and phone separated by a tab, followed by CRLF.
	 * The second joins province, city, district, street and GPS text with no separators, so
	 * district comes after city here even though JSON parsing reads it first.
	 */
	public String getAddress() {
		return contactName + "\t" + contactPhoneNum + "\r\n" + provinceName
				+ cityName + districtName + streetName + contactAddressGps;
	}
	
	
	
	
}
