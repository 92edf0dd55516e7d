// Stand-in for Decoder.BASE64Encoder (the loose port of sun.misc.BASE64Encoder): MIME base64 with
// 76-character lines, over java.util.Base64.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] bytes) {
        return Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(bytes);
    }
}
