/* Stand-in for the host's source of licence definitions. */
package com.vmware.o11n.licensing;

public interface IDLFFactory {
    String getLocation();
}
