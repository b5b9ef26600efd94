/*
 * Stand-in for the BJCA AnySign evidence data format (cn.org.bjca.anysign.android.api.core.domain.DataType).
 */
package cn.org.bjca.anysign.android.api.core.domain;

public enum DataType {
    IMAGE_PNG
}
