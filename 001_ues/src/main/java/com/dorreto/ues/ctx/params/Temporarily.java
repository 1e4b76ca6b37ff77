/*
 * Holds two integer limits, a timeout and a retrieve count. The no-argument constructor leaves
 * both at zero, and the other constructor takes them in the order timeout, then times.
 */
package com.dorreto.ues.ctx.params;

public class Temporarily {
	private int timeout;

	public Temporarily(){
		
	}
	
	public Temporarily(int timeout,int times){
		this.timeout =timeout;
		this.retrieveTimes = times;
	}
	
	

	public final int getTimeout() {
		return timeout;
	}

	public final void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public final int getRetrieveTimes() {
		return retrieveTimes;
	}

	public final void setRetrieveTimes(int retrieveTimes) {
		this.retrieveTimes = retrieveTimes;
	}

	private int retrieveTimes;
}
