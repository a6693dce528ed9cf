// Stand-in for the Baidu map SDK's ReverseGeoCodeResult (com.baidu.mapapi.search.geocode), which no registry serves.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * The address found for some coordinates, and the coordinates themselves.
 */
public class ReverseGeoCodeResult extends SearchResult {

    /**
     * The address split in parts. Fields are never null (empty when unknown).
     */
    public static class AddressComponent {

        public String province = "";
        public String city = "";
        public String district = "";
        public String street = "";
        public String streetNumber = "";

        public AddressComponent() {
        }
    }

    private LatLng location;
    private AddressComponent addressDetail = new AddressComponent();

    public ReverseGeoCodeResult() {
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(AddressComponent addressDetail) {
        this.addressDetail = addressDetail;
    }
}
