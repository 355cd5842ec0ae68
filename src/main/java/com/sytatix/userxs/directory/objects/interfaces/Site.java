package com.sytatix.userxs.directory.objects.interfaces;

/**
 * Declares a deprecated account group that adds postal address fields and a time zone. All of them
 * are plain strings, with no validation declared here.
 */
@Deprecated
public interface Site extends AccountGroup {
	
	public String getAddress();
	
	public void setAddress(String address);
	
	public String getPostalCode();
	
	public void setPostalCode(String postalCode);
	
	public String getCity();
	
	public void setCity(String city);
	
	public String getCountry();
	
	public void setCountry(String country);
	
	public String getProvince();
	
	public void setProvince(String province);
	
	public String getTimeZone();
	
	public void setTimeZone(String timeZone);
}
