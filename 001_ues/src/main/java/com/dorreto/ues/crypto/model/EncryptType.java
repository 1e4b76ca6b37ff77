/*
 * Lists the supported encryption types and maps a type's exact constant name back to the constant.
 */
package com.dorreto.ues.crypto.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 加密类型：CMS、RSA、DES
 *
 */
public enum EncryptType {
	/**
	 * CMS加密算法
	 */
	CMS,
			
	/**
	 * RSA加密算法
	 */
	RSA,
			
	/**
	 * DES加密算法
	 */
	DES;
	
	/**
	 * Case-sensitive lookup by constant name, so "RSA" gives RSA, while "rsa", null or unknown
	 * codes give null.
	 */
	public static EncryptType parse(String code){
		return codeMap.get(code);
	}
	
	private static Map<String,EncryptType> codeMap = new HashMap<String,EncryptType>();
	
	static{
	   // Runs after codeMap's initializer because that field is declared above this block; moving
	   // the field below would leave the map null here.
	   for(EncryptType item:EncryptType.values()){
		   codeMap.put(item.toString(),item);
	   } 
	}
}
