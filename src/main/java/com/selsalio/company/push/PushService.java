package com.selsalio.company.push;

import cn.jpush.android.service.JCommonService;

/**
 * 后台的service
 */
public class PushService extends JCommonService {
}
