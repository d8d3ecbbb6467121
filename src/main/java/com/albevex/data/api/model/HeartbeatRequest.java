package com.albevex.data.api.model;

/**
 * The daily sign of life, sent through the ping endpoint with heartbeat set and no pings.
 */
public class HeartbeatRequest extends PingRequest {
    public boolean heartbeat = true;
}
