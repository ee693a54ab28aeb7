package com.iweisesz.android.nebula;

/**
 * Stand-in for the Nebula log library's ad show record: the network, its ids, the ad type and
 * the eCPM in hundredths.
 */
public class AdNetworkInfo {
    private String adNetwork;
    private int networkFirmId;
    private int adType;
    private String networkPlacementId;
    private String positionId;
    private String destoonAdPlace;
    private int ecpm;

    public void setAdNetwork(String adNetwork) {this.adNetwork = adNetwork;}

    public void setNetworkFirmId(int networkFirmId) {this.networkFirmId = networkFirmId;}

    public void setAdType(int adType) {this.adType = adType;}

    public void setNetworkPlacementId(String networkPlacementId) {this.networkPlacementId = networkPlacementId;}

    public void setPositionId(String positionId) {this.positionId = positionId;}

    public void setDestoonAdPlace(String destoonAdPlace) {this.destoonAdPlace = destoonAdPlace;}

    public void setEcpm(int ecpm) {this.ecpm = ecpm;}

    public String getAdNetwork() {return adNetwork;}

    public int getNetworkFirmId() {return networkFirmId;}

    public int getAdType() {return adType;}

    public String getNetworkPlacementId() {return networkPlacementId;}

    public String getPositionId() {return positionId;}

    public String getDestoonAdPlace() {return destoonAdPlace;}

    public int getEcpm() {return ecpm;}
}
