/*
 * Groups photos under one folder record with a cover path and a name. Equality and hashing use id
 * and name only, so folders with the same id and name match regardless of their photos.
 */
package cn.valririo.www.android_phone_pos.activity.setting.photopicker.model;

import java.util.ArrayList;
import java.util.List;

public class PhotoFolder {
    private String id;
    private String coverPath;
    private String name;
    private long modifiedTime;

    /**
     * Starts empty so addPhoto works without setPhotos, and setPhotos replaces the list object
     * itself.
     */
    private List<PhotoItem> photos = new ArrayList<>();

    public PhotoFolder() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoFolder)) {
            return false;
        }
        PhotoFolder photoDirectory = (PhotoFolder) o;
        // Both id and name must match. A null name on this folder makes it unequal to everything
        // but itself.
        if (!id.equals(photoDirectory.id)) return false;
        return name != null && name.equals(photoDirectory.name);
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + name.hashCode();
        return result;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public List<PhotoItem> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoItem> photos) {
        this.photos = photos;
    }

    /**
     * Returns the paths in the same order as the photos list.
     */
    public List<String> getPhotoPaths() {
        List<String> paths = new ArrayList<>(photos.size());
        for (PhotoItem photo : photos) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    public void addPhoto(int id, String path) {
        photos.add(new PhotoItem(id, path));
    }


}
