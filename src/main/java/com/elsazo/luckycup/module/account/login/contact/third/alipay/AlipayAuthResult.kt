/*
 * Fills the fields in two passes: top-level entries first, then the key=value pairs of result,
 * which the first pass must set. Missing values stay null.
 */
package com.elsazo.luckycup.module.account.login.contact.third.alipay

/**
 * 支付宝授权结果：AuthTask.authV2 返回的 resultStatus / result / memo，以及从 result
 * （形如 key=value&key=value）中取出的 auth_code、result_code；removeBrackets 时去掉值两侧的引号。
 */
class AlipayAuthResult(rawResult: Map<String, String>?, removeBrackets: Boolean) {
    var resultStatus: String? = null
    var result: String? = null
    var memo: String? = null
    var resultCode: String? = null
    var authCode: String? = null
    var alipayOpenId: String? = null

    init {
        rawResult?.forEach { (key, value) ->
            when (key) {
                "resultStatus" -> resultStatus = value
                "result" -> result = value
                "memo" -> memo = value
            }
        }
        // A null result leaves the parsed fields null.
        result?.split("&")?.forEach { pair ->
            val index = pair.indexOf('=')
            // Pairs with no '=' or an empty key are skipped; the value runs from the first '=', so
            // a=b=c gives b=c.
            if (index > 0) {
                var value = pair.substring(index + 1)
                // The length check keeps a lone quote character from being stripped.
                if (removeBrackets && value.length >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length - 1)
                }
                when (pair.substring(0, index)) {
                    "alipay_open_id" -> alipayOpenId = value
                    "auth_code" -> authCode = value
                    "result_code" -> resultCode = value
                }
            }
        }
    }
}
