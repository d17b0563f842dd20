/* Stand-in for the host SDK's notification level. */
package ch.dunes.vso.sdk.api;

public enum ErrorLevel {
    Info, Warning, Error
}
