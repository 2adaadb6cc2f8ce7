/*
 * Immutable holder for the similarity score that policeVerify reads from the reply's result
 * object.
 */
package com.solmera.plugins.face.model;

/**
 * 身份核验的结果：人脸与身份证照片的相似分数
 */
public class LivenessVsIdcardResult {
    private final double score;

    public LivenessVsIdcardResult(double score) {
        this.score = score;
    }

    public double getScore() {
        return score;
    }
}
