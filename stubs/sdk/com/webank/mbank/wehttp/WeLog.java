// Stand-in for WeBank WbCloudNormal's wehttp (vendor aar, not served by any registry here): log levels of the
// HTTP helper.
package com.webank.mbank.wehttp;

public class WeLog {

    public enum Level {
        NONE,
        BODY
    }
}
