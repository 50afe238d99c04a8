/*
 * Record of one service's name, address and contact text, which ServiceListAdapter shows in a
 * row's three text views.
 */
package com.welvirix.vahanaguru.model;

public class ServiceData {

    private String name;
    private String address;
    private String contact;

    public ServiceData(String name, String address, String contact, Coordinate coordinate) {
        this.name = name;
        this.address = address;
        this.contact = contact;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }
}
