/*
 * Hashes a string with MD5 and returns the digest as lowercase hex text.
 */
package com.weltanor.libs.encrypt_decrypt;

import java.security.MessageDigest;

public class MD5 {
    /**
     * The text is hashed as UTF-8 bytes, giving 32 hex characters; any exception, including one
     * from a null val, is caught and the empty string is returned.
     */
    public static String getMD5(String val){
        MessageDigest md5=null;
        String re="";
        try{
            md5=MessageDigest.getInstance("MD5");
            byte[] b=val.getBytes("UTF-8");
            byte[] digest=md5.digest(b);
            re=getString(digest);
        }catch (Exception e){
            e.printStackTrace();
        }

        return re;
    }
    private static String getString(byte[] b){
        StringBuffer sb=new StringBuffer();
        for(int i=0,len=b.length;i<len;i++){
            // Integer.toHexString drops leading zeros, so values below 16 get a "0" first: byte
            // 0x0a gives "0a", and byte -1 masked with 0xff becomes 255, written "ff".
            if((b[i]&0xff)<16){
                sb.append("0");
            }
            sb.append(Integer.toHexString(b[i]&0xff));
        }
        return sb.toString();
    }
}
