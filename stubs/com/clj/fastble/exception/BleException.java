// Stand-in for FastBle's com.clj.fastble.exception.BleException (FastBle is not served by any
// registry), written for this project: what went wrong in a Bluetooth operation.
package com.clj.fastble.exception;

/**
 * A concrete class holding only a description, unlike FastBle's BleException, which is abstract
 * and also carries an error code.
 */
public class BleException {
    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException{" + description + "}";
    }
}
