/*
 * Lists the four sort orders for saved entries, each tied to its label string resource, and maps
 * between an order and its label.
 */
package com.cylebex.france.sayfrance.data;

import com.cylebex.france.sayfrance.R;

public enum OrderType {
	DATE_ASC(R.string.list_ordertype_regdate_asc),
	DATE_DESC(R.string.list_ordertype_regdate_desc),
	NAME_ASC(R.string.list_ordertype_name_asc),
	NAME_DESC(R.string.list_ordertype_name_desc);

	int textResource;
	OrderType(int textResource) {
		this.textResource = textResource;
	}

	/**
	 * Falls back to DATE_ASC instead of null when no label resource matches.
	 */
	public static OrderType getOrderType(int nameRes){
		for (OrderType orderType : values()) {
			if (orderType.textResource == nameRes) {
				return orderType;
			}
		}
		return DATE_ASC;
	}

	public static int getOrderTypeText(OrderType orderType){
		return orderType.textResource;
	}
}
