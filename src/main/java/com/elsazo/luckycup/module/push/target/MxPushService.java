/*
 * Empty subclass of the igexin SDK PushService, giving the app its own push service class.
 */
package com.elsazo.luckycup.module.push.target;

import com.igexin.sdk.PushService;

public class MxPushService extends PushService {
}
