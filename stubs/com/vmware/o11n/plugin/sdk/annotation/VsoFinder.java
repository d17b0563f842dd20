/* Stand-in for the host SDK's finder annotation: only what this plug-in uses. */
package com.vmware.o11n.plugin.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VsoFinder {
    String name();
    String image() default "";
    String idAccessor() default "";
    boolean hidden() default false;
    VsoRelation[] relations() default {};
}
