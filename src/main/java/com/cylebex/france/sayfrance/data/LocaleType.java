/*
 * Pairs each of the app's two languages with its language code, country code, display-name string
 * resource and flag icon resource, and finds a constant again from its name resource.
 */
package com.cylebex.france.sayfrance.data;

import com.cylebex.france.sayfrance.R;

public enum LocaleType {
	MAIN("ko", "KR", R.string.language_main, R.drawable.img_country_korea),
	SUB("fr", "FR", R.string.language_sub, R.drawable.img_country_other);

	String languageCode;
	String countryCode;
	int nameResource;
	int iconResource;

	LocaleType(String languageCode, String countryCode, int nameResource, int iconResource) {
		this.languageCode = languageCode;
		this.countryCode = countryCode;
		this.nameResource = nameResource;
		this.iconResource = iconResource;
	}

	/**
	 * Scans both constants in order and returns null when no constant uses that name resource, so
	 * callers must check the result.
	 */
	public static LocaleType getLocaleTypeByName(int nameRes){
		for (LocaleType type : values()) {
			if (type.getNameResource() == nameRes) {
				return type;
			}
		}
		return null;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public int getIconResource() {
		return iconResource;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public int getNameResource() {
		return nameResource;
	}
}
