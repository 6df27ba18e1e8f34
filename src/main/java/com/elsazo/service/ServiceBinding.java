/*
 * Runtime-retained type annotation that the ServiceManager scan reads through reflection, mapping
 * an API class (serviceApi) to the fully qualified class name of its implementation (servicePath).
 */
package com.elsazo.service;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceBinding {
    Class serviceApi();
    String servicePath();
}
