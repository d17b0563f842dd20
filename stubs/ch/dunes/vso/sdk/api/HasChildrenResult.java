/* Stand-in for the host SDK's answer to "has children in relation". */
package ch.dunes.vso.sdk.api;

public enum HasChildrenResult {
    Yes, No
}
