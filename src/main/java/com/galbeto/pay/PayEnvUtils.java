/*
 * Process-wide switch between online and sandbox payment environments, defaulting to ONLINE. The
 * setting is static, so it affects every reader.
 */
package com.galbeto.pay;

public class PayEnvUtils {

    // ONLINE SANDBOX
    public enum EnvEnum {
        
        /** 线上环境 */
        ONLINE,
        
        /** 沙盒环境 */
        SANDBOX
    }

    private static EnvEnum mEnv = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum mode) {
        mEnv = mode;
    }

    public static EnvEnum geEnv() {
        return mEnv;
    }

    public static boolean isSandBox() {
        return mEnv == EnvEnum.SANDBOX;
    }


}
