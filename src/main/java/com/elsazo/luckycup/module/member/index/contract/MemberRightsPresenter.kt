/*
 * Shows member level rights, first from a JSON copy kept in preferences and then from the auth
 * loader's level-rights request. start fills the shared rights list from the cache and shows it.
 * When the response arrives it refills the list, saves each level's growthValueMax under a
 * per-level key, shows the list again and rewrites the cache. The view only gets data if
 * attachView ran before start.
 */
package com.elsazo.luckycup.module.member.index.contract

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.common.service.PreferenceService
import com.elsazo.luckycup.module.member.index.model.MemberRights
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.service.ServiceManager

class MemberRightsPresenter : IMemberRightsPresenter {
    private var view: MemberRightsView? = null
    /**
     * Shared by the cached and network paths, and the view receives this same list each time.
     */
    private val rights = mutableListOf<MemberRights>()

    private fun loadCachedRights() {
        try {
            val content = ServiceManager.getService(PreferenceService::class.java)
                .getProperty("cacheLevelRights", "")
            if (!TextUtils.isEmpty(content)) {
                val cachedRights: MutableList<MemberRights> =
                    JSON.parseArray(content, MemberRights::class.java)
                rights.addAll(cachedRights)
                view?.showRights(rights)
            }
        } catch (e: Exception) {
            // An unreadable cache is ignored
        }
    }

    override fun release() {
        view = null
    }

    override fun attachView(view: BaseView) {
        if (view is MemberRightsView) {
            this.view = view
        }
    }

    override fun start() {
        loadCachedRights()
        LoaderProvider.getInstance().authLoader.getLevelRights(2)
            .subscribe(object : ApiObserver() {
                override fun onArrayData(data: JSONArray) {
                    // Cleared so the cached entries are replaced rather than doubled by the fresh
                    // ones.
                    rights.clear()
                    val list = data.toJavaList(MemberRights::class.java)
                    rights.addAll(list)
                    // For example, an entry with levelType 2 is saved under the key
                    // levelMaxValue2.
                    rights.forEach {
                        ServiceManager.getService(PreferenceService::class.java).saveProperty(
                            "levelMaxValue" + it.levelType,
                            it.growthValueMax
                        )
                    }
                    view?.showRights(rights)
                    // The raw response is cached after it is shown, so the next start reads it
                    // back in loadCachedRights.
                    ServiceManager.getService(PreferenceService::class.java).saveProperty(
                        "cacheLevelRights",
                        data.toJSONString()
                    )
                }
            })
    }
}
