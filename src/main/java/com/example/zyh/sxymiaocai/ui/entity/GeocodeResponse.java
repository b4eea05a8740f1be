/*
 * Holds the status string and a GeocodeResult nested down to an AddressComponent, so reading the
 * city takes three steps: getResult, getAddressComponent, getCity. Each step can return null if
 * that level was never set.
 */
package com.example.zyh.sxymiaocai.ui.entity;

import java.io.Serializable;

/**
 * Reply of the reverse geocoding service: status "OK" and the located address.
 */
public class GeocodeResponse implements Serializable {
    /**
     * Kept as a plain String; nothing here compares it with "OK", so callers check it before
     * trusting result.
     */
    private String status;
    private GeocodeResult result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public GeocodeResult getResult() {
        return result;
    }

    public void setResult(GeocodeResult result) {
        this.result = result;
    }

    /**
     * The located address.
     */
    public static class GeocodeResult implements Serializable {
        private AddressComponent addressComponent;

        public AddressComponent getAddressComponent() {
            return addressComponent;
        }

        public void setAddressComponent(AddressComponent addressComponent) {
            this.addressComponent = addressComponent;
        }

        /**
         * Address parts; only the city is read.
         */
        public static class AddressComponent implements Serializable {
            private String city;

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }
        }
    }
}
