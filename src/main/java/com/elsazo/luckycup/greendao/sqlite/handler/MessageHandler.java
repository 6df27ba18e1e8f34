package com.elsazo.luckycup.greendao.sqlite.handler;

import com.elsazo.luckycup.greendao.sqlite.helper.GreenDaoServiceBase;
import com.elsazo.luckycup.greendao.sqlite.model.MxMessage;

public class MessageHandler extends GreenDaoServiceBase {
    /**
     * Stores the message as a new row; its id is set from the inserted row.
     */
    public void saveMessage(MxMessage msg) {
        mDaoSession.getMxMessageDao().insert(msg);
    }
}
