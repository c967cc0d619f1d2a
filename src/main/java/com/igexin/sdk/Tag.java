/*
 * Serializable name, type and value triple that keeps every value as a string. The typed value
 * setters convert their argument, and the type setters store a fixed label, but nothing ties the
 * type to the value that was set.
 */
package com.igexin.sdk;

import android.text.format.DateFormat;

import java.io.Serializable;
import java.sql.Date;

public class Tag implements Serializable {
	private String name;
	private String type;
	private String value;

	public String getValue() {
		return value;
	}

	public void setValueInt(int value) {
		this.value = String.valueOf(value);
	}

	public void setValueString(String value) {
		this.value = value;
	}

	public void setValueFloat(Float value) {
		this.value = String.valueOf(value);
	}

	/**
	 * 
	 * @param value
	 * 			时间格式为yyyy-MM-dd HH:mm:ss
	 */
	public void setValueDate(Date value) {
		// Uses the 24-hour HH pattern, so a 2 pm time is written with hour 14.
		this.value = String.valueOf(DateFormat.format("yyyy-MM-dd HH:mm:ss", value));
	}

	public String getType() {
		return type;
	}

	public void setTypeInt() {
		this.type = "int";
	}

	public void setTypeString() {
		this.type = "string";
	}

	public void setTypeFloat() {
		this.type = "float";
	}

	public void setTypeDate() {
		this.type = "date";
	}

	/**
	 * An invalid name is ignored without notice, leaving any earlier name in place.
	 */
	public void setName(String name) {
		if(checkName(name)){
			this.name = name;
		}
	}

	public String getName() {
		return name;
	}
	
	/**
	 * @param name
	 * @return true - 名字合法；false-名字非法
	 */
	private boolean isValidName(String name) {
		// Allowed characters are CJK unified ideographs (U+4E00 to U+9FA5), ASCII letters and
		// digits, and + - * _ space and colon; the scan stops at the first other character.
		// Because result starts false, an empty name is rejected: "" fails while "a:b" passes.
		boolean result = false;
		char val;
		for (int i = name.length() - 1; i >= 0; i--) {
			val = name.charAt(i);
			result = (val >= 0x4e00 && val <= 0x9fa5) || (val >= 65 && val <= 90) ||(val >= 97 && val <= 122) || 
			(val >= 48 && val <= 57) || val == '+' || val == '-' || val == '*' || val == '_' || val == ' ' || val == ':';	
			
			if(!result){
				break;
			}
		}
		return result;
	}

	/**
	 * @param name
	 * @return true - 名字合法；false-名字非法
	 */
	private boolean checkName(String name) {
		return isValidName(name);
	}
}
