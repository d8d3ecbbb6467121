package com.albevex.common.model;

/**
 * A location fix as LocationService publishes it for the ping request: degrees, and the accuracy
 * radius in metres.
 */
public class LocationData {
    public double latitude;
    public double longitude;
    public float accuracy;
}
