/*
 * Holds the logged-in account as the server answers it. UserInfo.save copies each field into the
 * preference store under its own key, and the app then reads them through UserInfo rather than
 * from this object.
 */
package com.alvalin.vctb.network.model.login;

/**
 * The logged-in user's account and permissions, as loadUserInfo answers; UserInfo keeps them.
 */
public class AccountInfo {
    private String userId;
    /**
     * When no account has been saved, UserInfo reports -1 for this id and false for each of the
     * three flags below.
     */
    private int orgId;
    private String account;
    private String projectAppid;
    private boolean skuAuth;
    private boolean trackAuth;
    private boolean collectionAuth;

    public String getUserId() {
        return userId;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getAccount() {
        return account;
    }

    public String getProjectAppid() {
        return projectAppid;
    }

    public boolean isSkuAuth() {
        return skuAuth;
    }

    public boolean isTrackAuth() {
        return trackAuth;
    }

    public boolean isCollectionAuth() {
        return collectionAuth;
    }
}
