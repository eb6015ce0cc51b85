// Stand-in for vivo push UPS SDK (vendor aar, not served by any registry here): the return code of a UPS call
// (0 = success).
package com.vivo.push.ups;

public class CodeResult {
    private final int returnCode;

    public CodeResult(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
