/*
 * Holds one information entry as plain strings: two ids, a state, six numbered text pairs, two
 * image pairs, a position, a date and five generic values. Every field is a String and is stored
 * exactly as given, with no parsing or checks. InfoAdapter builds list rows from text0, text1 and
 * img1. On a tap it copies every field into Intent extras under keys equal to the field names, so
 * a renamed or added field has to be added there too.
 */
package com.miritix.appschool.ippb;

/**
 * The three values given to the DataModel constructor are also kept in this class's own text0,
 * text1 and date fields. The setters below change only these local copies and never pass the new
 * value to DataModel.
 */
public class Info extends DataModel {
    private String id_app_info;
    private String id_app_menu;
    private String etat;
    /**
     * Numbered pairs 0 to 5 of textN and text_enN. The list row shows text0 as its title and text1
     * as its description, while the rest are only forwarded to DetailInfoActivity.
     */
    private String text0;
    private String text_en0;
    private String text1;
    private String text_en1;
    private String text2;
    private String text_en2;
    private String text3;
    private String text_en3;
    private String text4;
    private String text_en4;
    private String text5;
    private String text_en5;
    /**
     * img1 is a relative name: InfoAdapter downloads it from its root prefix plus img1 and caches
     * it under a file name where each "/" becomes "_". The other three image values are only
     * forwarded.
     */
    private String img1;
    private String img_en1;
    private String img2;
    private String img_en2;
    /**
     * Kept as text; nothing in this class parses position or date.
     */
    private String position;
    private String date;
    /**
     * InfoAdapter.deleteEtSaveTexte joins val1, val2, val3, date, val1 again and etat into its
     * record string.
     */
    private String val1;
    private String val2;
    private String val3;
    private String val4;
    private String val5;

    /**
     * Passes three empty strings to DataModel but leaves every field of this class null.
     * InfoAdapter.getView calls equalsIgnoreCase on text0, text1 and img1, so those three must be
     * set before such an object is shown in the list.
     */
    public Info() {
        super("", "", "");
    }

    /**
     * Argument order matches the field order above. Since all 26 parameters are Strings, swapping
     * two neighbours compiles without error and stores the values in the wrong fields.
     */
    public Info(String id_app_info, String id_app_menu, String etat, String text0, String text_en0, String text1, String text_en1, String text2, String text_en2, String text3, String text_en3, String text4, String text_en4, String text5, String text_en5, String img1, String img_en1, String img2, String img_en2, String position, String date, String val1, String val2, String val3, String val4, String val5) {
        super(text0, text1, date);
        this.id_app_info = id_app_info;
        this.id_app_menu = id_app_menu;
        this.etat = etat;
        this.text0 = text0;
        this.text_en0 = text_en0;
        this.text1 = text1;
        this.text_en1 = text_en1;
        this.text2 = text2;
        this.text_en2 = text_en2;
        this.text3 = text3;
        this.text_en3 = text_en3;
        this.text4 = text4;
        this.text_en4 = text_en4;
        this.text5 = text5;
        this.text_en5 = text_en5;
        this.img1 = img1;
        this.img_en1 = img_en1;
        this.img2 = img2;
        this.img_en2 = img_en2;
        this.position = position;
        this.date = date;
        this.val1 = val1;
        this.val2 = val2;
        this.val3 = val3;
        this.val4 = val4;
        this.val5 = val5;
    }

    public String getId_app_info() {
        return id_app_info;
    }

    public void setId_app_info(String id_app_info) {
        this.id_app_info = id_app_info;
    }

    public String getId_app_menu() {
        return id_app_menu;
    }

    public void setId_app_menu(String id_app_menu) {
        this.id_app_menu = id_app_menu;
    }

    public String getEtat() {
        return etat;
    }

    public void setEtat(String etat) {
        this.etat = etat;
    }

    public String getText0() {
        return text0;
    }

    /**
     * Updates only this class's field; the value handed to DataModel in the constructor is not
     * updated here.
     */
    public void setText0(String text0) {
        this.text0 = text0;
    }

    public String getText_en0() {
        return text_en0;
    }

    public void setText_en0(String text_en0) {
        this.text_en0 = text_en0;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText_en1() {
        return text_en1;
    }

    public void setText_en1(String text_en1) {
        this.text_en1 = text_en1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText_en2() {
        return text_en2;
    }

    public void setText_en2(String text_en2) {
        this.text_en2 = text_en2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText_en3() {
        return text_en3;
    }

    public void setText_en3(String text_en3) {
        this.text_en3 = text_en3;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public String getText_en4() {
        return text_en4;
    }

    public void setText_en4(String text_en4) {
        this.text_en4 = text_en4;
    }

    public String getText5() {
        return text5;
    }

    public void setText5(String text5) {
        this.text5 = text5;
    }

    public String getText_en5() {
        return text_en5;
    }

    public void setText_en5(String text_en5) {
        this.text_en5 = text_en5;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getImg_en1() {
        return img_en1;
    }

    public void setImg_en1(String img_en1) {
        this.img_en1 = img_en1;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getImg_en2() {
        return img_en2;
    }

    public void setImg_en2(String img_en2) {
        this.img_en2 = img_en2;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVal1() {
        return val1;
    }

    public void setVal1(String val1) {
        this.val1 = val1;
    }

    public String getVal2() {
        return val2;
    }

    public void setVal2(String val2) {
        this.val2 = val2;
    }

    public String getVal3() {
        return val3;
    }

    public void setVal3(String val3) {
        this.val3 = val3;
    }

    public String getVal4() {
        return val4;
    }

    public void setVal4(String val4) {
        this.val4 = val4;
    }

    public String getVal5() {
        return val5;
    }

    public void setVal5(String val5) {
        this.val5 = val5;
    }
}
