/*
 * Helpers that together build an envelope for the server. They read its Base64 DER certificate and
 * make a random DESede key of printable characters. They encrypt the text with that key, wrap the
 * key for the certificate by raw RSA or a CMS envelope, and give the certificate's serial number
 * as the salt. The four methods that declare InvocationTargetException catch any exception and
 * wrap it with a short label, so callers handle one checked type.
 */
package com.dorreto.ues.util;

import com.dorreto.ues.UesDefine;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;

/**
 * 证书与加密工具，失败时抛出InvocationTargetException
 * 
 */
public final class UesUtils {
    /**
     * All 62 characters are ASCII and take one byte each in UTF-8, so generateRandomKey(24) yields
     * exactly the 24 key bytes DESede takes.
     */
    private static final String       KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM    = new SecureRandom();

    private UesUtils() {
    }

    /**
     * @param base64Cert Base64编码的DER证书
     * @return X.509证书
     */
    public static X509Certificate getX509CertFromBase64Cert(String base64Cert) throws InvocationTargetException {
        try {
            // The basic decoder rejects line breaks and other non-Base64 characters, so PEM text
            // or MIME-wrapped Base64 fails here and comes out as "read cert".
            byte[] der = Base64.getDecoder().decode(base64Cert);
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
        } catch (Exception e) {
            throw new InvocationTargetException(e, "read cert");
        }
    }

    /**
     * @param n 长度
     * @return n个随机字符，每个字符在DEFAULT_CHARSET中占一个字节
     */
    public static String generateRandomKey(int n) {
        // n of zero gives an empty key, which DESede later refuses; a negative n throws at once
        // from the StringBuilder capacity.
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * @param plain 原文
     * @param key DESede密钥
     * @return Base64编码的密文
     */
    public static String encryptDESede(String plain, String key) throws InvocationTargetException {
        try {
            // "DESede" alone uses the provider's default mode and padding, ECB with PKCS5Padding
            // in the JDK provider. So the same text and key always give the same cipher text, and
            // no IV is needed to decrypt.
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UesDefine.DEFAULT_CHARSET), "DESede"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(UesDefine.DEFAULT_CHARSET)));
        } catch (Exception e) {
            throw new InvocationTargetException(e, "encrypt DESede");
        }
    }

    /**
     * @param data 数据
     * @param cert 证书，用其公钥加密
     * @return Base64编码的RSA密文
     */
    public static String encryptRSA(byte[] data, X509Certificate cert) throws InvocationTargetException {
        try {
            // PKCS#1 v1.5 padding fits at most the modulus length minus 11 bytes, e.g. 245 for a
            // 2048-bit key, which is ample for a 24-byte DESede key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
            return Base64.getEncoder().encodeToString(cipher.doFinal(data));
        } catch (Exception e) {
            throw new InvocationTargetException(e, "encrypt RSA");
        }
    }

    /**
     * @param data 数据
     * @param cert 接收者证书
     * @return Base64编码的CMS EnvelopedData
     */
    public static String encryptCMS(byte[] data, X509Certificate cert) throws InvocationTargetException {
        try {
            CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
            generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(cert));
            // The generator makes a fresh AES-128-CBC content key, wraps it for the recipient
            // certificate, and the whole EnvelopedData DER is then Base64-encoded.
            return Base64.getEncoder().encodeToString(generator.generate(new CMSProcessableByteArray(data),
                    new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).build()).getEncoded());
        } catch (Exception e) {
            throw new InvocationTargetException(e, "encrypt CMS");
        }
    }

    /**
     * @param cert 证书
     * @return 十进制的证书序列号
     */
    public static String getSerialNoFromCertification(X509Certificate cert) {
        // BigInteger.toString gives base 10, e.g. a serial of hex 1F becomes "31".
        return cert.getSerialNumber().toString();
    }
}
