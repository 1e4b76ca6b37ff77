/*
 * Outcome returned by the remote service: a result code, a message and a data string. The
 * code/message constant pairs define success ("000"), general failure ("100") and specific ticket
 * failures ("101"–"103"). Constructors cover a success carrying data, an error with empty data,
 * and a default that starts as failed.
 */
package com.dorreto.ues.model;

public class UesResult {

	/**
	 * Codes are strings; "000" is the only success value and the 1xx codes are failures.
	 */
	public static final String CODE_SUCCESS = "000";
	public static final String MSG_SUCCESS = "success.";
	public static final String CODE_FAILED = "100";
	public static final String MSG_FAILED = "failed.";
	public static final String CODE_TICKET_MAY_BE_PLAIN_DATA = "101";
	public static final String MSG_TICKET_MAY_BE_PLAIN_DATA = "ticket may be plain data.";
	public static final String CODE_TICKET_NOT_EXIST_DATABASE = "102";
	public static final String MSG_TICKET_NOT_EXIST_DATABASE = "ticket not exist in database.";
	public static final String CODE_TICKET_NOT_EXIST_MEM = "103";
	public static final String MSG_TICKET_NOT_EXIST_MEM = "ticket not exist in memory.";

	private String resultCode;
	private String resultMsg;
	private String data;

	public UesResult() {
		// Starts as a failure so that an instance nobody fills in never reads as success.
		this.resultCode = CODE_FAILED;
		this.resultMsg = "uninitialized.";
		this.data = "";
	}

	public UesResult(String data) {
		// Success result: code "000", message "success." and the given data.
		this(CODE_SUCCESS, MSG_SUCCESS, data);
	}

	public UesResult(String errCode, String errMsg) {
		// Error result: data becomes an empty string rather than null.
		this(errCode, errMsg, "");
	}

	public UesResult(String code, String msg, String data) {
		this.resultCode = code;
		this.resultMsg = msg;
		this.data = data;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[resultCode:").append(resultCode).append(",resultMsg:").append(resultMsg).append(",data:").append(data).append("]");
		return sb.toString();
	}
	
	public String toString(boolean showData) {
		// With showData false the data part is left out; for example, a failure gives
		// "[resultCode:100,resultMsg:failed.]".
		StringBuilder sb = new StringBuilder("[resultCode:").append(resultCode).append(",resultMsg:").append(resultMsg)
				.append(showData?(",data:" + data):"").append("]");
		return sb.toString();
	}
	
}
