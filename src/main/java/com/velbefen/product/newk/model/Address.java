/*
 * Serializable record of one postal address: recipient name and phone, the region split into
 * province, city and town, the street text and a post code, with only getters and setters.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;

public class Address implements Serializable {
    private long id;
    private String name;
    /**
     * Text, so a leading zero or plus sign is kept as received.
     */
    private String phone;
    private String province;
    private String city;
    private String town;
    private String address;
    /**
     * Text rather than a number, so leading zeros survive.
     */
    private String postCode;
    /**
     * 1 when this is the user's default address.
     */
    private int defaultAddress;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public int getDefaultAddress() {
        return defaultAddress;
    }

    /**
     * Stores the value as given; this class does not clear the flag on other addresses, so keeping
     * only one default is up to the caller.
     */
    public void setDefaultAddress(int defaultAddress) {
        this.defaultAddress = defaultAddress;
    }
}
