/*
 * Holds loosely typed values in one shared object that getInstance creates on its first call and
 * returns on every later one. The spin screen reads its boolean to choose bottle-only mode. Each
 * accessor pair just stores or returns its field, without checks.
 */
package com.obralia.partypalandroid;

import java.util.ArrayList;

public class StorageClass{
    private int myNumValue;
    private String myStringValue;
    /**
     * A boxed Boolean, so it reads as null until something sets it.
     */
    private Boolean myBooleanValue;
    private ArrayList<String> myPlayerArrayValue;

    /**
     * Public, so code can replace the shared instance directly without going through getInstance.
     */
    public static StorageClass myObj;

    public static StorageClass getInstance(){
        if(myObj == null) {
            myObj = new StorageClass();
        }
        return myObj;
    }

    public int getMyNumValue() {
        return myNumValue;
    }

    public void setMyNumValue(int myNumValue) {
        this.myNumValue = myNumValue;
    }

    public String getMyStringValue() {
        return myStringValue;
    }

    public void setMyStringValue(String myStringValue) {
        this.myStringValue = myStringValue;
    }

    public Boolean getMyBooleanValue() {
        return myBooleanValue;
    }

    public void setMyBooleanValue(Boolean myBooleanValue) {
        this.myBooleanValue = myBooleanValue;
    }

    public ArrayList<String> getMyPlayerArrayValue() {
        return myPlayerArrayValue;
    }

    public void setMyPlayerArrayValue(ArrayList<String> myPlayerArrayValue) {
        this.myPlayerArrayValue = myPlayerArrayValue;
    }
}
