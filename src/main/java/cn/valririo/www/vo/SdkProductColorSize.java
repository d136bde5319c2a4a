/*
 * Holds one color or size entry with its name, number, pinyin, ordering values and group uid. It
 * also holds four image collections (existing images, deleted images, added paths and added ids)
 * and a cover path. Apart from deepCopy, every member is a plain accessor.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SdkProductColorSize implements Serializable {
    private int type;
    private String name;
    private int id;
    private int userId;
    private String pinyin;
    private String number;
    /**
     * Boxed, so unlike orderNumber it can be null, which is also its value until set; unboxing it
     * unchecked throws NullPointerException.
     */
    private Integer sortNo;
    private int orderNumber;
    private long groupUid;
    private boolean unRemove;
    /**
     * The four image collections are created empty here, so their getters return non-null lists
     * unless a setter has stored null.
     */
    private List<SdkProductImage> existImages = new ArrayList<>();
    /**
     * Declared as ArrayList rather than List, so its setter accepts only ArrayList instances; the
     * same holds for addImageIds.
     */
    private ArrayList<String> addImagePaths = new ArrayList<>();
    private String coverImagePath;
    private List<SdkProductImage> delImages = new ArrayList<>();
    private ArrayList<Integer> addImageIds = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public boolean isUnRemove() {
        return unRemove;
    }

    public void setUnRemove(boolean unRemove) {
        this.unRemove = unRemove;
    }

    /**
     * Returns the stored list itself, not a copy; adding or removing through the result changes
     * this object.
     */
    public List<SdkProductImage> getExistImages() {
        return existImages;
    }

    public void setExistImages(List<SdkProductImage> existImages) {
        this.existImages = existImages;
    }

    public ArrayList<String> getAddImagePaths() {
        return addImagePaths;
    }

    public void setAddImagePaths(ArrayList<String> addImagePaths) {
        this.addImagePaths = addImagePaths;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

    public void setCoverImagePath(String coverImagePath) {
        this.coverImagePath = coverImagePath;
    }

    public List<SdkProductImage> getDelImages() {
        return delImages;
    }

    public void setDelImages(List<SdkProductImage> delImages) {
        this.delImages = delImages;
    }

    public ArrayList<Integer> getAddImageIds() {
        return addImageIds;
    }

    public void setAddImageIds(ArrayList<Integer> addImageIds) {
        this.addImageIds = addImageIds;
    }

    /**
     * Delegates wholly to DeepCopier.copy, passing this object.
     */
    public SdkProductColorSize deepCopy() {
        return DeepCopier.copy(this);
    }
}
