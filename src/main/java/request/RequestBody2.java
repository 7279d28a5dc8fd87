package request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the online page change: the master and the page name it asks for.
 */
public class RequestBody2 {

    @SerializedName("master_id")
    private String masterId;

    @SerializedName("name")
    private String name;

    public RequestBody2(String masterId, String name) {
        this.masterId = masterId;
        this.name = name;
    }
}
