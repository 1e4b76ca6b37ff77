/*
 * Implements UesRemoteService in memory. At construction it makes an RSA key pair and a one-day
 * self-signed certificate whose serial is the creation time in milliseconds, and it registers the
 * common and echo summary creators. Saving decrypts the envelope with its own private key, builds
 * the summary (a plain substring for CommonSummary) and keeps the text under summary + "#" + 32
 * hex digits for as long as the instance lives. Reading first checks the ticket pattern, then the
 * deadline and reads left of a temporary entry. The per-field save methods and
 * getDataByBatchTickets throw UnsupportedOperationException.
 */
package com.dorreto.ues.stub;

import com.dorreto.ues.crypto.model.EncryptType;
import com.dorreto.ues.ctx.IDecryptProvider;
import com.dorreto.ues.ctx.SummariableBase;
import com.dorreto.ues.ctx.SummariableBase.ISummariableCreator;
import com.dorreto.ues.ctx.params.CommonSummary;
import com.dorreto.ues.ctx.params.EchoSummary;
import com.dorreto.ues.ctx.params.EncryptParameter;
import com.dorreto.ues.ctx.params.SummariableParameter;
import com.dorreto.ues.ctx.params.Temporarily;
import com.dorreto.ues.model.EncryptData;
import com.dorreto.ues.model.UesResult;
import com.dorreto.ues.services.UesRemoteService;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * A STAND-IN for the remote encryption-and-storage server, which is not part of this project: it
 * keeps the texts in memory while it runs, under tickets of the form summary + "#" + 32 hex digits.
 */
@WebService(endpointInterface = "com.dorreto.ues.services.UesRemoteService",
		targetNamespace = "http://services.ues.dorreto.com/", serviceName = "UesRemoteServiceService")
public class StandInUesServer implements UesRemoteService, IDecryptProvider {

	private static final Pattern TICKET = Pattern.compile("(?s).*#[0-9a-f]{32}");

	private final KeyPair keyPair;
	private final X509Certificate cert;
	private final Map<String,ISummariableCreator> creators = new HashMap<String,ISummariableCreator>();
	private final Map<String,Stored> store = new ConcurrentHashMap<String,Stored>();

	/** A saved text; a temporary one also has a deadline and a count of reads left. */
	private static class Stored {
		String text;
		long deadline = Long.MAX_VALUE;
		int readsLeft = Integer.MAX_VALUE;
	}

