/* Stand-in for the host SDK's relation cardinality. */
package com.vmware.o11n.plugin.sdk.annotation;

public enum Cardinality {
    TO_ONE, TO_MANY
}
