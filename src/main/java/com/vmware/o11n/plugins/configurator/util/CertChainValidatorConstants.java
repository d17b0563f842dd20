/*
 * Bit masks that CertChainValidator OR-s into its per-certificate flags and that
 * CertChainValidatorResult tests; each constant occupies a distinct bit.
 */
package com.vmware.o11n.plugins.configurator.util;

interface CertChainValidatorConstants {

    int NEW_CERTIFICATE_FOR_THE_HOST = 0b00000001;
    int NO_CHAIN_OF_TRUST = 0b00000010;
    int WRONG_DOMAIN = 0b00000100;
    int DEFAULT_VMWARE_CERTIFICATE = 0b00001000;
    int CERTIFICATE_EXPIRED = 0b00010000;
    int CERTIFICATE_INSTALLED = 0b100000000000;
    
}
