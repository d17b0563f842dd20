/*
 * Stand-in for the host's licensing services. Its licence checker accepts no serial number: it
 * always refuses, so no licence passes here.
 */
package com.vmware.o11n.licensing;

public class LicensingFactory {
    /** Error code of a refused serial number (4 is an expired one). */
    public static final long REFUSED = 1L;

    private static final LicensingFactory instance = new LicensingFactory();

    public static LicensingFactory getInstance() {
        return instance;
    }

    public ILicenseChecker getLicenseChecker() {
        return new RefusingLicenseChecker();
    }

    public IDLFFactory getDlfFactory(String dlfLocation) {
        return new LocationDlfFactory(dlfLocation);
    }

    public SerialNumberChecker getSerialNumberChecker() {
        return new SerialNumberChecker();
    }

    static class RefusingLicenseChecker implements ILicenseChecker {
        @Override
        public LicenseAttributes checkSerial(String serial, IDLFFactory dlfFactory) throws DLFException {
            throw new DLFException("the license checker refused the serial number (license definitions: "
                + dlfFactory.getLocation() + ")", REFUSED);
        }
    }

    static class LocationDlfFactory implements IDLFFactory {
        private final String location;

        LocationDlfFactory(String location) {
            this.location = location;
        }

        @Override
        public String getLocation() {
            return location;
        }
    }
}
