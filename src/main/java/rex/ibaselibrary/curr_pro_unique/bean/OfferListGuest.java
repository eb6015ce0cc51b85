package rex.ibaselibrary.curr_pro_unique.bean;

/**
 * description: 货源的报价（货主侧列表）
 */
public class OfferListGuest {
}
