/*
 * Carries the username, password and push token sent on login. The no-argument constructor starts
 * each field as an empty string, while the three-argument constructor stores whatever it is given,
 * null included.
 */
package com.bridevex.shan.cloud.crm.phone.entity.dto;

public class LoginRequest {
    private String username;
    private String password;
    private String fcmToken;

    public LoginRequest() {
      this.username = "";
      this.password = "";
      this.fcmToken = "";
    }

    public LoginRequest(String username, String password, String fcmToken) {
        this.username = username;
        this.fcmToken = fcmToken;
        this.password = password;
    }
    public void setFcmToken(String fcmToken) {
      this.fcmToken = fcmToken;
    }
    public String getPassword() { return password; }
    public String getFcmToken() {
        return fcmToken;
    }
    public String getUsername() { return username; }
    public void setPassword(String password) { this.password = password; }
    public void setUsername(String username) { this.username = username; }

}
