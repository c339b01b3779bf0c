package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

/**
 * A tile of a photo grid, a local model. type 1 is a picked photo (path set); type 2 is a
 * placeholder tile showing the drawable id (path ""). No equals override: lists remove a tile by
 * reference.
 */
public class Photo implements Serializable {

    public String path;
    /**
     * id is a drawable resource id shown by type 2 placeholder tiles; a type 1 tile is drawn from
     * path instead.
     */
    public int id;
    public int type;

    public Photo(String path, int id, int type) {
        this.path = path;
        this.id = id;
        this.type = type;
    }

    public String getPath() {
        return path;
    }
    public int getId() {
        return id;
    }
}
