package com.dorreto.ues.model;

import com.dorreto.ues.crypto.model.EncryptType;
import com.dorreto.ues.ctx.IDecryptProvider;
import com.dorreto.ues.ctx.ITransportData;

/**
 * Envelope for one text: the DESede cipher text, its key wrapped for the server's certificate, that
 * certificate's serial number and the type the key was wrapped by.
 */
public class EncryptData implements ITransportData {

	private String skeyCipher;
	private String transportData;
	private String certSerialNo;
	private EncryptType encryptType;

	public EncryptData(){
		
	}

	/**
	 * The constructor takes the wrapped key first and the cipher text second, the reverse of the
	 * order decrypteData hands them on in.
	 */
	public EncryptData(String skeyCipher,String transportData,String certSerialNo,EncryptType encryptType){
		this.skeyCipher = skeyCipher;
		this.transportData = transportData;
		this.certSerialNo = certSerialNo;
		this.encryptType = encryptType;
	}

	/**
	 * Hands the cipher text, the wrapped key and the serial number (as salt) to the provider.
	 */
	public String decrypteData(IDecryptProvider provider) throws Exception {
		// No field is checked here; nulls left by the no-argument constructor reach the provider
		// as they are.
		return provider.decrypteData(transportData, skeyCipher, certSerialNo, encryptType);
	}

	public final String getSkeyCipher() {
		return skeyCipher;
	}

	public final void setSkeyCipher(String skeyCipher) {
		this.skeyCipher = skeyCipher;
	}

	public final String getTransportData() {
		return transportData;
	}

	public final void setTransportData(String transportData) {
		this.transportData = transportData;
	}

	public final String getCertSerialNo() {
		return certSerialNo;
	}

	public final void setCertSerialNo(String certSerialNo) {
		this.certSerialNo = certSerialNo;
	}

	public final EncryptType getEncryptType() {
		return encryptType;
	}

	public final void setEncryptType(EncryptType encryptType) {
		this.encryptType = encryptType;
	}
}
