/*
 * Wraps the ret_data object of an address book response, holding one AddressBookinfo.
 */
package com.talsarel.common.pojo;

public class AddressBookListInfo {
	private AddressBookinfo ret_data;

	public AddressBookinfo getRet_data() {
		return ret_data;
	}

	public void setRet_data(AddressBookinfo ret_data) {
		this.ret_data = ret_data;
	}
	
	
}
