/*
 * Mutable, chainable holder for one save or fetch. Callers set the plain text, digest flag, key
 * encryption type, optional summary and retention settings, and UesClient reads these to build the
 * request. UesClient then writes back the ticket, plain data and the result code and message.
 */
package com.dorreto.ues.ctx;

import com.dorreto.ues.crypto.model.EncryptType;
import com.dorreto.ues.ctx.params.Temporarily;
import com.dorreto.ues.model.UesResult;

/**
 * 存取操作用上下文
 * 
 */
public class EncryptContext {
    private String                   plainData;
    /**
     * Digest is on by default; noDigest is the only way to turn it off.
     */
    private boolean                  isDigest        = true;
    private String                   ticket;
    /**
     * RSA is the default, and asEncryptType ignores null, so this field stays non-null and passes
     * the check in UesClient.generateEncryptData.
     */
    private EncryptType              encryptType     = EncryptType.RSA;
    private SummariableBase          summariable;
    private Temporarily              temporarily;
    /**
     * Copied from the last UesResult by setResult; both stay null until a result is set or after
     * clearResult.
     */
    private String                   resultCode;
    private String                   resultMessage;

    /**
     * 默认构造器
     */
    public EncryptContext() {

    }

    /**
     * 构造器，指定原文
     * 
     * @param plainData 原文
     */
    public EncryptContext(String plainData) {
        this.plainData = plainData;
    }

    /**
     * @param plainData 原文
     */
    public final void setPlainData(String plainData) {
        this.plainData = plainData;
    }

    /**
     * @return 原文
     */
    public final String getPlainData() {
        return plainData;
    }

    /**
     * @return 是否需要摘要
     */
    public final boolean isDigest() {
        return isDigest;
    }

    /**
     * 存储的时候给数据加上摘要信息，默认需要加
     * 
     * @return 上下文，可用于流式链操作
     */
    public final EncryptContext withDigest() {
        isDigest = true;
        return this;
    }

    /**
     * 存储的时候显式地指定不加摘要信息
     * 
     * @return 上下文，可用于流式链操作
     */
    public final EncryptContext noDigest() {
        isDigest = false;
        return this;
    }

    /**
     * @return 密钥加密类型
     */
    public final EncryptType getEncryptType() {
        return encryptType;
    }

    /**
     * 存储的时候使用的密钥加密类型
     * 
     * @param encryptType 密钥加密类型
     * @return 上下文，可用于流式链操作
     */
    public final EncryptContext asEncryptType(EncryptType encryptType) {
        // A null argument is ignored rather than clearing the type, so the current value, RSA
        // unless changed, is kept.
        if (encryptType != null) {
            this.encryptType = encryptType;
        }
        return this;
    }

    /**
     * @return 摘要信息
     */
    public final SummariableBase getSummariable() {
        return summariable;
    }

    /**
     * 存储的时候增加摘要信息
     * 
     * @param summariable 摘要信息
     * @return 上下文，可用于流式链操作
     */
    public final EncryptContext withSummariable(SummariableBase summariable) {
        this.summariable = summariable;
        return this;
    }

    /**
     * @return 同步获取数据时的工单保存时长
     */
    public final Temporarily getTemporarily() {
        return temporarily;
    }

    /**
     * 同步获取数据时在服务器的保存时长
     * 
     * @param temporarily 同步获取数据时的工单保存时长
     * @return 上下文，可用于流式链操作
     */
    public final EncryptContext inTemporarily(Temporarily temporarily) {
        this.temporarily = temporarily;
        return this;
    }

    /**
     * @return 获取数据的工单内容
     */
    public final String getTicket() {
        return ticket;
    }

    /**
     * @param ticket 获取数据的工单内容
     */
    public final void setTicket(String ticket) {
        // UesClient calls this after a successful save; useTicket does the same assignment but
        // returns this for chaining when preparing a fetch.
        this.ticket = ticket;
    }

    /**
     * @param ticket 获取数据的工单内容
     * @return 上下文，可用于流式链操作
     */
    public final EncryptContext useTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    /**
     * @return 操作结果返回码
     */
    public final String getResultCode() {
        return resultCode;
    }

    /**
     * @return 操作结果返回消息
     */
    public final String getResultMessage() {
        return resultMessage;
    }
    
    /**
     * Called before batch fetches so a context that gets no result does not report an earlier
     * outcome.
     */
    public final void clearResult(){
        this.resultCode = null;
        this.resultMessage = null;
    }

    /**
     * @param result 设置操作结果
     */
    public final void setResult(UesResult result) {
        // A null result leaves the previous code and message in place instead of clearing them.
        if (result != null) {
            resultCode = result.getResultCode();
            resultMessage = result.getResultMsg();
        }
    }
    
    /**
     * @return 是否操作成功
     */
    public boolean isSuccess(){
        // A cleared or never-set code is null, which does not equal the success code, so isSuccess
        // returns false for it.
        return UesResult.CODE_SUCCESS.equals(getResultCode());
    }
}
