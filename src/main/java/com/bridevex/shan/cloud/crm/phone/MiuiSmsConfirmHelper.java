/*
 * Holds one process-wide volatile flag: setWaitingFlag raises it, clearWaitingFlag lowers it, and
 * MainActivity.onResume checks it.
 */
package com.bridevex.shan.cloud.crm.phone;

/**
 * 用来在 MIUI 发送短信流程中记录「是否正在等待发送确认页」
 * 通过生命周期回调判断短信是否成功提交
 */
public class MiuiSmsConfirmHelper {
    private static volatile boolean waiting = false;

    public static void setWaitingFlag() {
        waiting = true;
    }

    public static boolean isWaitingForConfirm() {
        return waiting;
    }

    public static void clearWaitingFlag() {
        waiting = false;
    }
}
