/*
 * Mutable holder for one riddle: its id, category, question text, answer and favourite flag. It is
 * filled through setters after the no-argument constructor and read back through the matching
 * getters, and it does no checking of its own.
 */
package com.evnera.bilmecelervecevaplari;

/**
 * One row of the riddle table: fav is 0 for a riddle that is not a favourite.
 */
public class BilmeceObj {

    int id, fav;
    String kategori, bilmece, cevap;

    public BilmeceObj() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKategori() {
        return kategori;
    }

    public void setKategori(String kategori) {
        this.kategori = kategori;
    }

    public String getBilmece() {
        return bilmece;
    }

    public void setBilmece(String bilmece) {
        this.bilmece = bilmece;
    }

    public String getCevap() {
        return cevap;
    }

    public void setCevap(String cevap) {
        this.cevap = cevap;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }
}
