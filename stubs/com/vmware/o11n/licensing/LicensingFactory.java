/* Stand-in for the host's licensing services. */
package com.vmware.o11n.licensing;

public class LicensingFactory {
    public static LicensingFactory getInstance() {
        throw new UnsupportedOperationException("stand-in");
    }

    public ILicenseChecker getLicenseChecker() {
        throw new UnsupportedOperationException("stand-in");
    }

    public IDLFFactory getDlfFactory(String dlfLocation) {
        throw new UnsupportedOperationException("stand-in");
    }

    public SerialNumberChecker getSerialNumberChecker() {
        throw new UnsupportedOperationException("stand-in");
    }

}
