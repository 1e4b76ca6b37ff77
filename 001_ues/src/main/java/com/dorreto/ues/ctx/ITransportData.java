/*
 * Contract for data that returns its plain text when handed a decryption provider.
 */
package com.dorreto.ues.ctx;

public interface ITransportData {

	public String decrypteData(IDecryptProvider provider) throws Exception;
}