	public StandInUesServer() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keyPair = generator.generateKeyPair();
		X500Name name = new X500Name("CN=UES stand-in");
		Date now = new Date();
		cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
				BigInteger.valueOf(now.getTime()), now, new Date(now.getTime() + 86400000L), name, keyPair.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
		CommonSummary.register(creators);
		EchoSummary.register(creators);
	}

	public UesResult getCert() {
		try {
			return new UesResult(Base64.getEncoder().encodeToString(cert.getEncoded()));
		} catch (Exception e) {
			return new UesResult(UesResult.CODE_FAILED, e.toString());
		}
	}

	public UesResult saveDataByParam(EncryptParameter parameter) {
		try {
			String text = parameter.getTransportData().decrypteData(this);
			String summary = "";
			SummariableParameter summariable = parameter.getSummariable();
			if (parameter.isDigest() && summariable != null) {
				SummariableBase base = creators.get(summariable.getKind()).createByParameter(summariable);
				if (CommonSummary.isCommonSummary(summariable)) {
					CommonSummary common = (CommonSummary) base;
					int start = common.getSummaryStartIndex();
					summary = text.substring(start, start + common.getSummaryLength());
				} else {
					summary = base.summary(text);
				}
			}
			Stored stored = new Stored();
			stored.text = text;
			Temporarily temporarily = parameter.getTemporarily();
			if (temporarily != null) {
				stored.deadline = System.currentTimeMillis() + temporarily.getTimeout() * 1000L;
				stored.readsLeft = temporarily.getRetrieveTimes();
			}
			String ticket = summary + "#" + UUID.randomUUID().toString().replace("-", "");
			store.put(ticket, stored);
			return new UesResult(ticket);
		} catch (Exception e) {
			return new UesResult(UesResult.CODE_FAILED, e.toString());
		}
	}

	public List<UesResult> saveDatasByParams(List<EncryptParameter> parameters) {
		List<UesResult> results = new ArrayList<UesResult>();
		for (EncryptParameter parameter : parameters) {
			results.add(saveDataByParam(parameter));
		}
		return results;
	}

	public UesResult getDataByTicket(String ticket) {
		if (ticket == null || !TICKET.matcher(ticket).matches()) {
			return new UesResult(UesResult.CODE_TICKET_MAY_BE_PLAIN_DATA, UesResult.MSG_TICKET_MAY_BE_PLAIN_DATA, ticket);
		}
		Stored stored = store.get(ticket);
		if (stored == null) {
			return new UesResult(UesResult.CODE_TICKET_NOT_EXIST_DATABASE, UesResult.MSG_TICKET_NOT_EXIST_DATABASE);
		}
		synchronized (stored) {
			if (stored.readsLeft <= 0 || System.currentTimeMillis() > stored.deadline) {
				stored.text = null;
				return new UesResult(UesResult.CODE_TICKET_NOT_EXIST_MEM, UesResult.MSG_TICKET_NOT_EXIST_MEM);
			}
			stored.readsLeft--;
			return new UesResult(stored.text);
		}
	}

	public HashMap<String,UesResult> getDataByBatchTicketsReturnMap(List<String> tickets) {
		HashMap<String,UesResult> map = new HashMap<String,UesResult>();
		for (String ticket : tickets) {
			map.put(ticket, getDataByTicket(ticket));
		}
		return map;
	}

	/**
	 * Checks the salt against this certificate's serial number, unwraps the DESede key by the
	 * encrypt type and decrypts the text.
	 */
	public String decrypteData(String cipherData, String transportKey, String salt, EncryptType encryptType) throws Exception {
		if (!cert.getSerialNumber().toString().equals(salt)) {
			throw new Exception("envelope is for another certificate: " + salt);
		}
		byte[] wrapped = Base64.getDecoder().decode(transportKey);
		byte[] key;
		if (encryptType == EncryptType.RSA) {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
			key = rsa.doFinal(wrapped);
		} else if (encryptType == EncryptType.CMS) {
			RecipientInformation recipient = new CMSEnvelopedData(wrapped).getRecipientInfos().getRecipients().iterator().next();
			key = recipient.getContent(new JceKeyTransEnvelopedRecipient(keyPair.getPrivate()));
		} else {
			throw new Exception("EncryptType[" + encryptType + "] not support!");
		}
		Cipher desede = Cipher.getInstance("DESede");
		desede.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
		return new String(desede.doFinal(Base64.getDecoder().decode(cipherData)), "UTF-8");
	}

	/** Publishes a new stand-in at the address, as http://127.0.0.1:8080/ues. */
	public static Endpoint publish(String address) throws Exception {
		return Endpoint.publish(address, new StandInUesServer());
	}

	public static void main(String[] args) throws Exception {
		publish(args[0]);
		System.out.println("UES stand-in listening at " + args[0] + " (Ctrl-C stops it)");
	}

	public UesResult saveData(String plainData, String merchantID, String kinId, EncryptType encryptType) {
		throw new UnsupportedOperationException();
	}

	public UesResult saveDataWithSummary(String plainData, String merchantID, String kinId, EncryptType encryptType,
			int summaryStartIndex, int summaryLength) {
		throw new UnsupportedOperationException();
	}

	public UesResult saveTempData(String plainData, String merchantID, String kinId, EncryptType encryptType,
			int validSeconds, int saveTimes) {
		throw new UnsupportedOperationException();
	}

	public List<UesResult> saveDataBatch(List<EncryptData> dataList) {
		throw new UnsupportedOperationException();
	}

	public List<UesResult> saveDataWithSummaryBatch(List<EncryptData> dataList, int summaryStartIndex, int summaryLength) {
		throw new UnsupportedOperationException();
	}

	public List<UesResult> getDataByBatchTickets(List<String> ticketList) {
		throw new UnsupportedOperationException();
	}
}
