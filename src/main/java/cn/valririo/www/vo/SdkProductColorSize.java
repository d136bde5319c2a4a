package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkProductColorSize implements Serializable {
    private int type;
    private String name;
    private int id;
    private int userId;
    private String pinyin;
    private String number;
    private Integer sortNo;
    private int orderNumber;
    private long groupUid;
    private boolean unRemove;
    private String existImages;
    private List<String> addImagePaths;
    private String coverImagePath;
    private BigDecimal delImages;
    private List<Integer> addImageIds;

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

    public String getExistImages() {
        return existImages;
    }

    public void setExistImages(String existImages) {
        this.existImages = existImages;
    }

    public List<String> getAddImagePaths() {
        return addImagePaths;
    }

    public void setAddImagePaths(List<String> addImagePaths) {
        this.addImagePaths = addImagePaths;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

    public void setCoverImagePath(String coverImagePath) {
        this.coverImagePath = coverImagePath;
    }

    public BigDecimal getDelImages() {
        return delImages;
    }

    public void setDelImages(BigDecimal delImages) {
        this.delImages = delImages;
    }

    public List<Integer> getAddImageIds() {
        return addImageIds;
    }

    public void setAddImageIds(List<Integer> addImageIds) {
        this.addImageIds = addImageIds;
    }
}
