package com.miritix.appschool.ippb;

/**
 * One row of a message: val1 holds the text, the image, the "link@@label" or the document name,
 * according to type (0 text, 1 image, 2 link, 3 title and image, 4 document).
 */
public class Message {
    private int id;
    private String val1;
    private String val2;
    private String val3;
    private String date;
    private int type;
    private int etat;

    /**
     * Without an id, the message gets id 0.
     */
    public Message(String val1, String val2, String val3, String date, int type, int etat) {
        this(0, val1, val2, val3, date, type, etat);
    }

    public Message(int id, String val1, String val2, String val3, String date, int type, int etat) {
        this.id = id;
        this.val1 = val1;
        this.val2 = val2;
        this.val3 = val3;
        this.date = date;
        this.type = type;
        this.etat = etat;
    }

    public String getVal1() {
        return val1;
    }

    public String getVal2() {
        return val2;
    }

    public String getVal3() {
        return val3;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    /**
     * Changing type changes how val1 is read for this row.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getEtat() {
        return etat;
    }
}
