/*
 * Holds one purchase's data as plain fields with getters and setters, read by the business and the
 * Google Play handler; only the purchase mode has a default, read from the game's config when the
 * object is built. It overrides neither equals nor hashCode, so two purchases with the same fields
 * are still different keys.
 */
package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.model.SdkDataManager;

/**
 * What the game buys and for whom: the product, the player's account and role, the game's own
 * order, and the SDK's trans id. Purchase mode "2" delivers asynchronously; a purchase starts in the
 * mode of the game's config. isReward is "1" for a reward. Compared by identity, as the purchase
 * chains key their caches by it.
 */
public class PurchaseInfo implements Cloneable {
    private String productId;
    private String transId;
    /**
     * The config is read once per new object: a purchase built with no mode set takes
     * "RiverSDK.PurchaseMode", or "1" when the config lacks it.
     * BasePurchaseBusiness.launchGooglePlay takes the async chain only for "2"; anything else,
     * null included, gets the other chain.
     */
    private String purchaseMode = SdkDataManager.getInstance().getConfig().getStringData("RiverSDK.PurchaseMode", "1");
    private String loginAccount;
    private String userId;
    private String serverId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String cpOrderId;
    private String cpProductId;
    private String remark;
    private String channelSource;
    private String tagCurrency;
    private String tagMoney;
    private String productDesc;
    private String reward;
    private PlatformInfo.Platform platform;

    public String getProductId() { return productId; }

    public void setProductId(String productId) { this.productId = productId; }

    public String getTransId() { return transId; }

    public void setTransId(String transId) { this.transId = transId; }

    public String getPurchaseMode() { return purchaseMode; }

    public void setPurchaseMode(String purchaseMode) { this.purchaseMode = purchaseMode; }

    public String getLoginAccount() { return loginAccount; }

    public void setLoginAccount(String loginAccount) { this.loginAccount = loginAccount; }

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getServerId() { return serverId; }

    public void setServerId(String serverId) { this.serverId = serverId; }

    public String getRoleId() { return roleId; }

    public void setRoleId(String roleId) { this.roleId = roleId; }

    public String getRoleName() { return roleName; }

    public void setRoleName(String roleName) { this.roleName = roleName; }

    public String getRoleLevel() { return roleLevel; }

    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }

    public String getCpOrderId() { return cpOrderId; }

    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }

    public String getCpProductId() { return cpProductId; }

    public void setCpProductId(String cpProductId) { this.cpProductId = cpProductId; }

    public String getRemark() { return remark; }

    public void setRemark(String remark) { this.remark = remark; }

    public String getChannelSource() { return channelSource; }

    public void setChannelSource(String channelSource) { this.channelSource = channelSource; }

    public String getTagCurrency() { return tagCurrency; }

    public void setTagCurrency(String tagCurrency) { this.tagCurrency = tagCurrency; }

    public String getTagMoney() { return tagMoney; }

    public void setTagMoney(String tagMoney) { this.tagMoney = tagMoney; }

    public String getProductDesc() { return productDesc; }

    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }

    /**
     * Despite the is prefix this returns the String itself, not a boolean, and null when never
     * set.
     */
    public String isReward() { return reward; }

    public void setReward(String reward) { this.reward = reward; }

    public PlatformInfo.Platform getPlatform() { return platform; }

    public void setPlatform(PlatformInfo.Platform platform) { this.platform = platform; }

    /**
     * A copy that can be changed without changing this purchase.
     */
    public PurchaseInfo copy() {
        try {
            // clone copies each field as it stands and runs no field initializer, so the copy
            // keeps this purchase's mode instead of reading the config again; as every field is a
            // String or an enum value, setting a field on the copy leaves this one unchanged.
            return (PurchaseInfo) clone();
        } catch (CloneNotSupportedException e) {
            // PurchaseInfo implements Cloneable, so clone does not throw here; the wrap only
            // satisfies the checked exception.
            throw new IllegalStateException(e);
        }
    }
}
