/*
 * Holds the pay order fields the game sets; toString leaves out callBackStr, gameGold, exStr,
 * payType and moreCharge, so QYManager.pay never logs them.
 */
package com.pgame.sdkall.entity;

/** Stand-in for the QY SDK's pay order: the fields the game fills in. */
public class QYPayInfo {
    private String cpOrderId, roleId, roleName, callBackStr, noticeUrl, productName, productId, gameGold, exStr;
    private int money, rate, payType, moreCharge;

    public String getCpOrderId() { return cpOrderId; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getCallBackStr() { return callBackStr; }
    public void setCallBackStr(String callBackStr) { this.callBackStr = callBackStr; }
    public int getMoney() { return money; }
    public void setMoney(int money) { this.money = money; }
    public void setNoticeUrl(String noticeUrl) { this.noticeUrl = noticeUrl; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setRate(int rate) { this.rate = rate; }
    public void setGameGold(String gameGold) { this.gameGold = gameGold; }
    public String getExStr() { return exStr; }
    public void setExStr(String exStr) { this.exStr = exStr; }
    public void setPayType(int payType) { this.payType = payType; }
    public void setMoreCharge(int moreCharge) { this.moreCharge = moreCharge; }

    @Override
    public String toString() {
        return "QYPayInfo{cpOrderId=" + cpOrderId + ", roleId=" + roleId + ", roleName=" + roleName + ", productId=" + productId
                + ", productName=" + productName + ", money=" + money + ", rate=" + rate + ", noticeUrl=" + noticeUrl + "}";
    }
}
