/*
 * Summary strategy described by a start index and a length, registered under the key "common".
 * getArgs exports the two numbers as a SummariableParameter, and the static creator rebuilds an
 * instance from one. Calling summary on this class always throws, so only the parameters carry
 * meaning here.
 */
package com.dorreto.ues.ctx.params;

import com.dorreto.ues.ctx.SummariableBase;

import java.util.Map;

public class CommonSummary extends SummariableBase {

	private static final String KEY_SUMMARY = "common";
	
	private int summaryStartIndex;

	public final int getSummaryStartIndex() {
		return summaryStartIndex;
	}

	public final void setSummaryStartIndex(int summaryStartIndex) {
		this.summaryStartIndex = summaryStartIndex;
	}

	public final int getSummaryLength() {
		return summaryLength;
	}

	public final void setSummaryLength(int summaryLength) {
		this.summaryLength = summaryLength;
	}

	private int summaryLength;
	public CommonSummary(){
		
	}
	public CommonSummary(int start,int length){
		this.summaryStartIndex = start;
		this.summaryLength = length;
	}
	@Override
	public String summary(String txt) {
		throw new UnsupportedOperationException("common implement not in there!");
	}

	@Override
	protected Object[] getArgs() {
		// Argument order is fixed: index 0 is the start and index 1 is the length, which is
		// exactly how the creator reads them back.
		return new Object[]{summaryStartIndex,summaryLength};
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
			// An existing entry under "common" is replaced, and a null map is ignored.
			map.put(KEY_SUMMARY, creater);
		}
	}
	
	private static ISummariableCreator creater = new ISummariableCreator(){
		public CommonSummary createByParameter(SummariableParameter paramter){
			CommonSummary ret = null;
			// Returns null for a null parameter or another kind. For args {2, 5} it builds
			// CommonSummary(2, 5); args that are not Integers fail the cast, and null elements
			// fail on unboxing.
			if(paramter!= null && KEY_SUMMARY.equals(paramter.getKind())){
				ret = new CommonSummary((Integer)paramter.getArgs()[0], (Integer)paramter.getArgs()[1]);
			}
			return ret;
		}
	};
	
	public static boolean isCommonSummary(SummariableParameter paramter){
		// Calls getKind directly, so a null parameter raises NullPointerException.
		return KEY_SUMMARY.equals(paramter.getKind());
	}
}
