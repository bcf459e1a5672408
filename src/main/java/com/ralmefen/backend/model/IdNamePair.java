/*
 * Immutable pairing of an Integer id with a name, set in the constructor and only read afterwards.
 */
package com.ralmefen.backend.model;

public class IdNamePair {
    private Integer id;
    private String name;


    public IdNamePair(Integer id, String name)
    {
        this.id = id;
        this.name = name;
    }


    public Integer getId()
    {
        return id;
    }


    public String getName()
    {
        return name;
    }

}
