/*
 * Holds a whole response body as text, leaving any field extraction to whoever reads it.
 */
package com.solmera.plugins.face.model;

/**
 * 人脸服务的应答（原样的 JSON 文本）
 */
public class RegResult {
    private final String jsonRes;

    public RegResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
