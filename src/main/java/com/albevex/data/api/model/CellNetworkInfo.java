package com.albevex.data.api.model;

/**
 * One cell, SIM subscription or network operator as reported to the server: country and network
 * codes, cell id, location area and carrier name.
 */
public class CellNetworkInfo {
    public int mcc;
    public int mnc;
    public int cid;
    public int lac;
    public String carrier;
}
