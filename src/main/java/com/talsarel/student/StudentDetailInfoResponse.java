/*
 * Response for the student personal page, which doubles as an ORMLite table entity. The ids and
 * card comment fields are annotated columns. The four lists and result/message carry no
 * annotation, so ORMLite does not store them and they exist only on the in-memory object. result
 * and message satisfy ResponseInfoInte.
 */
package com.talsarel.student;

import com.talsarel.common.pojo.HomepageAttenceResponse;
import com.talsarel.common.pojo.HomepageContactInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.pojo.ResponseInfoInte;
import com.talsarel.index.grow.bean.GrowBookInfo;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 学生个人主页返回参数
 */
@DatabaseTable
public class StudentDetailInfoResponse implements ResponseInfoInte{

    /**
     * ORMLite assigns this key when the row is created, so it stays 0 on an object that has not
     * been saved.
     */
    @DatabaseField(generatedId = true)
    private int _id;
    @DatabaseField
    private String userid;
    @DatabaseField
    private String student_id;
    @DatabaseField
    private String grade_id;
    @DatabaseField
    private String grow_id;
    @DatabaseField
    private String album_id;
    @DatabaseField
    private String week_index;
    @DatabaseField
    private String school_id;
    @DatabaseField
    private String term_id;

    /**
     * The school and home card comment fields are persisted alongside the ids, unlike the card
     * list below.
     */
    @DatabaseField
    private String card_school_comment_type;
    @DatabaseField
    private String card_school_content;
    @DatabaseField
    private String card_home_comment_type;
    @DatabaseField
    private String card_home_content;
    /**
     * These lists are not columns, so a copy loaded back from the table has them null.
     */
    private List<HomepageContactInfo> cards;
    private List<PhotoInfo> photos;
    private List<GrowBookInfo> grows;
    private List<HomepageAttenceResponse> attence;

    /**
     * Status fields from ResponseInfoInte; GrowBookFragment treats "0" as success for its own
     * response type.
     */
    private String result;
    private String message;

    @Override
    public String getResult() {
        return result;
    }

    @Override
    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }


    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoInfo> photos) {
        // A null or empty argument is replaced by a new empty list, so getPhotos returns non-null
        // after this setter runs. A field assigned without this setter keeps whatever value it
        // got.
        if (photos != null && photos.size() > 0) {
            this.photos = photos;
        } else
            this.photos = new ArrayList<>();

    }


    public List<GrowBookInfo> getGrows() {
        return grows;
    }

    /**
     * Unlike setPhotos, null is kept here, so getGrows can return null; GrowBookFragment shows an
     * empty grid in that case.
     */
    public void setGrows(List<GrowBookInfo> grows) {
        this.grows = grows;
    }

    public String getCard_school_comment_type() {
        return card_school_comment_type;
    }

    public void setCard_school_comment_type(String card_school_comment_type) {
        this.card_school_comment_type = card_school_comment_type;
    }

    public String getCard_school_content() {
        return card_school_content;
    }

    public void setCard_school_content(String card_school_content) {
        this.card_school_content = card_school_content;
    }

    public String getCard_home_comment_type() {
        return card_home_comment_type;
    }

    public void setCard_home_comment_type(String card_home_comment_type) {
        this.card_home_comment_type = card_home_comment_type;
    }

    public String getCard_home_content() {
        return card_home_content;
    }

    public void setCard_home_content(String card_home_content) {
        this.card_home_content = card_home_content;
    }

    public List<HomepageContactInfo> getCards() {
        return cards;
    }

    public void setCards(List<HomepageContactInfo> cards) {
        this.cards = cards;
    }

    public List<HomepageAttenceResponse> getAttence() {
        return attence;
    }

    public void setAttence(List<HomepageAttenceResponse> attence) {
        this.attence = attence;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getGrow_id() {
        return grow_id;
    }

    public void setGrow_id(String grow_id) {
        this.grow_id = grow_id;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getTerm_id() {
        return term_id;
    }

    public void setTerm_id(String term_id) {
        this.term_id = term_id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int get_id() {
        return _id;
    }

    /**
     * ORMLite uses this id for updates and deletes, so changing it points later writes at another
     * row.
     */
    public void set_id(int _id) {
        this._id = _id;
    }

    public String getWeek_index() {
        return week_index;
    }

    public void setWeek_index(String week_index) {
        this.week_index = week_index;
    }


}
