/* Stand-in for the host's serial-number syntax checker. */
package com.vmware.o11n.licensing;

public class SerialNumberChecker {
    public boolean checkSerialNumberSyntax(String serial) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void serialDecode(String serial) throws DLFException {
        throw new UnsupportedOperationException("stand-in");
    }

}
