// Stand-in for the Umeng Community SDK's CommUser bean (not served by any registry).
package com.umeng.comm.core.beans;

import java.io.Serializable;

public class CommUser implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String iconUrl;
    public Gender gender;
    public Source source;
    public int level;
    public int score;
    public boolean isFollowed;

    public CommUser() {
    }

    public CommUser(String id) {
        this.id = id;
    }

    public enum Gender {
        MALE, FEMALE
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CommUser)) {
            return false;
        }
        CommUser other = (CommUser) o;
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
