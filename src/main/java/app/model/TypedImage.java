/*
 * Pairs an image id with a type string; getId is always "-1", setId ignores its input, and the
 * revision is always 0.
 */
package app.model;

public class TypedImage implements Identifiable {
    public String type;

    public String imgId;

    public String getImgId() {
        return imgId;
    }

    @Override
    public String getId() {
        return "-1";
    }

    public String getType() {
        return type;
    }

    @Override
    public void setId(String id) {
        // do nothing
    }

    @Override
    public String toString() {
        return "type "+type+" imgId "+imgId;
    }

    public TypedImage() {
    }

    public TypedImage(String type, String imgId) {
        this.type = type;
        this.imgId = imgId;
    }

    @Override
    public int getRevision() {
        return 0;
    }
}
