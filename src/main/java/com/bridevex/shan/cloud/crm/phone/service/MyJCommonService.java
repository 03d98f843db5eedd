/*
 * Extends JCommonService without adding or overriding anything, so it behaves just like the SDK's
 * own service.
 */
package com.bridevex.shan.cloud.crm.phone.service;

import cn.jpush.android.service.JCommonService;

public class MyJCommonService extends JCommonService {
}
