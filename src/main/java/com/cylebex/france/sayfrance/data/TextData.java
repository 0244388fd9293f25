/*
 * Holds one translation entry: an id, the source and result words with their locales, and a
 * registration time. The time comes in either as a Date or as a string in the yyyy-MM-dd HH:mm:ss
 * pattern. That string is parsed on the way in and built again by getRegDateString, so both
 * directions use one 24-hour format.
 */
package com.cylebex.france.sayfrance.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TextData {
	String idx;
	/**
	 * These defaults give a Korean-to-French pair when the no-argument constructor is used.
	 */
	LocaleType startLocaleType = LocaleType.MAIN;
	LocaleType resultLocaleType = LocaleType.SUB;
	String startWord;
	String resultWord;
	Date regDate = null;

	public TextData() {
	}

	/**
	 * Copies field by field through the Date overload, so the copy holds the same Date object as
	 * the source.
	 */
	public TextData(TextData data) {
		this(data.idx, data.startLocaleType, data.startWord, data.resultLocaleType, data.resultWord,
				data.regDate);
	}

	public TextData(String idx, LocaleType startLocaleType, String startWord, LocaleType resultLocaleType,
					String resultWord, String regDate) {
		this.idx = idx;
		this.startLocaleType = startLocaleType;
		this.startWord = startWord;
		this.resultLocaleType = resultLocaleType;
		this.resultWord = resultWord;
		setRegDateByString(regDate);
	}

	public TextData(String idx, LocaleType startLocaleType, String startWord, LocaleType resultLocaleType,
					String resultWord, Date regDate) {
		this.idx = idx;
		this.startLocaleType = startLocaleType;
		this.startWord = startWord;
		this.resultLocaleType = resultLocaleType;
		this.resultWord = resultWord;
		this.regDate = regDate;
	}

	public String getIdx() {
		return idx;
	}

	public Date getRegDate() {
		return regDate;
	}

	/**
	 * Builds a new formatter on each call, using the same pattern that setRegDateByString parses.
	 */
	public String getRegDateString() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(regDate);
	}

	public LocaleType getResultLocaleType() {
		return resultLocaleType;
	}

	public String getResultWord() {
		return resultWord;
	}

	public LocaleType getStartLocaleType() {
		return startLocaleType;
	}

	public String getStartWord() {
		return startWord;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	/**
	 * When the string does not match the pattern, the ParseException is only printed and regDate
	 * keeps its previous value. Called from the string constructor, that value is null from the
	 * field initializer.
	 */
	public void setRegDateByString(String regDate) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			this.regDate = dateFormat.parse(regDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public void setResultLocaleType(LocaleType resultLocaleType) {
		this.resultLocaleType = resultLocaleType;
	}

	public void setResultWord(String resultWord) {
		this.resultWord = resultWord;
	}

	public void setStartLocaleType(LocaleType startLocaleType) {
		this.startLocaleType = startLocaleType;
	}

	public void setStartWord(String startWord) {
		this.startWord = startWord;
	}
}
