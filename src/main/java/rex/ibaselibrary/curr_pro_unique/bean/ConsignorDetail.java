package rex.ibaselibrary.curr_pro_unique.bean;

import java.util.List;

/**
 * description: 配货站（托运方）
 */
public class ConsignorDetail {
    public int id;
    public String name;
    public String intro;            //简介
    public int dialTotal;           //联系过的人数
    public String address;
    public String head;
    public String phone;
    public String route;            //路线城市，逗号分隔
    public double lat;
    public double lng;
    public String auth;             //"1" 或 "已认证" 为已认证
    public String bizType;          //业务类型，逗号分隔
    public List<String> imageList;  //图片
}
