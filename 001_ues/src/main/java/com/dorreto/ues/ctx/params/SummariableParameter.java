package com.dorreto.ues.ctx.params;

/**
 * A summary reduced to its kind key and arguments, as SummariableBase.generateParameter gives it and
 * the creator registered under the kind reads it back.
 */
public class SummariableParameter {

	private String kind;
	
	private Object[] args;

	public SummariableParameter(){
		
	}

	/**
	 * The array is stored as given, not copied, so later changes by the caller show through
	 * getArgs.
	 */
	public SummariableParameter(String kind,Object[] args){
		this.kind = kind;
		this.args = args;
	}

	public final String getKind() {
		return kind;
	}

	public final void setKind(String kind) {
		this.kind = kind;
	}

	public final Object[] getArgs() {
		return args;
	}

	public final void setArgs(Object[] args) {
		this.args = args;
	}
}
