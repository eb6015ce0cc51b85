// Stand-in for WeBank WbCloudOcrSdk (vendor aar, not served by any registry here): the recognised fields of a
// vehicle licence's main page. A test fills one and hands it to WbCloudOcrSDK.setNextVehicleLicenseResult.
package com.webank.mbank.ocr.net;

import java.io.Serializable;

public class VehicleLicenseResultOriginal implements Serializable {
    public String vehicleType = "";
    public String owner = "";
    public String useCharacter = "";
    public String vin = "";
    public String licenseStamp = "";
    public String registeDate = "";
    public String issueDate = "";

    @Override
    public String toString() {
        return "VehicleLicenseResultOriginal{vehicleType='" + vehicleType + "', owner='" + owner
                + "', useCharacter='" + useCharacter + "', vin='" + vin + "', licenseStamp='" + licenseStamp
                + "', registeDate='" + registeDate + "', issueDate='" + issueDate + "'}";
    }
}
