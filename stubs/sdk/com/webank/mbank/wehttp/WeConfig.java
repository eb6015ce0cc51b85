// Stand-in for WeBank WbCloudNormal's wehttp (vendor aar, not served by any registry here): the settings of a
// WeOkHttp client (timeouts in seconds, log level).
package com.webank.mbank.wehttp;

public class WeConfig {
    long connectTimeout = 10;
    long readTimeout = 10;
    long writeTimeout = 10;
    WeLog.Level level = WeLog.Level.NONE;

    public WeConfig timeout(long connect, long read, long write) {
        connectTimeout = connect;
        readTimeout = read;
        writeTimeout = write;
        return this;
    }

    public WeConfig log(WeLog.Level level) {
        this.level = level;
        return this;
    }
}
