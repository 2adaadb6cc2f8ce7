// Stand-in for the Baidu face SDK's liveness actions (not served): the two the app asks for.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth
}
