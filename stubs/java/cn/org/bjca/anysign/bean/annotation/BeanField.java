/*
 * Stand-in for the BJCA AnySign bean field marker (cn.org.bjca.anysign.bean.annotation.BeanField):
 * marks the fields that go into the serialized signature bean.
 */
package cn.org.bjca.anysign.bean.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BeanField {
}
