/*
 * Item record; of its fields, the shown code reads only imgURL, for image download and cache
 * lookup.
 */
package com.tencent.ICLib;

import java.io.Serializable;

public class ICItem implements Serializable{
	protected ICItem() {}
	
	public String imgURL;
	public String scheme;
	public String downloadURL;
	public String appID;
}
