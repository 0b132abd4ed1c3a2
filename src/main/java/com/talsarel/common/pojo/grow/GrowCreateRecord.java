/*
 * Serializable record of one template entry: its id, paths, size strings and flags, several lists
 * of source items, and a nested GrowRecord. Most members are plain getters and setters that store
 * and return the given reference, so lists are shared with callers rather than copied. Identity
 * depends on template_id alone, because equals and hashCode ignore every other field, so
 * collections treat two records with the same template_id as one entry even when their lists or
 * paths differ.
 */
package com.talsarel.common.pojo.grow;

import com.talsarel.common.pojo.DecoTextInfo;

import java.io.Serializable;
import java.util.List;

public class GrowCreateRecord implements Serializable {

    private static final long serialVersionUID = 12132L;
    private String template_id;

    private String allow_parent;

    private String template_path;

    private String template_path_thumb;

    /**
     * Holds the GrowRecord reference passed to setTemplate_detail and starts null, unlike the
     * lists inside a GrowRecord, which start empty.
     */
    private GrowRecord template_detail;
    private String  image_path;
    private  String image_thumb;

    /**
     * Every list field in this class starts null, so a caller that reads one before its setter has
     * run must handle null rather than an empty list.
     */
    private List<String> src_image_list;

    private List<String> src_txt_list;

    private List<String> src_video_list;

    private String template_title;

    /**
     * Boxed Boolean set to false at start, so getIsCheck returns null only after setIsCheck(null);
     * unboxing that null throws NullPointerException.
     */
    private Boolean isCheck = false;
    private String template_index;

    private List<String> image_detail_list;

    private List<String> deco_detail_list;

    private List<String> src_deco_list;

    /**
     * Two levels of lists; the getter and setter work on the outer reference only, so inner lists
     * are shared as well.
     */
    private List<List<GalleryInfo>> src_gallery_list; //画廊本地列表信息

    private List<String> src_h5_list; //h5列表本地信息

    //非高清模板信息
    private String allow_nonhd ="0";


    /**
     * Accessors for isYuLiuMoBan, which is declared after them and starts false, so this getter
     * returns false until the setter runs.
     */
    public Boolean getYuLiuMoBan() {
        return isYuLiuMoBan;
    }

    public void setYuLiuMoBan(Boolean yuLiuMoBan) {
        isYuLiuMoBan = yuLiuMoBan;
    }

    private Boolean isYuLiuMoBan = false; //本地预留模板

    private List<DecoTextInfo> src_deco_txt_list;

    public List<DecoTextInfo> getSrc_deco_txt_list() {
        return src_deco_txt_list;
    }

    public void setSrc_deco_txt_list(List<DecoTextInfo> src_deco_txt_list) {
        this.src_deco_txt_list = src_deco_txt_list;
    }

    /**
     * template_path_edit is stored apart from template_path and template_path_thumb; none of the
     * three is derived from another.
     */
    public String getTemplate_path_edit() {
        return template_path_edit;
    }

    public void setTemplate_path_edit(String template_path_edit) {
        this.template_path_edit = template_path_edit;
    }

    private String template_path_edit;



    /**
     * Height and width are kept as strings with no parsing or range check here, so a reader that
     * needs numbers must convert them.
     */
    private String template_height;//模板高度

    private String template_width;//模板宽度

    public String getTemplate_height() {
        return template_height;
    }

    public void setTemplate_height(String template_height) {
        this.template_height = template_height;
    }

    public String getTemplate_width() {
        return template_width;
    }

    public void setTemplate_width(String template_width) {
        this.template_width = template_width;
    }


    /**-----------------------------------视频模板------------------------------------*/

    private String play_url;    //原创视频链接地址

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public List<List<GalleryInfo>> getSrc_gallery_list() {
        return src_gallery_list;
    }

    public void setSrc_gallery_list(List<List<GalleryInfo>> src_gallery_list) {
        this.src_gallery_list = src_gallery_list;
    }

