package com.elsazo.luckycup.greendao.sqlite.handler;

import com.elsazo.luckycup.greendao.sqlite.helper.GreenDaoServiceBase;
import com.elsazo.luckycup.greendao.sqlite.model.MxMessage;

public class MessageHandler extends GreenDaoServiceBase {
    /**
     * The body is empty, so any message, including null, is accepted and nothing is done with it.
     */
    public void handleMessage(MxMessage msg) {
    }
}
