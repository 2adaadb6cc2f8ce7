/*
 * Immutable wrapper for the token string that APIService saves and sends with face requests.
 */
package com.solmera.plugins.face.model;

/**
 * 人脸服务的 access_token
 */
public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
