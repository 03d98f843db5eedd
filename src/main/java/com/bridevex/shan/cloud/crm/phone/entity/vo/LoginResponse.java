/*
 * Holds the user id, access token and expiry returned by login, with plain getters and setters and
 * no validation. The expiry is kept as text and never parsed here.
 */
package com.bridevex.shan.cloud.crm.phone.entity.vo;

public class LoginResponse {
  /**
   * A boxed Long, so an absent id can be null.
   */
  private Long userId;
  private String accessToken;
  private String expireAt;

  public LoginResponse(Long userId, String accessToken, String expireAt) {
    this.userId = userId;
    this.accessToken = accessToken;
    this.expireAt = expireAt;
  }
  public Long getUserId() {
    return userId;
  }
  public String getAccessToken() {
    return accessToken;
  }
  public String getExpireAt() {
    return expireAt;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }
  public void setExpireAt(String expireAt) {
    this.expireAt = expireAt;
  }
  public void setUserId(Long userId) {
    this.userId = userId;
  }
}
