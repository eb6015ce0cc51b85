package rex.ibaselibrary.curr_pro_unique.bean;

import android.text.TextUtils;

import rex.ibaselibrary.utils.MoneyUtils;

/**
 * Profile and dashboard data for a user: ratings, verification states, money amounts, counters and
 * settings. Money amounts are stored as ints. They are exposed raw through double-returning
 * getters and as formatted strings through MoneyUtils.to2fYuan. Health-code hours arrive as text
 * and are parsed on each call, and verification code strings map to display labels in getStatus.
 */
public class UserCenter {
    private String head;
    private String nickname;
    private double praiseRate;//好评率
    private double successRate;//成功率

    private String name;
    public String driverStatus;
    private String healthCodeTestHours;

    /**
     * Returns -1 when the text is null or empty; otherwise Integer.valueOf parses it. Non-numeric
     * text such as "12h" therefore throws NumberFormatException instead of falling back to -1.
     */
    public int getHealthCodeTestHours() {
        if (TextUtils.isEmpty(healthCodeTestHours)) {
            return -1;
        }
        return Integer.valueOf(healthCodeTestHours);
    }

    //-1 认证失败，0 认证审核中，1 认证成功
    public String idCardStatus;
    public String corpStatus;
    private int balance;//可提现
    private int deposit;//存入保证金
    private int point;//积分

    private int cargoCount;//货源数
    private int transitCount;//在途数

    private int driverLicenceYear;//工龄

    public int receiveCargoPush;
    public int infoFeeFlag;

    public String route ;

    public int phoneViewLimit; //0-开启对货源的查看限制，1-关闭查看限制

    /**
     * "0", "1" and "-1" each get their own label; null, empty and any other code all return the
     * same label as empty input.
     */
    private String getStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            return "待认证";
        } else if ("0".equals(status)) {
            return "认证中";
        } else if ("1".equals(status)) {
            return "认证成功";
        } else if ("-1".equals(status)) {
            return "认证失败";
        } else {
            return "待认证";
        }
    }

    public int todoConfirmCount;
    public int doingTransitCount;
    public int doneTransitCount;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public double getPraiseRate() {
        return praiseRate;
    }

    public void setPraiseRate(double praiseRate) {
        this.praiseRate = praiseRate;
    }

    /**
     * The int field is widened to double on return, so the value is always whole; use
     * getBalanceYuan for the formatted amount.
     */
    public double getBalance() {
        return balance;
    }

    /**
     * The raw int is passed straight to MoneyUtils.to2fYuan, and getDepositYuan does the same for
     * deposit.
     */
    public String getBalanceYuan() {
        return MoneyUtils.to2fYuan(balance);
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public double getDeposit() {
        return deposit;
    }

    public String getDepositYuan() {
        return MoneyUtils.to2fYuan(deposit);
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }


    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }


    public int getCargoCount() {
        return cargoCount;
    }

    public void setCargoCount(int cargoCount) {
        this.cargoCount = cargoCount;
    }

    public double getSuccessRate() {
        return successRate;
    }

    public void setSuccessRate(double successRate) {
        this.successRate = successRate;
    }

    public int getTransitCount() {
        return transitCount;
    }

    public void setTransitCount(int transitCount) {
        this.transitCount = transitCount;
    }


    public int getDriverLicenceYear() {
        return driverLicenceYear;
    }

    public void setDriverLicenceYear(int driverLicenceYear) {
        this.driverLicenceYear = driverLicenceYear;
    }
}
