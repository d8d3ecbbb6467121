package com.albevex.data.api.model;

import java.util.List;

/**
 * The device's network configuration (POST speedTest): operators, SIM subscriptions and
 * registered cells as TelephonyInfoCollector finds them.
 */
public class ConfigApi extends BaseRequest {
    public int phoneCount;
    public List<CellNetworkInfo> operators;
    public List<CellNetworkInfo> subscriptions;
    public List<CellNetworkInfo> cells;
}
