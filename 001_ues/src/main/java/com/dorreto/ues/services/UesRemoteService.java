/*
 * Web service contract for storing data encrypted and reading it back by ticket, singly or in
 * batches. Save operations return a UesResult, or one per item for batch calls. The map-returning
 * lookup goes through MapConverterAdapter so that the map can be turned into XML.
 */
package com.dorreto.ues.services;

import com.dorreto.ues.crypto.model.EncryptType;
import com.dorreto.ues.ctx.params.EncryptParameter;
import com.dorreto.ues.model.EncryptData;
import com.dorreto.ues.model.UesResult;
import com.dorreto.ues.utils.MapConverterAdapter;

import java.util.HashMap;
import java.util.List;

import javax.jws.WebService;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * JAX-WS publishes every method of this interface as a web service operation.
 */
@WebService
public interface UesRemoteService {

	/**
	 * 加密储存
	 */
	public UesResult saveData(String plainData, String merchantID, String kinId,
			EncryptType encryptType);

	public UesResult saveDataWithSummary(String plainData, String merchantID,
			String kinId, EncryptType encryptType, int summaryStartIndex,
			int summaryLength);

	public UesResult saveTempData(String plainData, String merchantID,
			String kinId, EncryptType encryptType, int validSeconds,
			int saveTimes);

	public UesResult getDataByTicket(String ticket);

	public UesResult getCert();

	public List<UesResult> saveDataBatch(List<EncryptData> dataList);

	public List<UesResult> saveDataWithSummaryBatch(List<EncryptData> dataList,
			int summaryStartIndex, int summaryLength);

	public List<UesResult> getDataByBatchTickets(List<String> ticketList);
	
	/**
	 * The adapter turns the map into an array of MapObject key/result pairs for XML binding, and
	 * back again on receipt.
	 */
	public @XmlJavaTypeAdapter(MapConverterAdapter.class) HashMap<String, UesResult> getDataByBatchTicketsReturnMap(List<String> ticketList);

	public UesResult saveDataByParam(EncryptParameter encryptParameter);

	public List<UesResult> saveDatasByParams(
			List<EncryptParameter> encryptParameters);

}
