package rex.ibaselibrary.curr_pro_unique.bean;

/**
 * description: 联系人（旧版列表）
 */
public class ContactCar {
}
