/*
 * Turns a received GTTransmitMessage into an MxMessage. It records the raw message as JSON, copies
 * the ids, decodes the payload bytes as a JSON object and reads its msgType, then takes pushTaskId
 * from the nested data object. fillMessageData converts the payload through the model class that
 * matches the type. Any exception along the way makes parseMessage return null rather than throw.
 * shouldSave is the switch MessageServiceImpl checks before storing a message.
 */
package com.elsazo.luckycup.module.push.parser;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.message.GTTransmitMessage;
import com.elsazo.luckycup.core.ServerTime;
import com.elsazo.luckycup.greendao.sqlite.model.MxMessage;
import com.elsazo.luckycup.module.push.model.LinkMessage;
import com.elsazo.luckycup.module.push.model.ServerMessage;
import com.elsazo.luckycup.module.push.model.UnknownMessage;
import com.elsazo.mxbase.task.AsyncTask;
import com.elsazo.mxbase.utils.DateUtils;

/**
 * 对接收到的消息进行解析
 */
public class MessageParser {

    public static MxMessage parseMessage(@NonNull GTTransmitMessage message) {
        try {
            MxMessage mxMessage = new MxMessage();
            mxMessage.setSource(JSON.toJSONString(message));
            mxMessage.setMessageId(message.getMessageId());
            mxMessage.setPayloadId(message.getPayloadId());
            // Decodes the payload bytes with the platform default charset.
            String data = new String(message.getPayload());
            JSONObject dataObj = JSON.parseObject(data);
            mxMessage.setMessageType(dataObj.getInteger("msgType"));
            new AsyncTask() {
                @Override
                public void execute() throws Exception {
                    // pushTaskId is copied only when both "data" and its "pushTaskId" key exist;
                    // otherwise it stays unset.
                    if (dataObj.containsKey("data")
                            && dataObj.getJSONObject("data").containsKey("pushTaskId")) {
                        mxMessage.setPushTaskId(dataObj.getJSONObject("data").getString("pushTaskId"));
                    }
                }
            }.run();
            fillMessageData(mxMessage, dataObj);
            return mxMessage;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Round-trips the payload through LinkMessage or ServerMessage, so data keeps only the fields
     * those classes map.
     */
    private static void fillMessageData(MxMessage mxMessage, JSONObject dataObj) {
        int msgType = mxMessage.getMessageType();
        switch (msgType) {
            case 2:
                LinkMessage linkMessage = JSON.parseObject(dataObj.toJSONString(), LinkMessage.class);
                mxMessage.setData(JSON.toJSONString(linkMessage));
                break;
            case 6:
                ServerMessage serverMessage = JSON.parseObject(dataObj.toJSONString(), ServerMessage.class);
                mxMessage.setData(JSON.toJSONString(serverMessage));
                break;
            default:
                // Any type other than 2 or 6 is recorded as -1 with placeholder text stamped with
                // server time; for example, msgType 3 is stored as -1.
                mxMessage.setMessageType(-1);
                UnknownMessage unknownMessage = new UnknownMessage();
                unknownMessage.setTitle("未知消息");
                unknownMessage.setDesc("当前版本不支持此消息类型，请升级版本查看。");
                unknownMessage.setDateTime(DateUtils.formatDateTime(ServerTime.currentServerTime()));
                mxMessage.setData(JSON.toJSONString(unknownMessage));
                break;
        }
    }

    /**
     * Returns false for every message, so MessageServiceImpl skips its database save.
     */
    public static boolean shouldSave(MxMessage message) {
        // 不需要保存到本地
        return false;
    }

    public static void checkNotEmpty(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
    }
}
