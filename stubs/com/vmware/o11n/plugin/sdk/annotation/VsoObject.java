/* Stand-in for the host SDK's scripting-object annotation: only what this plug-in uses. */
package com.vmware.o11n.plugin.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VsoObject {
    String name() default "";
    String description() default "";
    boolean singleton() default false;
    String datasource() default "";
}
