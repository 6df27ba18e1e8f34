/*
 * Loads rule items through the auth loader and passes each one whose ruleType is 3 to the attached
 * CoinTaskView. attachView must run before the response arrives for anything to be shown, and
 * after release the response still arrives but reaches no view.
 */
package com.elsazo.luckycup.module.member.cointask.contract

import com.alibaba.fastjson.JSONArray
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.member.cointask.model.RuleItem
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxbase.mvp.BaseView

class CoinTaskPresenterImpl : CoinTaskPresenter {

    private var view: CoinTaskView? = null

    override fun release() {
        view = null
    }

    override fun attachView(view: BaseView) {
        if (view is CoinTaskView) {
            this.view = view
        }
    }

    override fun start() {
        LoaderProvider.getInstance().authLoader.getRules()
            .subscribe(object : ApiObserver() {
                override fun onArrayData(data: JSONArray) {
                    val items = data.toJavaList(RuleItem::class.java)
                    // Every matching item is shown, so two type-3 rules give two showRule calls.
                    items?.forEach {
                        if (it.ruleType == 3) {
                            this@CoinTaskPresenterImpl.view?.showRule(it)
                        }
                    }
                }

            })
    }
}
