package com.miritix.appschool.ippb;

/**
 * One entry of the message list: its id, its date and its title, each "" until set.
 */
public class MessageLabel {
    /**
     * Starting at "" means a label read before its setters are called gives "" rather than null.
     */
    private String id = "";
    private String date = "";
    private String titre = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }
}