    /**
     * Returns "0" until setAllow_nonhd is called, because the field starts as that string.
     */
    public String getAllow_nonhd() {
        return allow_nonhd;
    }

    public void setAllow_nonhd(String allow_nonhd) {
        this.allow_nonhd = allow_nonhd;
    }

    public List<String> getSrc_h5_list() {
        return src_h5_list;
    }

    public void setSrc_h5_list(List<String> src_h5_list) {
        this.src_h5_list = src_h5_list;
    }

    /**
     * 是否使用 1：已使用  0 ：未使用模板
     */
    private String template_used_flag;

    public String getTemplate_used_flag() {
        return template_used_flag;
    }

    public void setTemplate_used_flag(String template_used_flag) {
        this.template_used_flag = template_used_flag;
    }


    public Boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getTemplate_title() {
        return template_title;
    }

    public void setTemplate_title(String template_title) {
        this.template_title = template_title;
    }

    public List<String> getSrc_video_list() {
        return src_video_list;
    }

    public void setSrc_video_list(List<String> src_video_list) {
        this.src_video_list = src_video_list;
    }

    public List<String> getSrc_txt_list() {
        return src_txt_list;
    }

    public void setSrc_txt_list(List<String> src_txt_list) {
        this.src_txt_list = src_txt_list;
    }

    public List<String> getSrc_image_list() {
        return src_image_list;
    }

    public void setSrc_image_list(List<String> src_image_list) {
        this.src_image_list = src_image_list;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public void setImage_thumb(String image_thumb) {
        this.image_thumb = image_thumb;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getTemplate_path() {
        return template_path;
    }

    public void setTemplate_path(String template_path) {
        this.template_path = template_path;
    }


    public GrowRecord getTemplate_detail() {
        return template_detail;
    }

    public void setTemplate_detail(GrowRecord template_detail) {
        this.template_detail = template_detail;
    }

    public String getTemplate_path_thumb() {
        return template_path_thumb;
    }

    public void setTemplate_path_thumb(String template_path_thumb) {
        this.template_path_thumb = template_path_thumb;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public String getAllow_parent() {
        return allow_parent;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public void setAllow_parent(String allow_parent) {
        this.allow_parent = allow_parent;
    }

    public String getTemplate_index() {
        return template_index;
    }

    public void setTemplate_index(String template_index) {
        this.template_index = template_index;
    }

    public List<String> getImage_detail_list() {
        return image_detail_list;
    }

    public List<String> getDeco_detail_list() {
        return deco_detail_list;
    }

    public List<String> getSrc_deco_list() {
        return src_deco_list;
    }

    public void setImage_detail_list(List<String> image_detail_list) {
        this.image_detail_list = image_detail_list;
    }

    public void setDeco_detail_list(List<String> deco_detail_list) {
        this.deco_detail_list = deco_detail_list;
    }

    public void setSrc_deco_list(List<String> src_deco_list) {
        this.src_deco_list = src_deco_list;
    }

    /**
     * The same-instance check runs first, which keeps equals reflexive even when template_id is
     * null; otherwise only another GrowCreateRecord can match, and only on template_id. For
     * example, two records with template_id "12" and different image_path values compare equal, so
     * List.contains given one finds the other.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        // 检查参数是否是同类型的对象:
        if (o == this) {
            isEqual = true;
        } else if (o instanceof GrowCreateRecord) {
            // 检查参数是否具有相同属性值
            GrowCreateRecord anotherRecord = (GrowCreateRecord) o;

            if (anotherRecord != null) {
                // A null template_id on either record gives false.
                isEqual = this.template_id != null
                        && this.template_id.equals(anotherRecord.getTemplate_id());
            }
        }
        return isEqual;
    }

    /**
     * Matches equals by hashing only template_id, with 0 for null, so equal records get equal hash
     * codes. Changing template_id while a record is held in a HashSet, or used as a HashMap key,
     * leaves it under its old hash, where lookups no longer find it.
     */
    @Override
    public int hashCode() {
        return template_id == null ? 0 : template_id.hashCode();
    }

}
