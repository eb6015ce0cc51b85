package rex.ibaselibrary.curr_pro_unique.bean;

import java.io.Serializable;

/**
 * description: 我的车辆（行驶证信息）。The same object is the JSON body of truck/save/v2.
 */
public class CarDetail implements Serializable {
    public String id;
    public String name;             //车牌号
    public String typeCode;         //车辆类型代码
    public String plateColorCode;   //车牌颜色代码
    public String owner;            //所有人
    public String usageProperty;    //使用性质
    public float length;            //车长，米
    public String energyTypeCode;   //能源类型代码
    public float grossMass;         //总质量，吨
    public float capacity;          //核定载质量，吨
    public String vin;              //车辆识别代号
    public String issueOrg;         //发证机关
    public String regDate;          //注册日期
    public String issueDate;        //发证日期
    public String transitCertNo;    //道路运输证号
    public String pothookNo;        //挂车牌照号
    public String image;            //行驶证照片
    public String transitCertImage; //道路运输证照片
    public int checkStatus;         //0待审核 1通过 其它拒绝
    /**
     * UI state of the choose-car list; not sent to the server.
     */
    public transient boolean isChoose;
}
