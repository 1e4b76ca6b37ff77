/*
 * Client for a remote service that stores and fetches enveloped data. Plain text is encrypted with
 * a random triple-DES key, that key is encrypted under a remote X.509 certificate, and the
 * envelope is sent for storage in exchange for a ticket. The certificate is cached in the client
 * and refreshed once its age passes certExpiredTime. Single and batch save and fetch calls report
 * their outcome by writing into the EncryptContext objects passed in.
 */
package com.dorreto.ues;

import com.dorreto.ues.crypto.model.EncryptType;
import com.dorreto.ues.ctx.EncryptContext;
import com.dorreto.ues.ctx.params.EncryptParameter;
import com.dorreto.ues.model.EncryptData;
import com.dorreto.ues.model.UesResult;
import com.dorreto.ues.services.UesRemoteService;
import com.dorreto.ues.util.UesUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * 安全信封远程调用客户端
 * 
 */
public class UesClient {
    private UesRemoteService            uesRemoteService;
    /**
     * Cached certificate and its fetch time in epoch milliseconds; both are volatile so the
     * unlocked check in getRemoteCertificate sees writes made under the lock.
     */
    private volatile X509Certificate    localCert;
    /**
     * Measured in seconds and compared in isCertExpired against elapsed milliseconds divided by
     * 1000.
     */
    private long                        certExpiredTime = 60*60*3;  //三个小时的证书超时时间
    private volatile long               certUpdateTime;

    /**
     * @return 远程调用服务提供者
     */
    public final UesRemoteService getUesRemoteService() {
        return uesRemoteService;
    }

    /**
     * @param uesRemoteService 远程调用服务提供者
     */
    public final void setUesRemoteService(UesRemoteService uesRemoteService) {
        this.uesRemoteService = uesRemoteService;
    }
    

    public long getCertExpiredTime() {
        return certExpiredTime;
    }

    public void setCertExpiredTime(long certExpiredTime) {
        this.certExpiredTime = certExpiredTime;
    }

    private boolean isCertExpired(){
        // A missing certificate counts as expired. Elapsed milliseconds are truncated to whole
        // seconds and must strictly exceed the limit, so with the default 10800 a certificate
        // fetched 10800.9 seconds ago is still used and one fetched 10801 seconds ago is
        // refreshed.
        if(localCert == null || (( (new Date()).getTime() - certUpdateTime) / 1000) > getCertExpiredTime()){
            return true;
        }
        return false;
    }
    /**
     * 从远程获取证书
     *
     * @return 远程证书
     */
    public X509Certificate getRemoteCertificate() throws InvocationTargetException {
        // Double-checked: the first test skips locking on the cached path, and the second, inside
        // the lock, stops threads that waited on the lock from fetching again after another thread
        // already refreshed.
        if(isCertExpired()){
            synchronized (this) {
                if(isCertExpired()){
                    localCert = doGetRemoteCertificate();
                    // The timestamp is taken after the fetch returns, so the age limit counts from
                    // when the certificate arrived; if the fetch throws, neither field changes and
                    // the next call retries.
                    certUpdateTime = (new Date()).getTime();
                }
            }
        }
        return localCert;
    }
    
    private X509Certificate doGetRemoteCertificate() throws InvocationTargetException {
        X509Certificate cert = null;
        UesResult result = getUesRemoteService().getCert();
        String base64Cert = null;
        // Any code other than the success code becomes an InvocationTargetException carrying the
        // service message instead of a returned certificate.
        if (UesResult.CODE_SUCCESS.equals(result.getResultCode())) {
            base64Cert = result.getData();
            cert = UesUtils.getX509CertFromBase64Cert(base64Cert);
        } else {
            throw new InvocationTargetException(new Exception("get remote cert:" + result.getResultMsg()));
        }
        return cert;
    }
    
