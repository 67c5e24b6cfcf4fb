/*
 * Creates and checks RSA signatures over strings. Signing decodes a Base64 PKCS#8 private key, and
 * checking decodes a Base64 X.509 public key. Both use SHA1WithRSA unless the caller passes an
 * algorithm name. Overloads differ only in whether the algorithm and the charset for the content
 * bytes are given; without a charset the platform default is used. No method throws: signers
 * return null and checkers return false on any exception.
 */
package com.weltanor.libs.encrypt_decrypt;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA签名与验签
 *
 */
public class RSASignature {

    /**
     * 默认签名算法
     */
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * RSA签名
     *
     * @param content        待签名数据
     * @param privateKey     商户私钥
     * @param input_charset 编码格式
     * @return 签名值
     */
    public static String sign(String content, String privateKey,String input_charset) {
        // The key text is Base64-decoded with flag 0 (Base64.DEFAULT) into PKCS#8 bytes; a
        // malformed key throws inside the try, and the method returns null.
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey.getBytes(),0));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKey);
            // The content must be encoded with the same charset the checker will use, or the
            // signature will not match.
            signature.update(content.getBytes(input_charset));

            byte[] signed = signature.sign();

            // Base64.DEFAULT wraps its output with line breaks: a 128-byte signature from a
            // 1024-bit key becomes 172 Base64 characters split across lines. The charset only
            // turns those ASCII bytes into a String.
            return new String(Base64.encode(signed,0),input_charset);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Same as sign with a charset, except that the caller picks the algorithm name, e.g.
     * "SHA256WithRSA"; an unknown name makes Signature.getInstance throw, and null is returned.
     */
    public static String signalg(String algorithms,String content, String privateKey,String input_charset) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey.getBytes(),0));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature
                    .getInstance(algorithms);

            signature.initSign(priKey);
            signature.update(content.getBytes(input_charset));

            byte[] signed = signature.sign();

            return new String(Base64.encode(signed,0),input_charset);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Caller-chosen algorithm with the content encoded in the platform default charset, so the
     * result only checks out against a verifier that encodes with the same default.
     */
    public static String signalg(String algorithms,String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey.getBytes(),0));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature
                    .getInstance(algorithms);

            signature.initSign(priKey);
            signature.update(content.getBytes());

            byte[] signed = signature.sign();

            return new String(Base64.encode(signed,0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * RSA签名
     *
     * @param content       待签名数据
     * @param privateKey    商户私钥
     * @return 签名值
     */
    public static String sign(String content, String privateKey) {
        // Default algorithm and default charset; returns null on any failure, such as an
        // undecodable key.
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey.getBytes(),0));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKey);
            signature.update(content.getBytes());

            byte[] signed = signature.sign();

            return new String(Base64.encode(signed,0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * RSA验签名检查
     *
     * @param algorithms        签名算法
     * @param content           待签名数据
     * @param sign              签名值
     * @param publicKey         分配给开发商公钥
     * @param input_charset     编码格式
     * @return 布尔值
     */
    public static boolean doCheckalg(String algorithms,String content, String sign, String publicKey,
                                     String input_charset){
        // fig stays false unless verify runs to the end and accepts, so a bad key, bad Base64 or
        // unknown algorithm all read as a failed check.
        boolean fig=false;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey.getBytes(),0);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(
                    encodedKey));
            java.security.Signature signature = java.security.Signature
                    .getInstance(algorithms);

            signature.initVerify(pubKey);
            // The content bytes must come from the same charset that was used when signing.
            signature.update(content.getBytes(input_charset));

            fig=signature.verify(Base64.decode(sign.getBytes(),0));
        }catch (Exception e){
            e.printStackTrace();
        }
        return fig;
    }

    /**
     * RSA验签名检查
     *
     * @param content           待签名数据
     * @param sign              签名值
     * @param publicKey         分配给开发商公钥
     * @param input_charset     编码格式
     * @return 布尔值
     */
    public static boolean doCheck(String content, String sign, String publicKey,
                                  String input_charset) {
        // Default-algorithm check with an explicit charset. Here the signature string goes
        // straight to Base64.decode(String, int), which for ASCII Base64 text gives the same bytes
        // as decoding its getBytes() form, as the other checks do.
        boolean fig=false;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey.getBytes(),0);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(
                    encodedKey));
            java.security.Signature signature = java.security.Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initVerify(pubKey);
            signature.update(content.getBytes(input_charset));

            fig=signature.verify(Base64.decode(sign,0));
        }catch (Exception e){
            e.printStackTrace();
        }
        return fig;
    }

    /**
     * RSA验签名检查
     *
     * @param content           待签名数据
     * @param sign              签名值
     * @param publicKey         分配给开发商公钥
     * @return 布尔值
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        // Default algorithm with the platform default charset for the content; returns false on a
        // mismatch or on any exception.
        boolean fig=false;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey.getBytes(),0);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(
                    encodedKey));
            java.security.Signature signature = java.security.Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initVerify(pubKey);
            signature.update(content.getBytes());

            fig=signature.verify(Base64.decode(sign.getBytes(),0));
        }catch (Exception e){
            e.printStackTrace();
        }
        return fig;
    }

    /**
     * Caller-chosen algorithm with the default charset, the checking counterpart of the
     * three-argument signalg; the algorithm must match the one used to sign.
     */
    public static boolean doCheckalg(String algorithms,String content, String sign, String publicKey) {
        boolean fig=false;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey.getBytes(),0);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(
                    encodedKey));
            java.security.Signature signature = java.security.Signature
                    .getInstance(algorithms);

            signature.initVerify(pubKey);
            signature.update(content.getBytes());

            fig=signature.verify(Base64.decode(sign.getBytes(),0));
        }catch (Exception e){
            e.printStackTrace();
        }
        return fig;
    }

}
