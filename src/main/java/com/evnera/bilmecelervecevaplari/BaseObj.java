/*
 * Plain holder of three strings and an int; the two-argument constructor leaves resim null and
 * sayi 0.
 */
package com.evnera.bilmecelervecevaplari;

public class BaseObj {

    String baslik, metin, resim;
    int sayi;

    public BaseObj(String baslik, String metin, String resim, int sayi) {
        this.baslik = baslik;
        this.metin = metin;
        this.resim = resim;
        this.sayi = sayi;
    }

    public BaseObj(String baslik, String metin) {
        this.baslik = baslik;
        this.metin = metin;
    }
}
