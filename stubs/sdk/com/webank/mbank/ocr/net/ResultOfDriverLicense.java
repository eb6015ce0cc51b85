// Stand-in for WeBank WbCloudOcrSdk (vendor aar, not served by any registry here): the recognised fields of a
// driver licence (main side). A test fills one and hands it to WbCloudOcrSDK.setNextDriverLicenseResult.
package com.webank.mbank.ocr.net;

import java.io.Serializable;

public class ResultOfDriverLicense implements Serializable {
    public String name = "";
    public String licenseNo = "";
    public String fetchDate = "";
    public String driveClass = "";
    public String licenseStamp = "";
    public String validDateFrom = "";
    public String validDateTo = "";

    @Override
    public String toString() {
        return "ResultOfDriverLicense{name='" + name + "', licenseNo='" + licenseNo + "', fetchDate='" + fetchDate
                + "', driveClass='" + driveClass + "', licenseStamp='" + licenseStamp + "', validDateFrom='"
                + validDateFrom + "', validDateTo='" + validDateTo + "'}";
    }
}
