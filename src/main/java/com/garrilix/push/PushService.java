/*
 * Empty subclass of JPush's JCommonService that inherits all service behaviour.
 */
package com.garrilix.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
