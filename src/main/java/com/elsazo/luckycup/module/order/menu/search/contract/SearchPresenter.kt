/*
 * Presenter for goods search that keeps the search keyword history as a JSON string array in
 * preferences under "search_goods_history", loads hot words from the network, and filters an
 * in-memory item list by product name. Results go to a SearchView only after attachView has stored
 * one. After release the view is null, so asynchronous responses and later calls are silently
 * dropped.
 */
package com.elsazo.luckycup.module.order.menu.search.contract

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.common.service.PreferenceService
import com.elsazo.luckycup.module.order.menu.model.item.OrderSoldOutItem
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem
import com.elsazo.luckycup.module.order.menu.search.widget.HotWord
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxadapter.base.IItem
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper
import com.elsazo.service.ServiceManager

class SearchPresenter : SearchPresenterBase {
    private var searchView: SearchView? = null

    fun clearHistory(){
        // An empty string is stored instead of an empty array; loadHistory treats it as no history
        // and does not parse it.
        ServiceManager.getService(PreferenceService::class.java).saveProperty("search_goods_history", "")
        searchView?.showHistory(listOf())
    }

    fun loadHotWords() {
        val appLoader = LoaderProvider.getInstance().appLoader
        // Only array responses reach the view, through onArrayData; the list is converted element
        // by element into HotWord.
        appLoader.getSearchWords().subscribe(object : ApiObserver() {
            override fun onArrayData(jsonArray: JSONArray) {
                val words = jsonArray.toJavaList(HotWord::class.java)
                searchView?.showHotWords(words)
            }
        })
    }

    fun loadHistory() {
        // The stored value is cast to String, so a non-string value under this key would throw.
        val history = ServiceManager.getService(PreferenceService::class.java).getProperty("search_goods_history", "") as String
        if(TextUtils.isEmpty(history)){
            searchView?.showHistory(listOf())
            return
        }
        val list = JSON.parseArray(history, String::class.java)
        searchView?.showHistory(list)
    }

    fun saveHistory(keyword: String?){
        if(TextUtils.isEmpty(keyword)){
            return
        }
        // the newest keyword goes first, an older copy of it is dropped
        val list = mutableListOf<String>()
        list.add(keyword!!)
        // The history is read again here rather than taken from the view, and the result has no
        // length cap.
        val history = ServiceManager.getService(PreferenceService::class.java).getProperty("search_goods_history", "") as String
        if(!TextUtils.isEmpty(history)){
            val arrays = JSON.parseArray(history, String::class.java)
            arrays.forEach {
                if(!TextUtils.equals(keyword, it)){
                    list.add(it)
                }
            }
        }
        // Saving does not update the view; the shown history changes only when loadHistory runs
        // again.
        ServiceManager.getService(PreferenceService::class.java).saveProperty("search_goods_history", JSON.toJSONString(list))
    }

    override fun release() {
        searchView = null
    }

    override fun attachView(baseView: BaseView) {
        if (baseView is SearchView) {
            searchView = baseView
        }
    }

    /**
     * Matching is a case-sensitive substring test on productName, and products inside
     * OrderSoldOutItem groups are flattened into the same result. Names are deduplicated, so the
     * first item with a given name wins. For example, keyword "tea" over [Milk tea, sold-out group
     * of Milk tea and Lemon tea] gives [first Milk tea, Lemon tea]. An empty keyword returns
     * without touching the view, while a null list shows an empty result.
     */
    fun search(keyword : String?, list : MutableList<IItem>?) {
        if(TextUtils.isEmpty(keyword)){
            return
        }
        val result = ArrayList<IItem>()
        val ids = HashSet<String>()
        list?.forEach {
            if(it is ProductItem){
                if(!ids.contains(it.product.productName)){
                    if(it.product.productName.contains(keyword!!)){
                        result.add(it)
                        ids.add(it.product.productName)
                    }
                }
            }else if(it is OrderSoldOutItem){
                // The inner it shadows the outer one and refers to each sold-out product.
                it.soldOutProducts.forEach {
                    if(it is ProductItem){
                        if(!ids.contains(it.product.productName)){
                            if(it.product.productName.contains(keyword!!)){
                                result.add(it)
                                ids.add(it.product.productName)
                            }
                        }
                    }
                }
            }
        }
        searchView?.showProducts(result)
    }

    override fun register() {
        PresenterHelper.register(this)
    }

}
