package com.elsazo.luckycup.module.common.ads;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.network.base.ApiObserver;

import java.util.List;
import java.util.Objects;

/**
 * 获取广告位对应的广告数据
 */
public abstract class AdPlaceRequest extends ApiObserver {

    private final String placeCode;

    public AdPlaceRequest(String placeCode) {
        super(true);
        this.placeCode = placeCode;
    }

    @Override
    protected void onArrayData(@NonNull JSONArray jsonArray) {
        // The response holds entries for several places. Only the first entry whose adPlaceCode
        // matches is delivered. If none matches, onAdsLoaded is never called.
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (Objects.equals(jsonObject.getString("adPlaceCode"), placeCode)) {
                onAdsLoaded(jsonObject.getJSONArray("adInfoList").toJavaList(AdInfo.class));
                break;
            }
        }
    }

    public abstract void onAdsLoaded(List<AdInfo> adInfoList);
}
