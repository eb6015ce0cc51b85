// Stand-in for WeBank WbCloudOcrSdk (vendor aar, not served by any registry here): the recognised fields of a
// vehicle licence's second page (weights as printed, e.g. "4500kg"). A test fills one and hands it to
// WbCloudOcrSDK.setNextVehicleLicenseResult.
package com.webank.mbank.ocr.net;

import java.io.Serializable;

public class VehicleLicenseResultTranscript implements Serializable {
    public String licensePlateNum = "";
    public String externalDimensions = "";
    public String inspectionRecord = "";
    public String total = "";
    public String authorizedLoadQuality = "";

    @Override
    public String toString() {
        return "VehicleLicenseResultTranscript{licensePlateNum='" + licensePlateNum + "', externalDimensions='"
                + externalDimensions + "', inspectionRecord='" + inspectionRecord + "', total='" + total
                + "', authorizedLoadQuality='" + authorizedLoadQuality + "'}";
    }
}
