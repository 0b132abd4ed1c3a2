package com.talsarel.index.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A teacher of the school (a colleague) who can receive a message. face is a URL or a relative
 * path. parmKey and school_id are set when the object is used as the request of
 * getTeacherBySchool. Two teachers are equal when their teacher_id is equal.
 */
public class TeacherInfo implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    private String teacher_id;
    private String teacher_name;
    private String face;
    private String school_id;
    private String parmKey;

    public TeacherInfo() {
    }

    protected TeacherInfo(Parcel in) {
        teacher_id = in.readString();
        teacher_name = in.readString();
        face = in.readString();
        school_id = in.readString();
        parmKey = in.readString();
    }

    public static final Creator<TeacherInfo> CREATOR = new Creator<TeacherInfo>() {
        @Override
        public TeacherInfo createFromParcel(Parcel in) {
            return new TeacherInfo(in);
        }

        @Override
        public TeacherInfo[] newArray(int size) {
            return new TeacherInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(teacher_id);
        dest.writeString(teacher_name);
        dest.writeString(face);
        dest.writeString(school_id);
        dest.writeString(parmKey);
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getFace() {
        return face;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getParmKey() {
        return parmKey;
    }

    public void setParmKey(String parmKey) {
        this.parmKey = parmKey;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TeacherInfo)) {
            return false;
        }
        String otherId = ((TeacherInfo) o).teacher_id;
        return teacher_id == null ? otherId == null : teacher_id.equals(otherId);
    }

    @Override
    public int hashCode() {
        return teacher_id == null ? 0 : teacher_id.hashCode();
    }
}
