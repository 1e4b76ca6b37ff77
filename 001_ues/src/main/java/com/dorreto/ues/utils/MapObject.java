/*
 * Key and UesResult pair used to carry one map entry through XML. The no-argument constructor and
 * setters let JAXB fill an instance while reading.
 */
package com.dorreto.ues.utils;

import com.dorreto.ues.model.UesResult;

public class MapObject {

	
	private String key;
	private UesResult result;

	public MapObject(String key,UesResult result) {
		this.key = key;
		this.result = result;
	}

	public MapObject() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public UesResult getResult() {
		return result;
	}

	public void setResult(UesResult result) {
		this.result = result;
	}
}
