/* Stand-in for the host SDK's relation annotation: only what this plug-in uses. */
package com.vmware.o11n.plugin.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface VsoRelation {
    String name();
    String type();
    Cardinality cardinality() default Cardinality.TO_ONE;
}
