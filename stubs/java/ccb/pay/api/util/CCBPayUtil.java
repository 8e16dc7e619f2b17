// 替代：建设银行 SDK 的 CCBPayUtil（银行的包无处可取），按调用方写成：参数加 MD5 签名，用由公钥串导出的密钥 AES 加密，URL 安全的 Base64。
package ccb.pay.api.util;

import com.af.plugins.AESUtil;

import org.apache.commons.codec.digest.DigestUtils;

public class CCBPayUtil {

    public String makeCCBParam(String param, String pubKey) {
        String signed = param + "&SIGN=" + DigestUtils.md5Hex(param);
        return AESUtil.encrypt(signed, pubKey).replace('+', '-').replace('/', '_').replace("=", "");
    }
}
