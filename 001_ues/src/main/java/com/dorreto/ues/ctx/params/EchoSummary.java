/*
 * Summary strategy under the key "echo" that returns a fixed string no matter what text it is
 * given. getArgs exports that string as the only argument, and the static creator rebuilds an
 * EchoSummary from it.
 */
package com.dorreto.ues.ctx.params;

import com.dorreto.ues.ctx.SummariableBase;

import java.util.Map;

public class EchoSummary extends SummariableBase {

	private static final String KEY_SUMMARY = "echo";
	
	private String summary;

	public EchoSummary(String summary){
		super();
		this.summary = summary;
	}
	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	@Override
	public String summary(String txt) {
		// The input text is ignored; the stored string, which may be null, is returned as is.
		return summary;
	}

	@Override
	protected Object[] getArgs() {
		// A one-element array; the creator reads back only index 0.
		return new Object[]{summary};
	}

	@Override
	public String getType() {
		return KEY_SUMMARY;
	}
	
	/**
	 * 将本类型的创建器按类型键登记到map中
	 */
	public static void register(Map<String,ISummariableCreator> map){
		if(map != null){
			map.put(KEY_SUMMARY, creater);
		}
	}
	
	private static ISummariableCreator creater = new ISummariableCreator(){
		public EchoSummary createByParameter(SummariableParameter paramter){
			EchoSummary ret = null;
			// Yields null for a null parameter, a null first argument or a kind other than "echo".
			// Any non-null argument is turned into its toString form, so the Integer 42 becomes
			// "42".
			if(paramter!= null && paramter.getArgs()[0]!=null && KEY_SUMMARY.equals(paramter.getKind())){
				ret = new EchoSummary(paramter.getArgs()[0].toString());
			}
			return ret;
		}
	};
}
