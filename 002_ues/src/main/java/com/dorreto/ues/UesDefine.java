package com.dorreto.ues;

/**
 * 客户端常量
 * 
 */
public class UesDefine {
    /**
     * 文本与密钥转换为字节时使用的字符集
     */
    public static final String DEFAULT_CHARSET = "UTF-8";
}
