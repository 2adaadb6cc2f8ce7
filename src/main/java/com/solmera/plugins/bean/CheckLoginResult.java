package com.solmera.plugins.bean;

/**
 * 检测接口返回结果：Result 为 "True" 时开启（或已上传成功），state 为里程基数
 */
public class CheckLoginResult {
    public String Result;
    public int state;
}
