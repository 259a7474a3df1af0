package com.didi.safety.god.http;

/** The result of a VIN lookup: the car it names. */
public class VinAnalizeResp2 {
    public String carInfo;
    public String brandId;
    public String seriesId;
}
