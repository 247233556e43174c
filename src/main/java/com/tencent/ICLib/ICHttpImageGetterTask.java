/*
 * One download request: the URL as the pool key, a cache flag and an optional delegate.
 */
package com.tencent.ICLib;

public class ICHttpImageGetterTask{
	protected ICHttpImageGetterTask(){
		super();
	}
	
	public String url;
	public boolean shouldCache;
	public ICHttpImageGetterDelegate delegate;
}
