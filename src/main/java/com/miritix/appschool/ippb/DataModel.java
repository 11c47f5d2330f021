/*
 * Holds a title, description and feature set once in the constructor and read through three
 * getters; CustomAdapter's image click shows the feature.
 */
package com.miritix.appschool.ippb;

public class DataModel {

    String titre;
    String description;
    String feature;

    public DataModel(String titre, String description, String feature) {
        this.titre = titre;
        this.description = description;
        this.feature = feature;

    }

    public String getName() {
        return titre;
    }

    public String getType() {
        return description;
    }

    public String getFeature() {
        return feature;
    }

}
