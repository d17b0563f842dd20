/* Stand-in for the host's licence refusal, with its error code. */
package com.vmware.o11n.licensing;

public class DLFException extends Exception {
    private final long errorCode;

    public DLFException(String message, long errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public long getErrorCode() {
        return errorCode;
    }
}
