/*
 * Plain value holder that tests build directly; each getter returns the constructor argument
 * unchanged.
 */
package com.google.android.gms.plus.model.people;

/**
 * Stand-in for Play services (a sign-in service, not served and not rebuilt).
 */
public class Person {
    public static class Gender {
        public static final int MALE = 0;
        public static final int FEMALE = 1;
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String id;
    private final String displayName;
    private final Image image;
    private final String birthday;
    private final int gender;

    /**
     * A null imageUrl gives a person without image.
     */
    public Person(String id, String displayName, String imageUrl, String birthday, int gender) {
        this.id = id;
        this.displayName = displayName;
        this.image = imageUrl != null ? new Image(imageUrl) : null;
        this.birthday = birthday;
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Image getImage() {
        return image;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }
}
