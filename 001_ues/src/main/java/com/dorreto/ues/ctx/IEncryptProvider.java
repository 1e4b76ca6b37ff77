/*
 * Contract for encryption providers; it declares no methods of its own.
 */
package com.dorreto.ues.ctx;

public interface IEncryptProvider {
}
