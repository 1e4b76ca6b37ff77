/*
 * Contract for turning cipher text back into plain text using a transport key, salt and encryption
 * type.
 */
package com.dorreto.ues.ctx;

import com.dorreto.ues.crypto.model.EncryptType;

public interface IDecryptProvider {
	
	 String decrypteData(String cipherData, String transportKey, String salt,EncryptType encryptType) throws Exception ;

}
