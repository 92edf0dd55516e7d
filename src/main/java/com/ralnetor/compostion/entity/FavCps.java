package com.ralnetor.compostion.entity;

/**
 * A favourite as posted to fav/save and fav/issave (type 1 a sample, 2 a graded essay, desc the
 * JSON of the item) and as read back, where id is the favourite's id.
 */
public class FavCps {

    private int id;
    private String phone;
    private String title;
    private int type;
    private String desc;
    private String uuid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