    /**
     * 生成密文数据
     *
     * @param plainState 原文信息
     * @param encryptType 密钥加密类型
     * @param cert 远程证书，为空时从远程获取
     * @return 密文信息
     */
    public EncryptData generateEncryptData(String plainState, EncryptType encryptType, X509Certificate cert) throws InvocationTargetException {
        Validate.notNull(encryptType, "encryptType");
        EncryptData encryptData = null;
        // 随机生成des密钥
        String skey = UesUtils.generateRandomKey(24);
        // 加密
        String transportData = UesUtils.encryptDESede(plainState, skey);

        // A null cert falls back to the cached remote certificate, which saveData relies on by
        // passing null.
        if (cert == null) {
            // 获取远程证书
            cert = getRemoteCertificate();
        }

        byte[] keyBytes = null;
        try {
            // The charset error is wrapped so the method's only checked exception stays
            // InvocationTargetException.
            keyBytes = skey.getBytes(UesDefine.DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new InvocationTargetException(e,"unbelievable!");
        }
        String skeyCipher;
        // Only CMS and RSA are handled; any other EncryptType value reaches the default branch and
        // fails.
        switch (encryptType) {
            case CMS:
                skeyCipher = UesUtils.encryptCMS(keyBytes, cert);
                break;
            case RSA:
                skeyCipher = UesUtils.encryptRSA(keyBytes, cert);
                break;
            default:
                throw new InvocationTargetException(new Exception("EncryptType["+ encryptType +"] not support!"));
        }

        // The serial number is read from the same certificate used to encrypt the key, so the
        // envelope records which certificate was applied.
        String certSerialNo = UesUtils.getSerialNoFromCertification(cert);

        encryptData = new EncryptData(skeyCipher, transportData, certSerialNo, encryptType);

        return encryptData;
    }

    /**
     * 存储加密信息，返回存储工单号
     *
     * @param context 上下文
     * @return 是否存储成功
     */
    public boolean saveData(EncryptContext context) throws InvocationTargetException {
        boolean success = false;
        EncryptParameter param = generateParam(context, null);
        UesResult result = getUesRemoteService().saveDataByParam(param);

        // The ticket is set only on success, but the result code and message are copied in either
        // case so callers can inspect failures through the context.
        if (UesResult.CODE_SUCCESS.equals(result.getResultCode())) {
            context.setTicket(result.getData());
            success = true;
        }
        context.setResult(result);
        return success;
    }

    /**
     * 批量存储加密信息，返回存储工单号
     *
     * @param contexts 上下文
     * @return 是否都存储成功
     */
    public boolean saveDatas(List<EncryptContext> contexts) throws InvocationTargetException {
        boolean success = false;
        if (contexts == null || contexts.size() <= 0) {
            return success;
        }
        
        List<EncryptParameter> params = new ArrayList<EncryptParameter>(contexts.size());
        // The certificate is fetched once for the whole batch and passed to every generateParam
        // call, so all items are encrypted under the same certificate even if the cache refreshes
        // meanwhile.
        X509Certificate cert = getRemoteCertificate();
        
        for (EncryptContext e : contexts) {
            params.add(generateParam(e, cert));
        }

        List<UesResult> results = getUesRemoteService().saveDatasByParams(params);
        success = true;
        // Results are paired with contexts by list position, so the reply order must match the
        // request order; one failed item makes the overall result false while the others still get
        // their tickets.
        for (int i = 0; i < results.size(); i++) {
            UesResult result = results.get(i);
            EncryptContext context = contexts.get(i);
            if (UesResult.CODE_SUCCESS.equals(result.getResultCode())) {
                context.setTicket(result.getData());
                success &= true;
            }else{
                success = false;
            }
            context.setResult(result);
        }

        return success;
    }

    private EncryptParameter generateParam(EncryptContext context, X509Certificate cert) throws InvocationTargetException {
        // A null plain text fails here through Validate.notNull with an IllegalArgumentException
        // before any encryption happens.
        Validate.notNull(context.getPlainData(),"save.plain");
        EncryptParameter param = new EncryptParameter();
        param.setTransportData(generateEncryptData(context.getPlainData(), context.getEncryptType(), cert));
        param.setDigest(context.isDigest());
        if (context.getSummariable() != null) {
            param.setSummariable(context.getSummariable().generateParameter());
        }
        param.setTemporarily(context.getTemporarily());
        return param;
    }

    /**
     * 根据工单号获取存储信息
     *
     * @param context 上下文
     * @return 是否获取成功
     */
    public boolean getDataByTicket(EncryptContext context) {
        boolean success = false;
        Validate.notNull(context.getTicket(),"get.ticket");

        // The plain data field is overwritten with the returned data whether or not the call
        // succeeded.
        UesResult result = getUesRemoteService().getDataByTicket(context.getTicket());
        context.setPlainData(result.getData());
        success = UesResult.CODE_SUCCESS.equals(result.getResultCode());
        context.setResult(result);

        return success;
    }

    /**
     * 批量根据工单号获取存储信息
     *
     * @param contexts 上下文
     * @return 是否都获取成功
     */
    public boolean getDatasByTickets(List<EncryptContext> contexts) {
        boolean success = false;
        if (contexts == null || contexts.size() <= 0) {
            return success;
        }

        List<String> tickets = new ArrayList<String>(contexts.size());
        for (EncryptContext e : contexts) {
            Validate.notNull(e.getTicket(),"gets.ticket");
            tickets.add(e.getTicket());
        }

        // Results come back keyed by ticket, so duplicate tickets in the list share one result.
        HashMap<String, UesResult> map = getUesRemoteService().getDataByBatchTicketsReturnMap(tickets);
        success = true;
        for (EncryptContext e : contexts) {
            // The old result is cleared first because setResult ignores null, and a context with
            // no returned entry would otherwise keep a stale code.
            e.clearResult();
            UesResult result = map.get(e.getTicket());
            if (result != null) {
                e.setPlainData(result.getData());
                if (UesResult.CODE_SUCCESS.equals(result.getResultCode())) {
                    success &= true;
                }else{
                    success = false;
                }
                e.setResult(result);
            } else {
                // When the service returns no entry for a ticket, the ticket itself is placed in
                // the plain data field, no result is set, and the overall success flag is left
                // unchanged.
                e.setPlainData(e.getTicket());
            }
        }

        return success;
    }

}
