package com.teldalix.base;

/**
 * Three setup hooks for implementers. The interface itself fixes no call order.
 */
public interface BaseInterface {

	void initView();
	
	void initViewOper();
	
	void initData();
	
}
