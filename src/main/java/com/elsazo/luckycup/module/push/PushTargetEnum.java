/*
 * Push channels, each pairing a brand string equal to its constant name with a distinct regType
 * from 0 to 4.
 */
package com.elsazo.luckycup.module.push;

public enum PushTargetEnum {
    GETUI("GETUI", 0),
    HUAWEI("HUAWEI", 1),
    VIVO("VIVO", 2),
    OPPO("OPPO", 3),
    XIAOMI("XIAOMI", 4);

    public String brand;
    public int regType;

    PushTargetEnum(String brand, int regType) {
        this.brand = brand;
        this.regType = regType;
    }
}
