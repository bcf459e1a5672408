/*
 * Holds the name and the nullable section id of a room to be created.
 */
package com.ralmefen.backend.addDevice;

public class CreateRoom {
    String name;
    Integer sectionID;

    public CreateRoom(String name, Integer sectionID){
        this.name = name;
        this.sectionID = sectionID;
    }
}
