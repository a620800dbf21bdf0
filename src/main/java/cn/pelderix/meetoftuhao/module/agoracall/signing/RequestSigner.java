/*
 * Hashes the certificate bytes followed by the concatenated parameters with SHA-256 and
 * hex-encodes the digest. It then appends the app id and the ts, nonce and expire values as
 * ten-digit numbers.
 */
package cn.pelderix.meetoftuhao.module.agoracall.signing;

import java.security.MessageDigest;

/**
 * 生成加入RTC频道所需的令牌：以应用证书为密钥对频道参数签名
 */
public class RequestSigner {

    public static String sign(String appId, String appCertificate, String channelName, int ts, int nonce, long uid, int expire) throws Exception {
        String content = appId + ts + nonce + channelName + uid + expire;
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(appCertificate.getBytes("UTF-8"));
        digest.update(content.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        // Masking with 0xffffffffL reads each int as unsigned, so ts 5 becomes 0000000005 and ts
        // -1 becomes 4294967295.
        return sb + appId + String.format("%010d%010d%010d", ts & 0xffffffffL, nonce & 0xffffffffL, expire & 0xffffffffL);
    }
}
