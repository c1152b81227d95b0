/*
 * Pairs an id with display text for spinner entries; toString returns the text, so an ArrayAdapter
 * shows it while the id stays available.
 */
package com.zensaza.hym.haoyoumai.utils;

/**
 * Spinner的项
 * 
 */
public class SpinnerItem {

	private String ID = "";
	private String Value = "";

	public SpinnerItem() {
		ID = "";
		Value = "";
	}

	public SpinnerItem(String _ID, String _Value) {
		ID = _ID;
		Value = _Value;
	}

	@Override
	public String toString() {
		return Value;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

}
