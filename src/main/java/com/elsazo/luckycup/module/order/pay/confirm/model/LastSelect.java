package com.elsazo.luckycup.module.order.pay.confirm.model;

import java.io.Serializable;

/**
 * 下单确认时最后选择的优惠类型（缓存 last_select_type：9001 积分、1006 加价购、-1 未选），随 lastSelect 上传
 */
public class LastSelect implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;

    public LastSelect(int type) {
        this.type = type;
    }
}
