/*
 * Base type that ServiceManager requires of service APIs; it reports an implementation path and a
 * version.
 */
package com.elsazo.service;

public interface IService {
    String serviceClassPath();
    int version();

}
