/*
 * Keeps the signed-in user's id, login role type and cmpsId in one process-wide instance. login
 * overwrites all three at once and logout nulls them, so readers see either a whole sign-in or
 * none.
 */
package com.melvolia.session;

/**
 * The signed-in user: id, login role type ("2" is the courier) and company id.
 */
public class UserSession {
    private static UserSession instance;
    private String userId;
    private String loginRoleType;
    private String cmpsId;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public void login(String userId, String loginRoleType, String cmpsId) {
        this.userId = userId;
        this.loginRoleType = loginRoleType;
        this.cmpsId = cmpsId;
    }

    public void logout() {
        // Clearing through login keeps logout in step with exactly the fields login sets.
        login(null, null, null);
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginRoleType() {
        return loginRoleType;
    }

    public String getCmpsId() {
        return cmpsId;
    }
}
