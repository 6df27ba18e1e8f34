/*
 * Remembers order remarks as a JSON string array in preferences under "rememberRemark", newest
 * first, with at most maxCount entries. rememberRemark rewrites the stored list, and
 * loadRemarkTags reads it and passes the tags to the attached RemarkTagsView, which release
 * clears.
 */
package com.elsazo.luckycup.module.order.pay.remark.remembered

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.elsazo.luckycup.module.common.service.PreferenceService
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper
import com.elsazo.service.ServiceManager

class RemarkPresenterImpl : RemarkPresenter {
    private var remarkTagsView: RemarkTagsView? = null
    // most remembered remarks that are kept and shown
    private val maxCount = 6

    /**
     * Keeps the first maxCount entries, so a stored list of 8 is shown as its first 6.
     */
    private fun limit(list: List<String>): List<String> {
        return if(list.size <= maxCount){
            list
        }else{
            list.subList(0, list.size.coerceAtMost(maxCount))
        }
    }

    override fun loadRemarkTags() {
        val remarks = ServiceManager.getService(PreferenceService::class.java).getProperty(
            "rememberRemark", ""
        ) as String
        if(TextUtils.isEmpty(remarks)){
            remarkTagsView?.showRemarkTags(listOf())
            return
        }
        // The list is trimmed again when shown, even though rememberRemark already writes at most
        // maxCount entries.
        val list = JSON.parseArray(remarks, String::class.java)
        remarkTagsView?.showRemarkTags(limit(list))
    }

    override fun attachView(baseView: BaseView) {
        if (baseView is RemarkTagsView) {
            remarkTagsView = baseView
        }
    }

    /**
     * The new remark goes first, and any older copy of it is dropped. For example, stored
     * [a,b,c,d,e,f] plus "c" gives [c,a,b,d,e,f], while plus "g" gives [g,a,b,c,d,e].
     */
    override fun rememberRemark(remark: String?) {
        if(TextUtils.isEmpty(remark)){
            return
        }
        val list = mutableListOf<String>()
        list.add(remark!!)
        val remarks = ServiceManager.getService(PreferenceService::class.java).getProperty(
            "rememberRemark", ""
        ) as String
        if(!TextUtils.isEmpty(remarks)){
            val arrays = JSON.parseArray(remarks, String::class.java)
            arrays.forEach {
                if(!TextUtils.equals(remark, it) && list.size < maxCount){
                    list.add(it)
                }
            }
        }
        // Storing does not refresh the shown tags.
        ServiceManager.getService(PreferenceService::class.java).saveProperty("rememberRemark", JSON.toJSONString(list))
    }

    override fun release() {
        remarkTagsView = null
    }

    override fun register() {
        PresenterHelper.register(this)
    }

}
