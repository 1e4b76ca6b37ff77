/*
 * Base for summary strategies: each subclass supplies a type key and an argument array, which
 * generateParameter packs into a SummariableParameter. An ISummariableCreator goes the other way
 * and rebuilds a subclass instance from such a parameter.
 */
package com.dorreto.ues.ctx;

import com.dorreto.ues.ctx.params.SummariableParameter;

public abstract class SummariableBase {
	
	public interface ISummariableCreator{
		SummariableBase createByParameter(SummariableParameter paramter);
	}
	
	public abstract String summary(String txt);
	protected abstract Object[] getArgs();
	protected abstract String getType();
	
	public SummariableParameter generateParameter(){
		return new SummariableParameter(getType(),getArgs());
	}
}
