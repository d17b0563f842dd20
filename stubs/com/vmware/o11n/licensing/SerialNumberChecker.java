/* Stand-in for the host's serial-number syntax checker: five groups of five letters or digits joined by "-". */
package com.vmware.o11n.licensing;

import java.util.regex.Pattern;

public class SerialNumberChecker {
    private static final Pattern SYNTAX = Pattern.compile("[A-Za-z0-9]{5}(-[A-Za-z0-9]{5}){4}");

    public boolean checkSerialNumberSyntax(String serial) {
        return serial != null && SYNTAX.matcher(serial).matches();
    }

    /** Refuses a serial of another form; this stand-in has no more to decode. */
    public void serialDecode(String serial) throws DLFException {
        if (!checkSerialNumberSyntax(serial)) {
            throw new DLFException("malformed serial number", LicensingFactory.REFUSED);
        }
    }

}
