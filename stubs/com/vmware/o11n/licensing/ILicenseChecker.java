/* Stand-in for the host's licence checker. */
package com.vmware.o11n.licensing;

public interface ILicenseChecker {
    LicenseAttributes checkSerial(String serial, IDLFFactory dlfFactory) throws DLFException;
}
