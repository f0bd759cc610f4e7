package com.velnovel.singular.mobile.bean;

import android.graphics.Bitmap;

/**
 * An account remembered on this phone, shown on the login screen. All fields are null for the
 * blank rows that pad the list.
 */
public class RememberedUserBean {

    private String name;
    private Bitmap photo;
    private String email;
    private String pwd;

    public RememberedUserBean(String name, Bitmap photo, String email, String pwd) {
        this.name = name;
        this.photo = photo;
        this.email = email;
        this.pwd = pwd;
    }

    public String getName() {
        return name;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public String getEmail() {
        return email;
    }
}
