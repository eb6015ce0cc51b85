package rex.ibaselibrary.curr_pro_unique.bean;

public class AuthData {

    /**
     * The status fields below are Strings holding "0", "1" or "-1", so compare them as strings,
     * not as ints.
     */
    public String id;

    /**
     * 身份证人面照片
     */
    public String idCardImageA;
    /**
     * 身份证国徽照片
     */
    public String idCardImageB;
    /**
     * 身份证姓名
     */
    public String idCardName;
    /**
     * 身份证号码
     */
    public String idCardNo;
    /**
     * 身份证认证状态 0未认证 1通过 -1未通过
     */
    public String idCardStatus;

    /**
     * 驾驶证 -- 司机的 1通过，-1未通过 0 未审批
     */
    public String driverStatus;
    /**
     * 准驾车型 -- 司机的
     */
    public String driverTruckType;
    /**
     * 司机姓名 -- 司机的
     */
    public String driverName;
    /**
     * 司机证件号码 -- 司机的
     */
    public String driverLicenceNo;

    /**
     * 公司名称
     */
    public String corpName;
    /**
     * 公司认证状态 0未认证 1通过 -1未通过
     */
    public String corpStatus;
    /**
     * 公司营业执照照片
     */
    public String corpLicenceImage;
    /**
     * 公司营业执照认证类型 ww维纳 normal一般典型 ot其他
     */
    public String corpLicenceType;
    /**
     * 1：个人司机 、2：个体户、3：公司用户 --- 基本不用
     */
    public String corpRole;

    //----------------------
    public String driverLicenceImageA;
    /**
     * Fields from here on have no stated format. Dates are kept as Strings, not as timestamps.
     */
    public String driverLicenceImageB;
    public String driverLicenceYear;
    public String driverLicenceOrg;
    //司机 发证时间
    public String driverLicenceDate;
    //司机 开始时间
    public String driverLicenceBeginDate;
    //司机 结束时间
    public String driverLicenceEndDate;
    //从业资格证照
    public String jobCertImage;
    //从业资格证号
    public String jobCertNo;

}
