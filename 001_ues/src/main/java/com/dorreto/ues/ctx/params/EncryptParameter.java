/*
 * Holds the inputs for one parameter-driven save: the data to transport, a summary parameter,
 * Temporarily limits and a digest flag. saveDataByParam takes one of these, and saveDatasByParams
 * takes a list. The class only stores values and checks none of them.
 */
package com.dorreto.ues.ctx.params;

import com.dorreto.ues.model.EncryptData;

public class EncryptParameter {
	
private EncryptData transportData;
	
	private SummariableParameter summariable;
	
	private Temporarily temporarily;
	
	

	/**
	 * Defaults to false until setDigest is called.
	 */
	private boolean isDigest;

	public final EncryptData getTransportData() {
		return transportData;
	}

	public final void setTransportData(EncryptData transportData) {
		this.transportData = transportData;
	}

	public final SummariableParameter getSummariable() {
		return summariable;
	}

	public final void setSummariable(SummariableParameter summariable) {
		this.summariable = summariable;
	}

	public final Temporarily getTemporarily() {
		return temporarily;
	}

	public final void setTemporarily(Temporarily temporarily) {
		this.temporarily = temporarily;
	}

	public final boolean isDigest() {
		return isDigest;
	}

	public final void setDigest(boolean isDigest) {
		this.isDigest = isDigest;
	}
}
